/*
 * Shows notifications in a bottom-sheet modal by hosting a NotificationsFragment that receives
 * only the level in its arguments. onCreate commits the fragment into the content container, and
 * onResume triggers a content load each time the sheet comes back into view. The title is the
 * localised global.labels.notifications string, and closing plays a slide-down exit animation.
 */
package io.aida.plato.activities.home_screen

import android.os.Bundle
import app.home_screen.NotificationsFragment
import app.chat.ui.BaseFragment
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import utils.BundleUtils

class NotificationsModalActivity : BaseBottomSheetActivity() {
    private var fragment: BaseFragment? = null

    override fun getTitleText(): String {
        return getLocaliser().translate("global.labels.notifications")
    }

    private fun createFragment(): BaseFragment {
        val fragment = NotificationsFragment()
        val extras = Bundle()
        BundleUtils.putLevel(extras, level)
        fragment.setArguments(extras)
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val transaction = supportFragmentManager.beginTransaction()
        fragment = createFragment()

        transaction.replace(R.id.contentContainerView, fragment!!).commit()
    }

    override fun onScreenRefresh() {}
    override fun onScreenRetry() {}
    override fun onScreenClear() {}

    override fun closeScreen() {

        // finish comes first; overridePendingTransition right after it sets the animations used
        // for that finish.
        finish()
        overridePendingTransition(R.anim.stay, R.anim.bottom_sheet_slide_down)
    }

    override fun getLayoutResId(): Int {
        return R.layout.include_modal_bottom_sheet_cart_scrollable
    }

    override fun onResume() {
        super.onResume()
        fragment!!.loadContent()
    }
}
