/*
 * Shows an info screen for one feature. It loads a PostList2 through InfosFeature, shows each
 * contact button only when its field is filled, sets a cover image, runs a once-a-second countdown
 * when the entry has one, and builds one SectionFragment tab per info tab. The presenter is built
 * in onCreate from the required feature_id argument, so it must exist before onInitView or
 * onContentShown run. The detail field is shared state: the load callbacks replace it, and
 * showDetail and every click handler read its single() entry. A Handler carries the countdown
 * loop, which onPause and showDetail cancel.
 */
package info

import io.aida.plato.R

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import app.chat.ui.BaseBindingFragment
import app.chat.ui.BaseFragment
import app.defaults.sendEmail
import app.feature.FeaturePagerAdapter as ViewPagerAdapter
import app.feature2.EventsCallback
import app.feature2.InfosFeature
import app.feature2.ResultCallback
import app.model.PostList2
import app.model.Place
import app.ui.binding.ExhibitorsSync
import com.google.android.material.tabs.TabLayout
import io.sentry.Sentry
import java.util.concurrent.TimeUnit
import app.events.ActivityEvent
import java.time.ZonedDateTime
import app.time.epochSeconds
import utils.BundleUtils
import app.util.InsetsUtils
import app.util.StringUtils

class InfoFragment : BaseBindingFragment<ExhibitorsSync>() {
    /**
     * Runs the countdown loop. It stays null until showDetail first creates it, and showDetail
     * replaces it on each call.
     */
    private var handler: Handler? = null
    private lateinit var presenter: InfosFeature
    /**
     * Holds the latest loaded data. It starts empty, so the click handlers and onResume do nothing
     * until a load has stored a value whose single() entry is non-null.
     */
    private var detail = PostList2()

    override fun inflateBinding(inflater: LayoutInflater): ExhibitorsSync {
        return ExhibitorsSync.inflate(inflater)
    }

    override fun onInitView() {
        doLoadData()
    }

    override fun onContentShown() {
        // Shows the countdown from cached data at once, before the refresh below answers.
        val detail = detail.single()
        if (detail != null) {
            showDetail(detail)
        }
        // Asks the presenter for fresh data. A failure is ignored, and the screen keeps what it
        // already shows.
        presenter.requestEmpty(object : ResultCallback<PostList2>() {
            override fun onFailure(posts: List<*>?) {
                /* no-op */
            }

            override fun onResult(detail: PostList2) {
                // Drops results that arrive after the fragment is no longer attached.
                if (!isAttached()) {
                    return
                }
                // Reloads only when the new data is not equal to the stored data, so an unchanged
                // refresh does not rebuild the tabs or restart the countdown.
                if (this@InfoFragment.detail != detail) {
                    this@InfoFragment.detail = detail
                    doLoadData()
                }
            }
        })
    }

    override fun onEventRefresh(event: ActivityEvent?) {
        onContentShown()
    }

    override fun bindViews() {
        themer.themeView(requireView())
        val topContainer = requireView().findViewById<ViewGroup>(R.id.main_info)
        InsetsUtils.applyInsets(topContainer)
    }

    override fun setupViews() {
        binding.tabLayout.setBackgroundColor(themer.tabBackgroundColor())
        binding.tabLayout.setSelectedTabIndicatorColor(themer.tabIndicatorColor())

        // Set icons
        binding.phoneButton.setImageResource(R.drawable.ic_contact_phone)
        binding.emailButton.setImageResource(R.drawable.ic_contact_email)
        binding.mapButton.setImageResource(R.drawable.ic_contact_locate)
        binding.websiteButton.setImageResource(R.drawable.ic_contact_site)
        themer.themeTabs(binding.tabLayout)
        // White is the default countdown colour. showDetail replaces it with countdownColor when
        // that colour has text.
        themer.applyTextColors(listOf<TextView?>(binding.daysText, binding.minutesText, binding.secondsText, binding.hoursText, binding.daysLabel, binding.minutesLabel, binding.secondsLabel, binding.hoursLabel), "#FFFFFF")
        binding.daysLabel.text = localiser.getString2("info.labels.days")
        binding.hoursLabel.text = localiser.getString2("info.labels.hours")
        binding.minutesLabel.text = localiser.getString2("info.labels.minutes")
        binding.secondsLabel.text = localiser.getString2("info.labels.seconds")
    }

