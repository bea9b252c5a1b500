/*
 * Shows the users linked to one exhibitor for a chosen statistic: CTA clicks, bookmarks or
 * meetings. onCreate reads the feature id, the list key and the exhibitor JSON from the arguments,
 * then builds the ExhibitorAnalytics service. onInitView picks the request by key. The result
 * callback fills the RecyclerView with a ConnectionsAdapter and shows or hides the no-content
 * view.
 */
package app.booths

import android.os.Bundle
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseBindingFragment
import app.feature.NoContentView
import app.feature2.ExhibitorAnalytics
import app.feature2.ResultCallback
import app.json.JsonParser
import app.model.Exhibitor
import app.model.UserList
import app.profile2.ConnectionsAdapter
import app.recycler.RecyclerUtils
import app.ui.binding.ExhibitorListBinding

class ExhibitorListFragment : BaseBindingFragment<ExhibitorListBinding>() {

    private lateinit var exhibitorsService: ExhibitorAnalytics

    private var stateView: NoContentView? = null

    private var listType: String? = null

    private var featureId: String? = null

    private var exhibitor: Exhibitor? = null

    private var adapter: ConnectionsAdapter? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments are required here. Missing arguments or a missing "key" throw at this point,
        // and a missing feature_id throws when the service is built below.
        val args = arguments!!

        featureId = args.getString("feature_id")
        listType = args.getString("key")!!

        // The exhibitor arrives as a JSON string and is parsed here. Without it, exhibitor stays
        // null, and onInitView's exhibitor!! throws for the three known keys.
        val exhibitorStr = args.getString("exhibitor");

        if (exhibitorStr != null) {
            val json = JsonParser.parse(exhibitorStr)

            exhibitor = Exhibitor(json)

        }

        exhibitorsService = ExhibitorAnalytics(requireActivity(), level, featureId!!)
    }


    override fun inflateBinding(inflater: LayoutInflater): ExhibitorListBinding {
        return ExhibitorListBinding.inflate(inflater)
    }


    override fun setupViews() {

        RecyclerUtils.configure(binding.recyclerView)

    }

    override fun applyTheme() {
        themer.applyTheme(requireView())
    }

    override fun findViews() {

        // The view shows the no-data message, and updateEmptyState shows or hides it once a list
        // arrives.
        stateView = NoContentView()
        stateView!!.bind(requireActivity(), requireView(), null, localiser.getString("booth.message.no_data"), themer, localiser)

    }


    /**
     * Called after setupList assigns the adapter. It hides the no-content view when the adapter
     * has users and shows it otherwise, and the safe calls skip both when stateView was never
     * created.
     */
    private fun updateEmptyState() {
     if (adapter != null && adapter!!.hasUsers()) {
            stateView?.hide()
        } else  {
            stateView?.show()
        }
    }

    private fun setupList(users: UserList) {

        // Each result builds a new adapter that replaces any earlier one.
        adapter = ConnectionsAdapter(requireActivity(), level, users, false, true)

        val layoutManager = LinearLayoutManager(requireActivity())
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.adapter = wrapAdapter(adapter!!)


        updateEmptyState()
        revealContent()
    }

    /**
     * Each key maps to one analytics call, and any other key makes no request, so the list and the
     * empty state are never filled. The isAttached check drops results that arrive after the
     * fragment has left its activity, when requireActivity would throw. The onListResult overrides
     * do nothing; only onResult fills the list.
     */
    override fun onInitView() {

        if (listType == "cta_clicks") {
            exhibitorsService.getCtaClicks(exhibitor!!, object : ResultCallback<UserList>() {
                override fun onListResult(list: List<*>?) {
                    // no-op
                }

                override fun onResult(data: UserList) {
                    if (isAttached) {
                        setupList(data)
                    }

                }
            })
        } else if (listType == "bookmarks") {

            exhibitorsService.getSubscribers(exhibitor!!, object : ResultCallback<UserList>() {
                override fun onListResult(list: List<*>?) {
                    // no-op
                }

                override fun onResult(data: UserList) {
                    if (isAttached) {
                        setupList(data)
                    }

                }
            })

        } else if (listType == "meetings") {

            exhibitorsService.getMeetings(exhibitor!!, object : ResultCallback<UserList>() {
                override fun onListResult(list: List<*>?) {
                    // no-op
                }

                override fun onResult(data: UserList) {
                    if (isAttached) {
                        setupList(data)
                    }

                }
            })
        }

    }

}
