package app.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.defaults.Level
import app.json.JsonParser
import app.model.Speaker

/**
 * Badge picker of the profile: the badges of the user (the "user" argument, as JSON); a tap
 * makes that badge the one shown on the profile (see BadgeAdapter).
 */
class ProfileModalDialog : DialogFragment() {

    /** Shown without a title bar, like the other pickers. */
    fun prepare() {
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val arguments = requireArguments()
        val level = Level.fromJson(JsonParser.parse(arguments.getString("level")!!))
        val user = Speaker(JsonParser.parse(arguments.getString("user")!!))
        val recycler = RecyclerView(requireContext())
        recycler.layoutManager = GridLayoutManager(requireContext(), 3)
        recycler.adapter = BadgeAdapter(requireContext(), user.badges, user, level)
        return recycler
    }
}
