package leaderboard

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.StoredListFragment
import app.feature2.LeaderboardFeature2
import app.model.UserList
import app.profile2.ConnectionsAdapter

/**
 * The Leaderboard tab: the feature's people in rank order with their points, for the whole event.
 * The stored list shows first; the server's answer replaces it.
 */
class LeaderboardFragment : StoredListFragment<UserList>(UserList::class.java) {
    private var users = UserList()

    override fun feature() = LeaderboardFeature2(requireActivity(), requireArguments().getString("feature_id")!!, "", level, false)

    override fun show(result: UserList) {
        users = result
        binding.recyclerView.adapter = wrapAdapter(PointsAdapter(ConnectionsAdapter(requireActivity(), level, users, false, false)))
    }

    /** The people's rows, each with the person's points under the name. */
    private inner class PointsAdapter(private val rows: ConnectionsAdapter) : RecyclerView.Adapter<ConnectionsAdapter.UserViewHolder>() {
        override fun getItemCount() = rows.itemCount

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = rows.onCreateViewHolder(parent, viewType)

        override fun onBindViewHolder(holder: ConnectionsAdapter.UserViewHolder, position: Int) {
            rows.onBindViewHolder(holder, position)
            holder.roleView.visibility = View.VISIBLE
            holder.roleView.text = users[position].points.toString() + " " + localiser.getString("profile.labels.points")
        }
    }
}
