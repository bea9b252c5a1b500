/*
 * Shows the organisation's enabled "MyContacts" feature screen inside a plain frame, or a no-data
 * text when that feature is absent. onInitView builds the child screen once, and onContentShown
 * asks it to load again each time the screen is shown, as long as it is still added.
 */
package profile

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.chat.ui.BaseFragment
import app.feature.FeatureScreenFactory
import app.feature2.FeatureRepository

/**
 * The signed-in user's contacts: the screen of the organisation's contacts feature, or a message
 * when the organisation has none.
 */
class ConnectionsFragment : BaseFragment() {

    private lateinit var frame: FrameLayout
    private var contacts: BaseFragment? = null

    override fun getLayoutId(): Int = 0

    override fun createView(layoutInflater: LayoutInflater): View {
        frame = FrameLayout(requireContext())
        // The generated id lets the child fragment manager place the contacts screen into this
        // frame.
        frame.id = View.generateViewId()
        return frame
    }

    override fun onInitView() {
        val feature = FeatureRepository(requireActivity(), level).getOrganisation().findEnabledFeatureByType("MyContacts")
        if (feature == null) {
            val empty = TextView(requireContext())
            empty.text = localiser.getString("global.labels.no_data")
            empty.setTextColor(themer.textColor())
            frame.addView(empty)
        } else {
            val fragment = FeatureScreenFactory.fragment(requireActivity(), level, feature, null)
            contacts = fragment
            // commitNow attaches the child at once, so loadContent runs on a fragment that is
            // already added.
            childFragmentManager.beginTransaction().replace(frame.id, fragment).commitNow()
            fragment.loadContent()
        }
        revealContent()
    }

    override fun onContentShown() {
        if (contacts?.isAdded == true) contacts?.loadContent()
    }
}
