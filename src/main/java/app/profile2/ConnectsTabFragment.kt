/*
 * Shows the users of one connect group in a list that loads more pages as the user scrolls.
 * loadData asks for page 1, and the scroll listener asks for the next page near the end of the
 * list. Each request goes through ConnectGroupUsersApi, built from the feature, connect and group
 * ids in the arguments. The fields page, loading and emptyResult are shared by the listener and
 * the request callbacks, and they decide whether another request may start.
 */
package app.profile2

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingFragment
import app.feature2.ConnectGroupUsersApi
import app.feature2.ResultCallback
import app.model.Section2
import app.model.UserList
import app.ui.binding.FragmentUserListBinding
import org.json.JSONObject

/**
 * One tab of ConnectsFragment: the users of one connect group, fetched when the tab is shown.
 */
class ConnectsTabFragment : BaseBindingFragment<FragmentUserListBinding>() {
    private var adapter: ConnectionsAdapter? = null
    // Paging as in ConnectsFragment: the next page loads near the list's end, until a page comes back empty.
    private var page = 1
    private var loading = false
    private var emptyResult = false

    override fun onInitView() {}

    override fun applyTheme() {
        themer.applyTheme(requireView())
    }

    override fun setupListeners() {
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager? ?: return
                // This fires on every scroll event, so loading blocks a second request while one
                // is out. With 20 rows, the next page is asked for once row 15 is visible, since
                // 15 >= 20 - 5.
                if (!loading && !emptyResult && layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 5) {
                    loadPage(page + 1)
                }
            }
        })
    }

    override fun loadData() = loadPage(1)

    private fun loadPage(page: Int) {
        val args = arguments ?: return
        val group = Section2(JSONObject(args.getString("group")!!))
        val api = ConnectGroupUsersApi(requireActivity(), level, args.getString("feature_id")!!, args.getString("connect_id")!!, group.id)
        binding.loader.visibility = View.VISIBLE
        loading = true
        api.listUsers(null, null, null, page, null, object : ResultCallback<Any?>() {
            override fun onSuccess(result: Any?) {
                loading = false
                if (isAttached()) {
                    binding.loader.visibility = View.GONE
                    if (adapter == null) {
                        adapter = ConnectionsAdapter(requireActivity(), level, UserList(), false, true)
                        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
                        binding.recyclerView.adapter = adapter
                    }
                    val users = result as UserList
                    // Page 1 replaces the rows, so a reload through loadData starts the list over;
                    // later pages are appended.
                    if (page == 1) adapter!!.replaceUsers(users) else adapter!!.addUsers(users)
                    // The page number moves forward only on success, so after a failure the next
                    // scroll asks for the same page again.
                    this@ConnectsTabFragment.page = page
                    emptyResult = users.isEmpty()
                    revealContent()
                }
            }

            override fun onFailure(errors: List<*>?) {
                loading = false
                if (isAttached()) {
                    binding.loader.visibility = View.GONE
                }
            }
        })
    }

    override fun inflateBinding(inflater: LayoutInflater): FragmentUserListBinding {
        return FragmentUserListBinding.inflate(inflater)
    }
}