    override fun setupListeners() {
        binding.phoneButton.setOnClickListener { v: View? -> this.dialPhone(v) }
        binding.emailButton.setOnClickListener { v: View? -> this.shareText(v) }
        binding.websiteButton.setOnClickListener { v: View? -> this.openWebsite(v) }
        binding.mapButton.setOnClickListener { v: View? -> this.openMap(v) }
        // Each page after the first loads when its tab is chosen.
        binding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = (binding.viewPager.adapter as ViewPagerAdapter).getItem(position).loadContent()
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments bundle and feature_id are both required, and a missing one throws here.
        val name = arguments!!.getString("feature_id")!!
        presenter = InfosFeature(requireActivity(), name, level)
    }

    override fun onPause() {
        if (handler != null) {
            // Removes the pending countdown tick, which ends the self-reposting loop while the
            // fragment is paused.
            handler!!.removeCallbacksAndMessages(null)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val detail = detail.single()
        if (detail != null) {
            binding.coverImage.setCover(detail.cover)
        }
    }

    private fun dialPhone(v: View?) {
        val detail = detail.single()
        if (detail != null) {
            val phone = detail.phone
            if (phone != null && phone.length > 0) {
                // ACTION_DIAL opens the dialer with the number filled in, and the user still
                // places the call.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
                requireActivity().startActivity(intent)
            }
        }
    }

    private fun shareText(v: View?) {
        val detail = detail.single()
        if (detail != null) {
            val email = detail.email
            if (email != null && email.length > 0) {
                email.sendEmail(requireActivity())
            }
        }
    }

    private fun openWebsite(v: View?) {
        val detail = detail.single()
        if (detail != null) {
            var url = detail.website
            // Adds an http scheme when the address has none, so a bare host name still opens as a
            // web page.
            if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
                url = "http://$url"
            }
            val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
            startActivity(intent)
        }
    }

    private fun openMap(v: View?) {
        val detail = detail.single()
        if (detail != null) {
            val latitude = detail.latitude
            val longitude = detail.longitude
            if (latitude != null && longitude != null) {
                val address =
                    Uri.parse("https://maps.google.com/maps?daddr=$latitude,$longitude")
                val intent = Intent(Intent.ACTION_VIEW, address)
                startActivity(intent)
            }
        }
    }

    private fun scheduleCountdown(countdownTime: ZonedDateTime) {
        // Posts one tick a second later. tickCountdown posts again after each update, so the loop
        // runs until the handler's callbacks are removed.
        handler!!.postDelayed({ this.tickCountdown(countdownTime) }, 1000)
    }

    private fun tickCountdown(countdownTime: ZonedDateTime) {
        updateCountdown(countdownTime)
        scheduleCountdown(countdownTime)
    }

    private fun updateCountdown(countdownTime: ZonedDateTime) {
        val futureTimeInSec: Long = countdownTime!!.epochSeconds()
        val currentTimeInSec: Long = ZonedDateTime.now().epochSeconds()
        val days: Int
        val hours: Long
        val min: Long
        val sec: Long
        if (currentTimeInSec < futureTimeInSec) {
            // For example, 90061 seconds left gives 1 day, 25 - 24 = 1 hour, 1501 - 25 * 60 = 1
            // minute and 90061 - 1501 * 60 = 1 second.
            val leftOut = futureTimeInSec - currentTimeInSec
            days = TimeUnit.SECONDS.toDays(leftOut).toInt()
            // Each unit subtracts the whole larger units, so only its remainder is shown.
            hours = TimeUnit.SECONDS.toHours(leftOut) - days * 24
            min = TimeUnit.SECONDS.toMinutes(leftOut) -
                    TimeUnit.SECONDS.toHours(leftOut) * 60
            sec = TimeUnit.SECONDS.toSeconds(leftOut) -
                    TimeUnit.SECONDS.toMinutes(leftOut) * 60
        } else {
            // Once the target time is reached or passed, every field shows zero while the loop
            // keeps ticking.
            days = 0
            hours = 0
            min = 0
            sec = 0
        }
        binding.daysText.setText(days.toString())
        binding.hoursText.text = hours.toString()
        binding.minutesText.text = min.toString()
        binding.secondsText.text = sec.toString()
    }

