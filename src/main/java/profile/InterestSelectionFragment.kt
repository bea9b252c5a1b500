/*
 * Lists the organisation's interests as checkable rows, ticks those already on the signed-in user,
 * and sends the ticked ones back as the user's interests. Row index and interests index match
 * because the adapter is built from interests in the same order, which both onInitView and save
 * rely on. The save button is disabled while the request is out and enabled again on either
 * answer.
 */
package profile

import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import app.chat.ui.BaseFragment
import app.feature2.FeatureRepository
import app.feature2.ResultCallback
import app.levels.StartupRouter
import app.model.InterestList
import app.model.User2
import app.util.ToastUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * The signed-in user picks their interests among the organisation's; saving stores them on the
 * user. Opened at startup ("launched_from_startup"), saving goes on to home and closes the screen.
 */
class InterestSelectionFragment : BaseFragment() {

    private lateinit var list: ListView
    private lateinit var saveButton: Button
    /**
     * Replaced in onInitView; save reads the checked rows against this list by index.
     */
    private var interests = InterestList()

    override fun getLayoutId(): Int = 0

    override fun createView(layoutInflater: LayoutInflater): View {
        val column = LinearLayout(requireContext())
        column.orientation = LinearLayout.VERTICAL
        list = ListView(requireContext())
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        saveButton = Button(requireContext())
        column.addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        column.addView(saveButton)
        return column
    }

    override fun onInitView() {
        interests = FeatureRepository(requireActivity(), level).getOrganisation().interests
        // A signed-out user has no interests, so no row is ticked.
        val own = userService.currentUser?.interests ?: InterestList()
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_multiple_choice, interests.map { it.name ?: "" })
        // A row is ticked when any of the user's interests has the same id; for example,
        // organisation interests A, B, C and user interest B tick only row 1.
        interests.forEachIndexed { index, interest ->
            list.setItemChecked(index, own.any { it.id == interest.id })
        }
        saveButton.text = localiser.getString("global.labels.save")
        saveButton.setOnClickListener { save() }
        revealContent()
    }

    override fun applyTheme() {
        themer.themeButtons(listOf(saveButton))
    }

    private fun save() {
        val chosen = JSONArray()
        // Each ticked interest is copied by parsing its toString output as a JSON object, and the
        // whole array goes as one string in the "interests" field.
        interests.forEachIndexed { index, interest ->
            if (list.isItemChecked(index)) chosen.put(JSONObject(interest.toString()))
        }
        saveButton.isEnabled = false
        userService.saveProfile(mapOf("interests" to chosen.toString()), emptyMap(), object : ResultCallback<User2>() {
            override fun onSuccess(result: User2) {
                // The answer can arrive after the fragment has left its activity; this check stops
                // any use of views or the activity then.
                if (!isAttached) return
                saveButton.isEnabled = true
                ToastUtils.show(activity, localiser.getString("profile.message.saved"))
                if (requireArguments().getBoolean("launched_from_startup", false)) {
                    StartupRouter.routeStep(StartupRouter.launchStep, requireActivity(), level)
                    requireActivity().finish()
                }
            }

            override fun onError(errors: List<String>?) {
                if (!isAttached) return
                saveButton.isEnabled = true
                ToastUtils.show(activity, localiser.getString("global.message.error"))
            }
        })
    }
}
