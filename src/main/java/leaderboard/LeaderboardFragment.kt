package leaderboard

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseBindingFragment
import app.feature2.EventsCallback
import app.feature2.LeaderboardFeature2
import app.feature2.ResultCallback
import app.model.UserList
import app.profile2.ConnectionsAdapter
import app.ui.binding.FragmentUserListBinding

/**
 * The Leaderboard tab: the feature's people in rank order, for the whole event. The stored list
 * shows first; the server's answer replaces it.
 */
class LeaderboardFragment : BaseBindingFragment<FragmentUserListBinding>() {
    private lateinit var leaderboard: LeaderboardFeature2
    private var users = UserList()

    override fun inflateBinding(layoutInflater: LayoutInflater): FragmentUserListBinding {
        return FragmentUserListBinding.inflate(layoutInflater)
    }

    override fun onInitView() {
        leaderboard = LeaderboardFeature2(requireActivity(), requireArguments().getString("feature_id")!!, "", level, false)
        binding.loader.visibility = View.VISIBLE
        leaderboard.loadAsync(object : EventsCallback<Any?>(this) {
            override fun onResult(success: Boolean, result: Any?) {
                if (success && result is UserList && result.isNotEmpty()) showUsers(result)
            }
        })
        leaderboard.requestEmpty(object : ResultCallback<Any?>() {
            override fun onError(errors: List<String>?) {
                if (isAttached()) binding.loader.visibility = View.GONE
            }

            override fun onSuccess(result: Any?) {
                if (result is UserList) showUsers(result)
            }
        })
    }

    override fun applyTheme() {
        themer.applyTheme(requireView())
    }

    private fun showUsers(result: UserList) {
        if (!isAttached()) return
        users = result
        binding.loader.visibility = View.GONE
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.adapter = wrapAdapter(ConnectionsAdapter(requireActivity(), level, users, false, false))
        revealContent()
    }
}
