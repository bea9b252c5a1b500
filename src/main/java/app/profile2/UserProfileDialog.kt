package app.profile2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import io.aida.plato.R

/**
 * Another user's profile in a dialog: hosts a ProfileFragment with this dialog's arguments (the
 * level and the "user" JSON), as UserModalActivity does in a bottom sheet.
 */
class UserProfileDialog : DialogFragment() {

    private var profileFragment: ProfileFragment? = null

    /** Shown without a title bar. */
    fun prepare() {
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val frame = FrameLayout(requireContext())
        frame.id = R.id.content_area
        return frame
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fragment = ProfileFragment()
        fragment.arguments = Bundle(requireArguments())
        profileFragment = fragment
        childFragmentManager.beginTransaction()
            .replace(R.id.content_area, fragment)
            .commit()
    }

    override fun onResume() {
        super.onResume()
        profileFragment?.loadContent()
    }
}
