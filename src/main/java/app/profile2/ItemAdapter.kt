/*
 * Builds the medals dialog's content in code: the level and the user are parsed from the
 * arguments' JSON, and the user's medals go to a MedalAdapter in a vertical list.
 */
package app.profile2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.defaults.Level
import app.json.JsonParser
import app.model.Speaker

/**
 * Dialog listing all game medals of a user (the "other_user" argument, as JSON) with their
 * points and descriptions.
 */
class ItemAdapter : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val arguments = requireArguments()
        // requireArguments throws when the dialog has no arguments, and the !! calls throw when
        // "level" or "other_user" is missing.
        val level = Level.fromJson(JsonParser.parse(arguments.getString("level")!!))
        val user = Speaker(JsonParser.parse(arguments.getString("other_user")!!))
        val recycler = RecyclerView(requireContext())
        recycler.layoutManager = LinearLayoutManager(requireContext())
        recycler.adapter = MedalAdapter(requireContext(), level, user.userMedals)
        return recycler
    }
}
