/*
 * Builds the settings rows as JSON entries and hands them to ProfileAdapter as a single section,
 * so each row's behaviour comes from its data_type. Rows appear in the order they are added, each
 * with a fresh random id and a localised name.
 */
package profile

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseFragment
import app.json.JsonArrayBuilder
import app.json.JsonBuilder
import app.model.Question2
import app.model.SectionList6
import app.model.Speaker
import app.profile.ProfileAdapter
import app.profile.ProfileFragment2
import java.util.UUID

/**
 * Account settings of the signed-in user: language, terms of service, privacy policy, sign out,
 * account deactivation and the activity log; the rows act as on the profile screen (ProfileAdapter).
 */
class SettingsFragment : BaseFragment() {

    private lateinit var recyclerView: RecyclerView

    override fun getLayoutId(): Int = 0

    override fun createView(layoutInflater: LayoutInflater): View {
        recyclerView = RecyclerView(requireContext())
        return recyclerView
    }

    override fun onInitView() {
        // Each row's type is a ProfileFragment2 constant; "deactivate" uses typeProfile and
        // "activity_log" uses typeAchievements, so their taps act as those types do.
        val entries = JsonArrayBuilder()
        entries.add(entry("profile.labels.change_language", ProfileFragment2.typeLanguage))
        entries.add(entry("profile.labels.terms_of_service", ProfileFragment2.typeTerms))
        entries.add(entry("profile.labels.privacy_policy", ProfileFragment2.typePrivacy))
        entries.add(entry("profile.labels.logout", ProfileFragment2.typeLogout))
        entries.add(entry("profile.labels.deactivate", ProfileFragment2.typeProfile))
        entries.add(entry("profile.labels.activity_log", ProfileFragment2.typeAchievements))
        // All rows go into one section with id "settings", kind 1 and an empty name, carried in
        // its "additional_user_fields" array.
        val sections = SectionList6()
        sections.add(
            Question2(
                JsonBuilder()
                    .putString("id", "settings")
                    .putInt("kind", 1)
                    .putString("name", "")
                    .putArray("additional_user_fields", entries.build())
                    .build()
            )
        )
        // With no signed-in user the adapter still gets a user: a Speaker holding only a random
        // id.
        val user = userService.currentUser
            ?: Speaker(JsonBuilder().putString("id", UUID.randomUUID().toString()).build())
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = ProfileAdapter(requireActivity(), sections, level, themer, localiser, user, childFragmentManager)
        revealContent()
    }

    /**
     * Returns one row object; the random id gives each row its own id.
     */
    private fun entry(nameKey: String, type: Int) = JsonBuilder()
        .putString("id", UUID.randomUUID().toString())
        .putString("name", localiser.getString(nameKey))
        .putInt("data_type", type)
        .build()
}