    private fun doLoadData() {
        // Stays hidden unless showDetail finds that the new data has a countdown.
        binding.countdownContainer.visibility = View.GONE
        presenter.loadAsync(object : EventsCallback<PostList2>(this@InfoFragment) {
            override fun onResult(result: Boolean, data: PostList2) {
                // Replaces the shared detail before anything reads it, so the click handlers act
                // on the new data.
                this@InfoFragment.detail = data
                val detail = this@InfoFragment.detail.single()
                if (detail != null) {
                    binding.coverImage.setCover(detail.cover)
                    val email = detail.email
                    // Each button's visibility follows the same field its click handler checks, so
                    // a shown button has data to act on.
                    if (StringUtils.hasText(email)) {
                        binding.emailButton.visibility = View.VISIBLE
                    } else {
                        binding.emailButton.visibility = View.GONE
                    }
                    val phone = detail.phone
                    if (StringUtils.hasText(phone)) {
                        binding.phoneButton.visibility = View.VISIBLE
                    } else {
                        binding.phoneButton.visibility = View.GONE
                    }
                    val latitude = detail.latitude
                    val longitude = detail.longitude
                    if (latitude != null && longitude != null) {
                        binding.mapButton.visibility = View.VISIBLE
                    } else {
                        binding.mapButton.visibility = View.GONE
                    }
                    val site = detail.website
                    if (StringUtils.hasText(site)) {
                        binding.websiteButton.visibility = View.VISIBLE
                    } else {
                        binding.websiteButton.visibility = View.GONE
                    }
                    showDetail(detail)
                }

                // An IllegalStateException from rebuilding the tabs is reported to Sentry, so
                // revealContent below still runs.
                try {
                    populateTabs(binding.viewPager)
                } catch (e: IllegalStateException) {
                    Sentry.captureException(e)
                }

                revealContent()
            }
        })
    }

    private fun showDetail(detail: Place?) {
        // Precondition: detail is non-null, and countdown is non-null whenever hasCountdown is
        // true.
        if (detail!!.hasCountdown) {
            val color = detail.countdownColor
            if (color != null && StringUtils.hasText(color)) {
                themer.applyTextColors(listOf<TextView?>(binding.daysText, binding.minutesText, binding.secondsText, binding.hoursText, binding.daysLabel, binding.minutesLabel, binding.secondsLabel, binding.hoursLabel), color)
            }
            binding.countdownContainer.visibility = View.VISIBLE
            // Cancels the old handler first so that a reload leaves only one tick loop running.
            if (handler != null) {
                handler!!.removeCallbacksAndMessages(null)
            }
            handler = Handler()
            // Draws the current values at once, since the first scheduled tick comes a second
            // later.
            updateCountdown(detail.countdown!!)
            scheduleCountdown(detail.countdown!!)
        }
    }

    private fun populateTabs(viewPager: ViewPager) {
        val fragmentManager: FragmentManager = getChildFragmentManager()
        val pagerAdapter = ViewPagerAdapter(fragmentManager)
        val selected = detail.single()
        if (selected != null) {
            val sections = selected.infoTabs
            for (sectionTab in sections) {
                // Each tab receives its section as a string plus its owner, and SectionFragment
                // parses them back in onCreate.
                val tab = SectionFragment()
                val arguments = Bundle()
                BundleUtils.putLevel(arguments, level)
                arguments.putString("tab", sectionTab.toString())
                arguments.putString("tab_belongs_to", sectionTab.getOwner())
                tab.arguments = arguments
                pagerAdapter.addFragment(tab, sectionTab.title)
            }
        }
        // Clears the previous adapter, tabs and page views before the new adapter is attached, so
        // a reload does not keep stale pages.
        if (viewPager.getAdapter() != null) {
            val adapter = viewPager.getAdapter() as ViewPagerAdapter?
            adapter!!.removeAll()
            binding.tabLayout.removeAllTabs()
            viewPager.removeAllViews()
            viewPager.setAdapter(null)
        }
        viewPager.setAdapter(pagerAdapter)
        binding.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE)
        binding.tabLayout.setupWithViewPager(viewPager)
        themer.themeTabs(binding.tabLayout)
        // The page listener fires only when the selection changes, so the first page's content is
        // loaded here directly.
        if (pagerAdapter.getFragments().size > 0) {
            val fragment = pagerAdapter.getFragments().get(0) as BaseFragment?
            fragment!!.loadContent()
        }
    }
}
