/*
 * Shows a feature's presentations in a RecyclerView and keeps the list current. onCreate builds
 * the repository from the feature_id argument. setupAdapter loads the list asynchronously and
 * installs a new adapter and scroll listener. onContentShown starts a refresh that rebuilds only
 * when the result differs from the list last shown. While the view exists, presentation events
 * from the default EventBus patch single rows in place.
 */
package app.presentation

import io.aida.plato.R

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.PresentationListConfig
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.events.ActivityEvent
import app.chat.ui.BaseFragment
import app.comments.list.ItemTypePair
import app.matching.ItemComparator
import app.feature2.EventsCallback
import app.feature2.PresentationListRepository
import app.feature2.ResultCallback
import app.json.JsonParser
import app.model.Presentation
import app.model.PresentationList
import app.recycler.RecyclerUtils

class PresentationListFragment : BaseFragment() {

    private lateinit var recyclerView: RecyclerView

    private lateinit var presenter: PresentationListRepository

    private var featureId: String? = null
    private var controller: PresentationsAdapter? = null
    /**
     * Last list given to the adapter; onEventRefresh compares each refresh result against it to
     * avoid needless rebuilds.
     */
    private var presentation: PresentationList? = null
    /**
     * Scroll listener currently on recyclerView, kept so setupAdapter can detach it before
     * attaching the next one.
     */
    private var scrollConfig: PresentationListConfig? = null

    override fun getLayoutId(): Int {
        return R.layout.presentation_list_content
    }

    override fun onInitView() {
        setupAdapter()
    }

    override fun onContentShown() {
        val event = object : ActivityEvent() {
            override fun onComplete() {
                // nothing on complete
            }
        }
        onEventRefresh(event)
    }

    override fun onEventRefresh(callback: ActivityEvent?) {
        presenter.requestEmpty(object : ResultCallback<PresentationList>() {
            override fun onSuccess(data: PresentationList) {
                // The caller's callback completes before any rebuild, on success and failure
                // alike, so a refresh indicator stops even when no reload follows.
                callback?.onComplete()

                // The rebuild is skipped once the fragment is detached, or when the refreshed data
                // equals the list already shown.
                if (isAttached() && presentation != data) {
                    setupAdapter()
                }
            }

            override fun onFailure(list: List<*>?) {
                callback?.onComplete()
            }
        })
    }

    private fun setupAdapter() {
        presenter.loadAsync(object : EventsCallback<PresentationList>(this) {
            override fun onResult(success: Boolean, data: PresentationList) {
                val layoutManager = LinearLayoutManager(activity)

                presentation = data

                val config: PresentationListConfig = PresentationListConfig(presenter, view, layoutManager, false, "", emptyMap(), emptyMap())

                controller = PresentationsAdapter(requireActivity(), data, config, requireView(), level, featureId!!, themer, localiser)

                recyclerView.layoutManager = layoutManager
                recyclerView.adapter = wrapAdapter(controller!!)
                // Detaching the old listener stops repeated setupAdapter calls from stacking
                // scroll listeners on one RecyclerView.
                scrollConfig?.let { recyclerView.removeOnScrollListener(it) }
                scrollConfig = config
                recyclerView.addOnScrollListener(config)

                revealContent()
            }
        })
    }

    override fun initViews() {
        recyclerView = requireView().findViewById(R.id.recycler_view)
        // remove empty view
        requireView().findViewById<View>(R.id.empty_view).visibility = View.GONE
        RecyclerUtils.prepare(recyclerView)
    }

    override fun applyTheme() {
        themer.applyToView(requireView())
    }

    override fun setupListeners() {
        logger.bind(this, themer)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment must be created with an arguments bundle carrying feature_id; otherwise the
        // !! operators throw.
        val bundle = arguments!!
        featureId = bundle.getString("feature_id")
        presenter = PresentationListRepository(requireActivity(), featureId!!, level)
    }

    override fun onDestroyView() {
        // Pairs with the registration in onViewCreated, so events stop once the view and its
        // recyclerView are gone.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ItemTypePair) {
        // Events for other item types, or events arriving before the first adapter exists, are
        // ignored. The item JSON becomes a Presentation and replaces the row with the same
        // identity.
        if (controller != null && event.type == Presentation.typeName()) {
            controller!!.updateItemWhere(Presentation(JsonParser.parseObject(event.item)), object : ItemComparator<Presentation> {
                override fun areItemsTheSame(oldItem: Presentation, newItem: Presentation): Boolean {
                    return oldItem.identity == newItem.identity
                }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
    }
}
