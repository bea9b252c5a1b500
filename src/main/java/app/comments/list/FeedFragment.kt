/*
 * Shows a list of users fetched by a loader chosen from the fragment arguments, with a loading
 * state and tap-to-retry on failure. onCreate reads "type", "identity" and "feature_id" and picks
 * LikeFeature, GeneralRepository or PresentationRepository as the loader, and bindViews looks up
 * the list, loading group and progress wheel. When content is shown, loadItems hides the list,
 * spins the wheel and calls loadAll. Success swaps the list in and builds a ConnectionsAdapter,
 * while an error shows a toast and arms the loading view for a retry.
 */
package app.comments.list

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.aida.plato.R
import app.chat.ui.BaseFragment
import app.chat.ui.Localiser
import app.feature2.BaseInteractionFeature
import app.feature2.GeneralRepository
import app.feature2.LikeFeature
import app.feature2.PresentationRepository
import app.feature2.ResultCallback
import app.model.ContentType
import app.model.Post
import app.model.Presentation
import app.model.UserList
import app.profile2.ConnectionsAdapter
import app.util.ToastUtils
import com.pnikosis.materialishprogress.ProgressWheel

class FeedFragment : BaseFragment() {
    private var recyclerView: RecyclerView? = null
    private var loadingView: View? = null
    private var progressWheel: ProgressWheel? = null
    /**
     * Set in onCreate only when "type" matches one of the three type names; otherwise it stays
     * null and loadItems throws on the force unwrap.
     */
    private var loader: BaseInteractionFeature? = null
    private var identity: String? = null
    private var adapter: ConnectionsAdapter? = null
    private var type: String? = null
    private var featureId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_feed
    }

    override fun onInitView() {
        revealContent()
    }

    private fun loadItems() {
        recyclerView!!.visibility = View.GONE
        loadingView!!.visibility = View.VISIBLE
        progressWheel!!.spin()
        // A missing "identity" argument makes identity!! throw here, before any request starts.
        loader!!.loadAll(identity!!, object : ResultCallback<UserList>() {
            override fun onError(errors: List<String>?) {
                // The result can arrive after the fragment is detached, when its views and
                // activity may be gone, so both callbacks stop early.
                if (!isAttached) {
                    return
                }
                progressWheel!!.stopSpinning()
                ToastUtils.show(activity, localiser.translate("global.message.error"))
                // The listener clears itself before reloading, so repeated taps during the new
                // request start no extra loads.
                loadingView!!.setOnClickListener {
                    it.setOnClickListener(null)
                    loadItems()
                }
            }

            override fun onSuccess(data: UserList) {
                if (!isAttached) {
                    return
                }
                recyclerView!!.visibility = View.VISIBLE
                loadingView!!.visibility = View.GONE
                setUpAdapter(data)
            }
        })
    }

    /**
     * Each successful load builds a fresh layout manager and adapter, replacing any earlier ones,
     * and attaches the adapter through wrapAdapter.
     */
    private fun setUpAdapter(speakers: UserList) {
        val manager = LinearLayoutManager(activity)
        adapter = ConnectionsAdapter(
            requireActivity(),
            level,
            speakers,
            fromMyConnections = false,
            showActions = true
        )
        recyclerView!!.layoutManager = manager
        recyclerView!!.adapter = wrapAdapter(adapter!!)
    }

    override fun onContentShown() {
        loadItems()
    }

    override fun bindViews() {
        recyclerView = requireView().findViewById<View>(R.id.recycler_view) as RecyclerView
        loadingView = requireView().findViewById(R.id.progress_viewgroup)
        progressWheel = requireView().findViewById<View>(R.id.progress_wheel3) as ProgressWheel
    }

    override fun applyTheme() {
        val themer = themer
        themer.applyTo(requireView())
    }

    override fun onPageHidden() {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        val ctx = requireActivity()
        val level = level
        localiser = Localiser(ctx, level)
        // arguments must be non-null here; featureId!! is only evaluated for the Post and
        // Presentation types.
        type = arguments!!.getString("type")
        identity = arguments.getString("identity")
        featureId = arguments.getString("feature_id")
        if (type == Post.typeName) {
            loader = LikeFeature(ctx, level, featureId!!)
        } else if (type == ContentType.typeName) {
            loader = GeneralRepository(ctx, level)
        } else if (type == Presentation.typeName()) {
            loader = PresentationRepository(ctx, level, featureId!!)
        }
    }
}
