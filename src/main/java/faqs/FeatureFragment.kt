/*
 * Loads the FAQ list for one feature and shows its first section through FaqAdapter. onCreate
 * builds the FaqsApi loader from the "feature_id" argument, and onInitView starts an asynchronous
 * load. The load callback caches the list, installs the adapter only when a first section exists,
 * and always reveals the content. When content is shown or a refresh event arrives, the loader is
 * asked again through requestEmpty, and a result that differs from the cached list replaces it and
 * triggers a full reload.
 */
package faqs

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseFragment
import app.feature2.EventsCallback
import app.feature2.FaqsApi
import app.feature2.ResultCallback
import app.model.SortedItemList2
import app.events.ActivityEvent
import io.aida.plato.R
import markdown.themeDividers

class FeatureFragment : BaseFragment() {
    // views
    private var recyclerView: RecyclerView? = null
    // other
    private var adapter: FaqAdapter? = null
    private var loader: FaqsApi? = null
    /**
     * Last list seen, set by both the load callback and the refresh check; new results are
     * compared against it so unchanged data is not reloaded.
     */
    private var faqList: SortedItemList2? = null
    private fun loadFaqs() {
        loader!!.loadAsync(object : EventsCallback<Any>(this@FeatureFragment) {
            override fun onLoaded(success: Boolean, data: Any) {
                onFaqsLoaded(success, data as SortedItemList2)
            }

            fun onFaqsLoaded(success: Boolean, data: SortedItemList2) {
                val layoutManager = LinearLayoutManager(activity)
                // cache faqs
                faqList = data
                // check valid
                if (faqList!!.first() != null) {
                    adapter = FaqAdapter(requireActivity(), faqList!!, level)
                    recyclerView!!.layoutManager = layoutManager
                    recyclerView!!.adapter = wrapAdapter(adapter!!)
                }
                revealContent()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_feature
    }

    override fun onInitView() {
        loadFaqs()
    }

    override fun onContentShown() {
        // Errors are ignored, so a failed check leaves the current list on screen.
        loader!!.requestEmpty(object : ResultCallback<Any>() {
            override fun onError(errors: List<String>?) {}
            override fun onSuccess(data: Any) {
                onFaqsChanged(data as SortedItemList2)
            }

            fun onFaqsChanged(data: SortedItemList2) {
                // check fragment attached
                if (isAttached() && faqList != data) {
                    faqList = data
                    loadFaqs()
                }
            }
        })
    }

    override fun onEventRefresh(event: ActivityEvent?) {
        // A refresh runs the same check-and-reload path as showing the content.
        onContentShown()
    }

    override fun findViews() {
        recyclerView = requireView().findViewById(R.id.recycler_view)
    }

    override fun applyTheme() {
        themer.themeBackground(requireView())
        recyclerView!!.themeDividers(themer)
    }

    override fun onViewReady() {}

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = this.arguments!!

        val featureId = arguments.getString("feature_id")
        loader = FaqsApi(requireActivity(), featureId!!, level)
    }
}
