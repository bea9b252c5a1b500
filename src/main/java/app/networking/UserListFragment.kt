/*
 * Asks userService for recommended users, passing 8, when the view is set up, and shows them in a
 * vertical list through a ConnectionsAdapter, with a loader visible while the request runs. Both
 * callbacks check isAttached before touching the binding, since the result may arrive after the
 * fragment has left its activity.
 */
package app.networking

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseBindingFragment
import app.feature2.ResultCallback
import app.model.UserList
import app.profile2.ConnectionsAdapter
import app.ui.binding.FragmentUserListBinding

class UserListFragment : BaseBindingFragment<FragmentUserListBinding>() {
    private var adapter: ConnectionsAdapter? = null

    override fun onInitView() {
        loadUsers()
    }


    fun onRefresh() {}
    fun onLoadStarted() {}
    override fun applyTheme() {
        themer.applyTheme(requireView())
    }

    private fun loadUsers() {
        binding.loader.setVisibility(View.VISIBLE)
        // On failure the loader is hidden and the content is revealed with no list set.
        userService.loadRecommendedUsers(8, object : ResultCallback<UserList>() {
            override fun onError(errorMessage: List<String>?) {
                if (isAttached()) {
                    binding.loader.setVisibility(View.GONE)
                    revealContent()
                }
            }
            override fun onSuccess(result: UserList) {
                onUsersLoaded(result)
            }
        })
    }

    /**
     * The adapter is built only after the users arrive, and it is wrapped with wrapAdapter before
     * it is attached; the two boolean flags are passed to ConnectionsAdapter as they stand.
     */
    private fun onUsersLoaded(users: UserList) {
        if (isAttached()) {
            val mLayoutManager = LinearLayoutManager(activity)
            adapter = ConnectionsAdapter(
                requireActivity(),
                level,
                users,
                false,
                true
            )
            binding.recyclerView.setLayoutManager(mLayoutManager)
            // setHasFixedSize tells RecyclerView that item changes don't resize the list itself,
            // so it can skip full layout passes.
            binding.recyclerView.setHasFixedSize(true)
            binding.recyclerView.setAdapter(wrapAdapter(adapter!!))
            revealContent()
        }
    }

    override fun inflateBinding(inflater: LayoutInflater): FragmentUserListBinding {
        return FragmentUserListBinding.inflate(inflater)
    }
}
