/*
 * Shows the items of one lesson and keeps their cards up to date. onCreate builds the localiser
 * and the lesson loader. loadData loads the lesson list and picks the lesson by itemId, falling
 * back to fetching it by id with the loader shown. refresh fetches the lesson by id and rebuilds
 * the adapter only when the fetched lesson differs from the one held. From onViewCreated until
 * onDestroyView, the fragment receives ItemTypePair events on the main thread and redraws the
 * matching assessment or survey row. Once content is shown, assessment results are fetched if
 * permitted, and their outcome is ignored.
 */
package lessons

import android.os.Bundle
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseLoadingFragment
import app.util.PermissionHelper
import app.chat.ui.Localiser
import app.comments.list.ItemTypePair
import app.feature2.AssessmentResultRepository
import app.feature2.EventsCallback
import app.feature2.LessonLoader
import app.feature2.ResultCallback
import app.model.Assessment
import app.model.Assessment2
import app.model.ItemList6
import app.model.Lesson
import app.model.LessonItem
import app.model.Survey2
import app.ui.binding.LessonsBinding
import app.json.JsonParser
import app.recycler.RecyclerUtils
import app.util.ToastUtils
import io.aida.plato.R

class LessonsFragment : BaseLoadingFragment<LessonsBinding>() {
    /**
     * This stays null until loadData or refresh has found the lesson. The adapter is only built
     * once this is set, so onEvent's !! holds whenever adapter is not null.
     */
    private var lessons: Lesson? = null

    private var recyclerView: RecyclerView? = null

    private var adapter: LessonsAdapter? = null
    private var loader: LessonLoader? = null

    override fun inflateBinding(inflater: LayoutInflater): LessonsBinding {
        return LessonsBinding.inflate(inflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        localiser = Localiser(requireActivity(), level)
        // featureId must be set before onCreate, or the !! throws.
        loader = LessonLoader(requireActivity(), featureId!!, level)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This registration is paired with the unregister in onDestroyView, so events arrive only
        // while the view exists.
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * MAIN delivery means updateItem changes the adapter on the UI thread, as RecyclerView
     * requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ItemTypePair) {
        // The item JSON is parsed into an Assessment, and lesson items are matched to it by
        // equals.
        if (event.type == Assessment.getTypeName()) {
            val assessment = Assessment(JsonParser.parse(event.item))
            if (adapter != null) {
                for (o in lessons!!.getLessonItems()) {
                    val lessonItem = o as LessonItem
                    if (lessonItem.isAssessment && lessonItem.getAssessment() == assessment) {
                        adapter!!.updateItem(lessonItem)
                        // Only the first matching item is redrawn.
                        break
                    }
                }
            }
        } else if (event.type == Survey2.surveyName) {
            // Surveys follow the same path as assessments, matched by equals on the parsed
            // Survey2.
            val survey = Survey2(JsonParser.parse(event.item))
            if (adapter != null) {
                for (o in lessons!!.getLessonItems()) {
                    val lessonItem = o as LessonItem
                    if (lessonItem.isSurvey && lessonItem.getSurvey() == survey) {
                        adapter!!.updateItem(lessonItem)
                        break
                    }
                }
            }
        }
    }

    private fun loadLessons() {
        val repository: AssessmentResultRepository = AssessmentResultRepository(requireActivity(), featureId!!, level)
        // SubmitCallback ignores both success and error, so nothing here reacts to the fetch.
        repository.fetchResults(SubmitCallback())
    }

    protected override fun loadData() {
        loader!!.load(object : EventsCallback<ItemList6>(this@LessonsFragment) {
            override fun onResult(success: Boolean, result: ItemList6) {
                // A null result triggers refresh(true), which shows the loader and fetches the
                // lesson by id.
                lessons = result.findItemById(itemId)
                if (lessons == null) { // Try again
                    refresh(true)
                } else {
                    // Once the lesson is found, refresh(false) fetches it again in the background
                    // and rebuilds the list only if it changed.
                    setupRecyclerView()
                    refresh(false)
                }
                // Content is revealed in both cases, and the loading overlay stays visible while
                // the retry runs.
                revealContent()
            }
        })
    }

    protected override fun refresh(showLoader: Boolean) {
        // Only a refresh with showLoader changes the overlays, both here and in the callbacks.
        if (showLoader) {
            retryOverlay.visibility = View.GONE
            loadingOverlay.visibility = View.VISIBLE
            progressWheel.spin()
        }
        loader!!.fetchById(itemId!!, object : ResultCallback<String>() {
            override fun onError(errors: List<String>?) {
                // The callback can arrive after the fragment has detached, and in that case the UI
                // is left alone.
                if (isAttached) {
                    ToastUtils.show(activity, localiser.getString("lesson.message.error"))
                    if (showLoader) {
                        loadingOverlay.visibility = View.GONE
                        retryOverlay.visibility = View.VISIBLE
                    }
                }
            }

            override fun onSuccess(data: String) {
                if (isAttached) {
                    val lesson = Lesson(JsonParser.parse(data))
                    // An equal lesson keeps the existing adapter and its rows. A different one
                    // replaces the held lesson and builds a new adapter.
                    if (lesson != lessons) {
                        lessons = lesson
                        setupRecyclerView()
                    }
                    if (showLoader) {
                        loadingOverlay.visibility = View.GONE
                    }
                }
            }
        })
    }

    override fun onContentShown() {
        // loadLessons runs only if PermissionHelper permits it for this level.
        PermissionHelper.runIfPermitted(activity, level) { loadLessons() }
    }

    private fun setupRecyclerView() {
        val layoutManager: LinearLayoutManager = LinearLayoutManager(activity)
        // Each call creates a new adapter over the current lesson's items and sets it wrapped by
        // wrapAdapter.
        adapter = LessonsAdapter(requireActivity(), level, featureId!!, lessons!!.getLessonItems())
        recyclerView!!.setLayoutManager(layoutManager)
        recyclerView!!.setAdapter(this.wrapAdapter(adapter!!))
    }

    override fun initListeners() { // Do nothing
    }

    override fun onInitView() {
    }

    override fun initViews() {
        // initViews must run before setupRecyclerView, because that method dereferences
        // recyclerView with !!.
        recyclerView = requireView().findViewById<View>(R.id.recycler_view) as RecyclerView
        requireView().findViewById<View>(R.id.retry_overlay).setVisibility(View.GONE)
        RecyclerUtils.configure(recyclerView)
    }

    override fun applyTheme() {
        themer.applyTo(requireView())
    }

    /**
     * This is a nested class rather than an inner class, so it holds no reference to the fragment.
     */
    private class SubmitCallback : ResultCallback<Assessment2>() {
        override fun onSuccess(data: Assessment2) { // Do nothing
        }

        override fun onError(errors: List<String>?) { // Do nothing
        }
    }
}
