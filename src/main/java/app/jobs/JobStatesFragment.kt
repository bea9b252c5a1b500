/*
 * Builds a tab strip and ViewPager with one JobListFragment per job state of the job board.
 * onCreate creates the JobsConfigFeature, and onInitView loads the board asynchronously. setupTabs
 * then builds a fresh FeaturePagerAdapter, removes any previous adapter and tabs, and binds the
 * new pages. It also starts loadContent on the first page and on each page that is selected.
 * onContentShown and onEventRefresh reload only the page currently shown.
 */
package app.jobs

import app.events.ActivityEvent
import utils.BundleUtils
import utils.ViewGroupUtils
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import app.chat.ui.BaseFragment
import app.feature2.EventsCallback
import app.feature2.JobsConfigFeature
import com.google.android.material.tabs.TabLayout
import app.feature.FeaturePagerAdapter
import io.aida.plato.R
import io.sentry.Sentry
import app.model.JobBoard
import app.model.JobState
import org.json.JSONObject

class JobStatesFragment : BaseFragment() {
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager
    private lateinit var pagerAdapter: FeaturePagerAdapter
    private lateinit var featureId: String
    private lateinit var jobStatesRepository: JobsConfigFeature

    /**
     * An empty board until loadAsync delivers one; setupTabs reads its states.
     */
    private var jobsData = JobBoard(JSONObject())

    override fun getLayoutId(): Int
        = R.layout.tab_layout2


    override fun onInitView() {
        loadJobStates()
    }

    override fun onContentShown() {
        val currentItem = viewPager.currentItem
        // Before the first board arrives the adapter is null, so a refresh does nothing.
        val adapter = viewPager.adapter as FeaturePagerAdapter?

        if (adapter != null && adapter.hasFragments()) {
            adapter.getItem(currentItem).loadContent()
        }
    }

    override fun onEventRefresh(event: ActivityEvent?) {
        onContentShown()
    }

    override fun bindViews() {
        themer.applyTheme(requireView())
        // tabLayout and viewPager are lateinit, so applyStyles and setupTabs throw if they run
        // before these lines.
        tabLayout = requireView().findViewById<View>(R.id.sliding_tabs) as TabLayout
        viewPager = requireView().findViewById<View>(R.id.tab_content) as ViewPager
        ViewGroupUtils.prepare(requireView().findViewById<View>(R.id.expand_targets) as ViewGroup)
    }

    override fun applyStyles() {
        tabLayout.setBackgroundColor(themer.primaryColor())
        tabLayout.setSelectedTabIndicatorColor(themer.accentColor())
    }

    override fun bindListeners() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        featureId = arguments!!.getString("feature_id")!!
        jobStatesRepository = JobsConfigFeature(requireActivity(), featureId,level)
    }

    private fun loadJobStates() {

        jobStatesRepository .loadAsync(object : EventsCallback<JobBoard>(this)  {
            override fun onLoaded(fromForce: Boolean, data: JobBoard) {
                // An IllegalStateException during tab setup is reported to Sentry instead of
                // crashing; jobsData is already replaced by then, even if the tabs were not
                // rebuilt.
                try {
                    jobsData = data
                    setupTabs(viewPager)
                    revealContent()
                } catch (e: IllegalStateException) {
                    Sentry.captureException(e)
                }
            }
        })
    }

    private fun setupTabs(viewPager: ViewPager) {
        // The new adapter is filled before the old one is detached, so the old pages stay bound
        // until the teardown below.
        this.pagerAdapter = FeaturePagerAdapter(this.childFragmentManager)
        val transitions = jobsData.getJobStates()

        for (state in transitions) {
            setupSubtabs(state)
        }

        // Tears down only on a reload, when an adapter is already attached.
        if (viewPager.adapter != null) {
            val listAdapter = viewPager.adapter as FeaturePagerAdapter
            listAdapter.removeAll()
            tabLayout.removeAllTabs()
            viewPager.adapter = null
            viewPager.removeAllViews()
            // The old pages' listeners go with them; the tabs and the new pages add their own below.
            viewPager.clearOnPageChangeListeners()
        }

       // One state hides the tab strip and two or more show it; with zero states the visibility is
       // left unchanged.
       if (transitions.size ==1) {
           tabLayout.visibility = View.GONE
       } else if (transitions.size >1) {
           tabLayout.visibility = View.VISIBLE
       }

        viewPager.adapter = this.pagerAdapter
        // 0 is TabLayout.MODE_SCROLLABLE, so many state titles scroll instead of being squeezed.
        this.tabLayout.tabMode = 0
        this.tabLayout.setupWithViewPager(viewPager)
        themer.styleTabs(tabLayout)


        // ViewPager does not call onPageSelected for the initial page, so the first page is loaded
        // here.
        if (this.pagerAdapter.getFragments().size > 0) {
            (this.pagerAdapter.getFragments()[0] as BaseFragment).loadContent()
        }
        // Every state's page is kept, and each loads its jobs when its tab is shown.
        viewPager.offscreenPageLimit = maxOf(1, transitions.size)
        // The listener captures this adapter, and its listener is cleared at the next reload.
        val adapter = this.pagerAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = (adapter.getItem(position) as BaseFragment).loadContent()
        })
    }

    private fun setupSubtabs(state: JobState) {
        val fragment = JobListFragment()
        val bundle = Bundle()
        // JobListFragment.onCreate reads these arguments back, parsing "job_state" into a
        // JobState.
        BundleUtils.putLevel(bundle, level)
        bundle.putString("feature_id", featureId)
        bundle.putString("job_state", state.toString())
        fragment.arguments = bundle
        this.pagerAdapter.addFragment(fragment, state.getTitle())
    }
}
