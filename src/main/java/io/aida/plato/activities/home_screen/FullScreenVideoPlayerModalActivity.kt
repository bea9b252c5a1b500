/*
 * Plays a video from a URL in a bottom-sheet modal by hosting a FullScreenVideoFragment. onCreate
 * reads the required video URL and an optional start time from the intent extras, and passes both
 * to the fragment through its arguments. It commits the fragment into the content container and
 * then calls onContentReady. onResume asks the fragment to load its content each time the screen
 * resumes, and the title is left empty.
 */
package io.aida.plato.activities.home_screen

import android.os.Bundle
import app.home_screen.FullScreenVideoFragment
import app.chat.ui.BaseFragment
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import utils.BundleUtils

class FullScreenVideoPlayerModalActivity : BaseBottomSheetActivity() {
    private lateinit var videoUrl: String
    private var startTime = 0
    /**
     * lateinit: assigned in onCreate, which runs before onResume reads it.
     */
    private lateinit var fragment: BaseFragment

    override fun getTitleText(): String {
        return ""
    }

    private fun createFragment(): BaseFragment {
        val fragment = FullScreenVideoFragment()
        val extras = Bundle()
        BundleUtils.putLevel(extras, level)
        extras.putString("video_url", videoUrl)
        extras.putInt("start_time", startTime)
        fragment.setArguments(extras)
        return fragment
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


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extras = intent.extras
        videoUrl = extras!!.getString("video_url")!!
        // A missing start_time extra defaults to 0.
        startTime = extras.getInt("start_time",0)

        val transaction = supportFragmentManager.beginTransaction()
        fragment = createFragment()
        transaction.replace(R.id.contentContainerView, fragment).commit()

        onContentReady()

    }

    override fun onResume() {
        super.onResume()
        fragment.loadContent()
    }
}
