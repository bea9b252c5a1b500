/*
 * Shows a module's lessons in a RecyclerView through LessonCoverAdapter, fed by a LessonLoader
 * that onCreate builds from the "feature_id" argument. setupAdapter loads the lessons and replaces
 * the adapter, the layout manager and the scroll listener together. onEventRefresh fetches the
 * lessons again and rebuilds the list only when they differ from those last shown. Each time the
 * content is shown, the user's assessment results are fetched and the cards are bound again.
 */
package lessons

import io.aida.plato.R

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.PresentationListConfig
import app.chat.ui.BaseFragment
import app.events.ActivityEvent
import app.feature2.AssessmentResultRepository
import app.feature2.EventsCallback
import app.feature2.LessonLoader
import app.feature2.ResultCallback
import app.model.Assessment2
import app.model.ItemList6
import app.recycler.RecyclerUtils

/**
 * The tab of a learning module: its lessons as cover cards. A card opens the lesson.
 */
class LearningModuleFragment : BaseFragment() {

    private lateinit var recyclerView: RecyclerView

    private lateinit var loader: LessonLoader

    private var featureId: String? = null
    /**
     * The lessons last shown; onEventRefresh compares fresh data with them by equality.
     */
    private var lessons: ItemList6? = null
    /**
     * Kept so that the next setupAdapter can remove it before adding its replacement; otherwise
     * each rebuild would add one more scroll listener.
     */
    private var scrollConfig: PresentationListConfig? = null

    override fun getLayoutId(): Int {
        return R.layout.presentation_list_content
    }

    override fun onInitView() {
        setupAdapter()
    }

    override fun onContentShown() {
        // A lesson's progress comes from the user's results, so they are fetched and the cards read again.
        AssessmentResultRepository(requireActivity(), featureId!!, level).fetchResults(object : ResultCallback<Assessment2>() {
            override fun onSuccess(result: Assessment2) {
                // isAttached covers a callback that arrives after the view is gone.
                if (isAttached()) recyclerView.adapter?.notifyDataSetChanged()
            }
        })
        onEventRefresh(null)
    }

    /**
     * Fetches the lessons again and rebuilds the list only when they changed.
     */
    override fun onEventRefresh(event: ActivityEvent?) {
        loader.requestEmpty(object : ResultCallback<ItemList6>() {
            override fun onSuccess(data: ItemList6) {
                // The caller's refresh event is completed on success and on failure, whether or
                // not the list is rebuilt.
                event?.onComplete()
                if (isAttached() && lessons != data) {
                    setupAdapter()
                }
            }

            override fun onFailure(errors: List<*>?) {
                event?.onComplete()
            }
        })
    }

    private fun setupAdapter() {
        loader.loadAsync(object : EventsCallback<ItemList6>(this) {
            override fun onResult(success: Boolean, data: ItemList6) {
                val layoutManager = LinearLayoutManager(activity)
                lessons = data
                // The same config serves both as the adapter's configuration and as the list's
                // scroll listener.
                val config = PresentationListConfig(loader, view, layoutManager, false, "", emptyMap(), emptyMap())
                recyclerView.layoutManager = layoutManager
                recyclerView.adapter = wrapAdapter(LessonCoverAdapter(requireActivity(), data, config, requireView(), level, featureId!!))
                scrollConfig?.let { recyclerView.removeOnScrollListener(it) }
                scrollConfig = config
                recyclerView.addOnScrollListener(config)
                revealContent()
            }
        })
    }

    override fun initViews() {
        recyclerView = requireView().findViewById(R.id.recycler_view)
        // The empty view is hidden, so only the list shows.
        requireView().findViewById<View>(R.id.empty_view).visibility = View.GONE
        RecyclerUtils.prepare(recyclerView)
    }

    override fun applyTheme() {
        themer.applyToView(requireView())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "feature_id" argument is required.
        featureId = requireArguments().getString("feature_id")
        // Created here because onCreate comes before the view exists, and so before any view
        // callback that loads lessons.
        loader = LessonLoader(requireActivity(), featureId!!, level)
    }
}
