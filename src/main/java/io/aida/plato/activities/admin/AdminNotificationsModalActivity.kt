/*
 * Shows admin notifications as a two-tab bottom sheet: a drafts list and a sent list, each a
 * NotificationsListFragment whose "is_published" argument picks which set it shows. onCreate runs
 * findViews, setupViews and loadData in that order, so the tab and pager views are found before
 * anything dereferences them with !!. loadData builds the pager adapter, wires the tabs to it,
 * loads the drafts page at once and loads any other page when it is selected.
 */
package io.aida.plato.activities.admin

import app.feature.FeaturePagerAdapter
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import notifications.NotificationsListFragment
import app.chat.ui.FragmentBridge
import ui.getString
import utils.BundleUtils

class AdminNotificationsModalActivity : BaseBottomSheetActivity() {

    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null

    private fun setupTabs() {
        setupViewPager(viewPager!!)
    }

    /**
     * Each fragment gets the screen's level plus the published flag: false gives the drafts tab,
     * true the sent tab.
     */
    private fun createNotificationsFragment(isPublished: Boolean): NotificationsListFragment {
        val fragment = NotificationsListFragment()
        val bundle = Bundle()
        BundleUtils.putLevel(bundle, level)
        bundle.putBoolean("is_published", isPublished)
        fragment.arguments = bundle
        return fragment
    }

    private fun setupViewPager(viewPager: ViewPager) {
        val adapter = FeaturePagerAdapter(supportFragmentManager)
        val drafts = createNotificationsFragment(false)
        val sent = createNotificationsFragment(true)

        adapter.addFragment(drafts, localiser.getString("notification_admin.labels.drafts"))
        adapter.addFragment(sent, localiser.getString("notification_admin.labels.sent"))

        // If an adapter is already set, its fragments, the tabs and the pager's views are cleared
        // before the new adapter goes in, so the pager does not keep the earlier fragments or
        // tabs.
        if (viewPager.adapter != null) {
            (viewPager.adapter as FeaturePagerAdapter).removeAll()
            tabLayout!!.removeAllTabs()
            viewPager.adapter = null
            viewPager.removeAllViews()
        }
        viewPager.adapter = adapter
        tabLayout!!.setTabMode(TabLayout.MODE_SCROLLABLE)
        tabLayout!!.setupWithViewPager(viewPager)
        // The change listener below reacts only to page selections, so the first visible page,
        // drafts, has its content loaded here directly.
        drafts.loadContent()
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = adapter.getItem(position).loadContent()
        })
        // The menu item is bound to the drafts fragment through FragmentBridge.
        bindMenuItem(FragmentBridge.fromFragment(drafts))
    }

    override fun getTitleText(): String {
        return localiser.getString("notification_admin.action")
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_admin_sub_edit
    }

    override fun findViews() {
        tabLayout = findViewById(R.id.tab_layout)
        viewPager = findViewById(R.id.view_pager)
    }

    override fun setupViews() {
        tabLayout!!.setBackgroundColor(themer.backgroundColor())
        tabLayout!!.setSelectedTabIndicatorColor(themer.accentColor())
        themer.styleTabs(tabLayout!!)
    }

    override fun loadData() {
        setupTabs()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViews()
        setupViews()
        loadData()
    }
}
