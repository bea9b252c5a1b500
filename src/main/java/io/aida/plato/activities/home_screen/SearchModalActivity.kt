/*
 * Shows search in a bottom-sheet modal by hosting a SearchFragment whose arguments carry only the
 * level. onCreate commits the fragment into the content container and keeps it in a field, so
 * onResume can ask it to load content on each resume. The title is the localised
 * global.labels.search string.
 */
package io.aida.plato.activities.home_screen

import android.os.Bundle
import app.home_screen.SearchFragment
import app.chat.ui.BaseFragment
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import utils.BundleUtils

class SearchModalActivity : BaseBottomSheetActivity() {
    private var fragment: BaseFragment? = null

    override fun getTitleText(): String {
        return getLocaliser().translate("global.labels.search")
    }

    private fun createFragment(): BaseFragment {
        val fragment = SearchFragment()
        val extras = Bundle()
        BundleUtils.putLevel(extras, level)
        fragment.setArguments(extras)
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val transaction = supportFragmentManager.beginTransaction()
        fragment = createFragment()

        // replace removes whatever was in the content container, leaving this fragment as its only
        // content.
        transaction.replace(R.id.contentContainerView, fragment!!).commit()
    }

    override fun onScreenRefresh() {}
    override fun onScreenRetry() {}
    override fun onScreenClear() {}

    override fun closeScreen() {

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
