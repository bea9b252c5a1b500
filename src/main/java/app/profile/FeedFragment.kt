/*
 * Builds its view in code: getLayoutId returns 0, and createView supplies a column with the points
 * line above the medal list. Both are filled from userService's current user, once at init and
 * again each time the content is shown while the fragment is attached, so changes made elsewhere
 * appear on return.
 */
package app.profile

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseFragment
import app.model.BadgeList2
import app.profile2.MedalAdapter

/**
 * The signed-in user's achievements: their points, then the game medals they were awarded, each
 * with its points and description.
 */
class FeedFragment : BaseFragment() {

    private lateinit var pointsText: TextView
    private lateinit var recyclerView: RecyclerView

    override fun getLayoutId(): Int = 0

    override fun createView(layoutInflater: LayoutInflater): View {
        val column = LinearLayout(requireContext())
        column.orientation = LinearLayout.VERTICAL
        pointsText = TextView(requireContext())
        recyclerView = RecyclerView(requireContext())
        column.addView(pointsText)
        column.addView(recyclerView)
        return column
    }

    override fun onInitView() {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        showAchievements()
        revealContent()
    }

    override fun onContentShown() {
        if (isAttached) showAchievements()
    }

    private fun showAchievements() {
        val user = userService.currentUser
        pointsText.setTextColor(themer.textColor())
        // With no signed-in user the points read 0. The medal list then gets an empty BadgeList2
        // built from an empty JSON array, so an adapter is always set.
        pointsText.text = "${user?.points ?: 0} " + localiser.getString("profile.labels.points")
        // A new adapter on each call replaces the old list as a whole.
        recyclerView.adapter = MedalAdapter(requireContext(), level, user?.userMedals ?: BadgeList2(org.json.JSONArray()))
    }
}
