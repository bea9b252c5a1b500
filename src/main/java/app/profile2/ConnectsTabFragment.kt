package app.profile2

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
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

    override fun onInitView() {}

    override fun applyTheme() {
        themer.applyTheme(requireView())
    }

    override fun loadData() {
        val args = arguments ?: return
        val group = Section2(JSONObject(args.getString("group")!!))
        val api = ConnectGroupUsersApi(requireActivity(), level, args.getString("feature_id")!!, args.getString("connect_id")!!, group.id)
        binding.loader.visibility = View.VISIBLE
        api.listUsers(null, null, null, 1, null, object : ResultCallback<Any?>() {
            override fun onSuccess(result: Any?) {
                if (isAttached()) {
                    binding.loader.visibility = View.GONE
                    if (adapter == null) {
                        adapter = ConnectionsAdapter(requireActivity(), level, UserList(), false, true)
                        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
                        binding.recyclerView.adapter = adapter
                    }
                    adapter!!.replaceUsers(result as UserList)
                    revealContent()
                }
            }

            override fun onFailure(errors: List<*>?) {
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
