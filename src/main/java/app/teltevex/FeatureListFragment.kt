/*
 * Shows the engagement items of one feature and keeps the list current. onCreate reads feature_id
 * from the arguments and builds EngagementFeature. onInitView loads the items and builds a new
 * EngagementAdapter over a snapshot of them. Each time content is shown, requestEmpty fetches the
 * list, compares it with the held one and reloads only when they differ. While the view exists the
 * fragment is registered on the EventBus, and item-change events are parsed and passed to the
 * adapter so that a single row updates.
 */
package app.teltevex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseBindingFragment
import app.comments.list.ItemTypePair
import app.feature2.EngagementFeature
import app.feature2.EventsCallback
import app.feature2.ResultCallback
import app.events.ActivityEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.ui.binding.FeatureListBinding
import app.model.Assessment
import app.model.EngagementItem
import app.model.OfflineGame
import app.model.Poll
import app.model.Puzzle
import app.model.Survey2
import app.json.JsonParser
import app.recycler.RecyclerUtils

class FeatureListFragment : BaseBindingFragment<FeatureListBinding>() {

    private lateinit var itemsService: EngagementFeature
    private lateinit var featureId: String
    /**
     * Null until the first load finishes, so the event handler's ?. calls drop any update that
     * arrives earlier.
     */
    private var adapter: EngagementAdapter? = null
    /**
     * Starts empty and is replaced by each load. onEventRefresh compares against it to decide
     * whether to reload.
     */
    private var engagementItems = EngagementItem()


    override fun loadContent() {
     super.loadContent()
    }

    override fun onContentShown() {
        // The event's fire does nothing, so this call only checks the list for changes.
        onEventRefresh(object : ActivityEvent() {
            override fun fire() {
            }
        })
    }

    override fun onInitView() {
        loadFeatureItems()
    }

    override fun onPageLeave() {
        if (hasBinding()) RecyclerUtils.clear(binding.recycler)
    }

    override fun onContentReady() {
        themer.apply(requireView())
    }

    override fun applyTheme() {
        themer.themeView(requireView())
    }

    private fun loadFeatureItems() {
        // Nothing loads while detached. Each result builds a new layout manager and adapter, and
        // the adapter is given engagementItems.snapshot() rather than the held list. The recycler
        // gets the adapter as wrapped by wrapAdapter, not the adapter itself.
        if (isAttached()) {
            itemsService.loadAsync(object : EventsCallback<EngagementItem>(this){
                override fun onResult(changed : Boolean,  data: EngagementItem) {
                    engagementItems = data
                    val layoutManager = LinearLayoutManager(activity)
                    binding.recycler.layoutManager = layoutManager
                    binding.recycler.setHasFixedSize(true)
                    adapter = EngagementAdapter(requireActivity(), level, featureId, engagementItems.snapshot(), false)
                    binding.recycler.adapter = wrapAdapter(adapter!!)
                    revealContent()
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The arguments and feature_id must both be present; if either is missing, creation
        // throws.
        this.featureId = arguments!!.getString("feature_id")!!
        itemsService = EngagementFeature(requireActivity(),featureId, level)
    }

    override fun onDestroyView() {
        // Matches the register in onViewCreated, so events stop reaching the fragment once it has
        // no view.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }


    /**
     * Runs on the main thread because it changes the adapter. The event type is compared with each
     * model's type name, and event.item is parsed into that model. A type matching none of them is
     * ignored, and updateItem drops any item that is not in the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ItemTypePair) {
        if (event.type == Poll.typeName()) {

            adapter?.updateItem(Poll(JsonParser.instance.parse(event.item)))
        }

        if (event.type == Survey2.surveyName) {
                adapter?.updateItem(Survey2(JsonParser.instance.parse(event.item)))
        }
        if (event.type == Assessment.TYPE_NAME) {
                adapter?.updateItem(Assessment(JsonParser.instance.parse(event.item)))
        }

        if (event.type == Puzzle.getPuzzleType()) {
            adapter?.updateItem(Puzzle(JsonParser.instance.parse(event.item)))
        }
        if (event.type == OfflineGame.tag) {
            adapter?.updateItem(OfflineGame(JsonParser.instance.parse(event.item)))
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view,savedInstanceState)

        EventBus.getDefault().register(this)
    }

    override fun inflateBinding(inflater: LayoutInflater): FeatureListBinding {
        return FeatureListBinding.inflate(inflater)
    }

    override fun onEventRefresh(event: ActivityEvent?) {
           // Errors are ignored, so a failed check leaves the list unchanged and does not fire the
           // event.
           itemsService.requestEmpty(object : ResultCallback<EngagementItem>() {
               override fun onSuccess(data: EngagementItem) {
                   val items : EngagementItem = data
                   // fire runs before the attached check, so it runs even after the fragment
                   // detaches. The list reloads only when the fetched list is unequal to the held
                   // one under EngagementItem's equality.
                   event?.fire()
                   if (isAttached()) {
                       if (this@FeatureListFragment.engagementItems != items) {
                           loadFeatureItems()
                       }
                   }
               }

               override fun onError(errors: List<String>?) {

               }

           })

    }
}
