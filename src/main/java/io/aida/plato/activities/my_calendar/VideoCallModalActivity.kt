/*
 * Hosts a VideoCallFragment in a bottom sheet under a fixed Video Call title, handing it the
 * slot_request extra and the level. onCreate reads the extra, builds the fragment and commits it
 * into the container; each onResume then has the fragment reload.
 */
package io.aida.plato.activities.my_calendar

import utils.BundleUtils
import android.os.Bundle
import app.calendar.VideoCallFragment
import app.chat.ui.BaseFragment
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity

class VideoCallModalActivity : BaseBottomSheetActivity() {

    private var slotRequest: String? = null

    private lateinit var fragment: BaseFragment

    override fun getTitleText(): String {
        return "Video Call"
    }

    override fun getLayoutResId(): Int {
        return R.layout.bottom_sheet_layout
    }

    override fun onInitView() {

    }

    override fun applyTheme() {

    }

    override fun setListeners() {

    }

    private fun createFragment(): BaseFragment {
        val fragment = VideoCallFragment()

        val bundle = Bundle()
        BundleUtils.putLevel(bundle, level)
        bundle.putString("slot_request", slotRequest)
        fragment.arguments = bundle
        return fragment
    }

    override fun closeScreen() {
        finish()
        // Called right after finish so the reverse slide animations replace the default exit.
        overridePendingTransition(R.anim.reverse_slide_in_fade_in, R.anim.reverse_slide_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extras = intent.extras
        // The !! throws if the launching intent carries no extras; a missing slot_request key only
        // leaves the field null, and that null is put in the bundle.
        slotRequest = extras!!.getString("slot_request")

        // Begin the transaction
        val ft = supportFragmentManager.beginTransaction()
        // Replace the contents of the container with the new fragment
        fragment = createFragment()
        ft.replace(R.id.fragment, fragment)
        // Complete the changes added above
        ft.commit()
    }

    override fun onResume() {
        super.onResume()
        fragment.loadContent()
    }
}
