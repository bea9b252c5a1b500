/*
 * Shows one assessment as pages in a ViewPager, one question per page, with previous and next
 * buttons, and submits the stored answers when the user finishes. onCreate builds both loaders
 * from the "feature_id" argument. onInitView then finds the assessment locally and builds the
 * pager, or falls back to refresh, which fetches it by id. Button clicks and swipes both call
 * updateNavigation, which recomputes the button state from the current index. On the last page,
 * the next button asks for confirmation; submitAssessment then sends a completed response built
 * from the saved answers and closes the activity.
 */
package assessment

import io.aida.plato.R

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import app.ui.binding.TabsPagerBinding
import app.comments.list.ItemTypePair
import org.greenrobot.eventbus.EventBus
import app.feature2.AssessmentRepository
import app.feature2.AssessmentResultRepository
import app.feature2.EventsCallback
import app.feature2.ListCallback
import app.feature2.LessonLoader as ModuleLoader
import app.feature2.ResultCallback
import app.json.JsonBuilder
import app.json.JsonParser
import app.model.Assessment
import app.model.Assessment2
import app.model.ItemList6
import app.model.SortedItemList4
import java.time.ZonedDateTime
import app.time.toTimestamp
import app.chat.ui.BaseLoadingFragment
import app.util.ImageUtils
import app.util.PermissionHelper
import app.util.ToastUtils
import java.util.ArrayList
import java.util.Arrays
import org.json.JSONObject

class AssessmentFragment : BaseLoadingFragment<TabsPagerBinding>() {
    private var pager: ViewPager? = null
    /**
     * Replaced on every setupPager call, so getFragmentAt always refers to pages of the current
     * assessment.
     */
    private var pagerAdapter: AssessmentPagerAdapter? = null
    private var dataLoader: AssessmentRepository? = null
    private var assessment: Assessment? = null
    private var contentView: View? = null
    private var previousButton: RelativeLayout? = null
    private var nextButton: RelativeLayout? = null
    private var previousIcon: ImageView? = null
    private var nextIcon: ImageView? = null
    private var nextLabel: TextView? = null
    /**
     * Reassigned by each loadResponse call rather than reused.
     */
    private var answerStore: AssessmentResultRepository? = null
    private var moduleLoader: ModuleLoader? = null

    // Stored answers for this assessment, or an empty answer set if none were saved yet
    private fun loadResponse(): Assessment2 {
        // A fresh repository is built on each call, so every read of isAlreadyCompleted reads
        // storage again.
        answerStore = AssessmentResultRepository(requireActivity(), featureId, level)
        var response = answerStore!!.findAssessmentAnswers(assessment!!.identity)
        if (response == null) response = Assessment2(
            JsonBuilder().putString("assessment_id", assessment!!.identity)
                .putObject("assessment_answers", JSONObject()).build()
        )
        return response
    }

    /**
     * True only when PermissionHelper grants access for this level and the stored response is
     * marked complete. Without access it returns false and never reads storage.
     */
    private val isAlreadyCompleted: Boolean
        get() {
            return if (PermissionHelper.hasAccess(activity, level)) {
                loadResponse().isComplete
            } else {
                false
            }
        }

    /**
     * Builds a new adapter over the current assessment and sets the navigation state for the first
     * page. refresh calls it again whenever a fetched assessment differs from the one shown.
     */
    private fun setupPager() {
        pagerAdapter = AssessmentPagerAdapter(
            childFragmentManager,
            level,
            requireActivity(),
            featureId,
            assessment!!
        )
        pager!!.setAdapter(pagerAdapter)
        updateNavigation(0)
    }

    /**
     * Resets both buttons to full opacity and the "next" label first, so the state of the previous
     * page never carries over. Buttons are only dimmed to 0.5 alpha, never disabled. Example: with
     * 5 questions lastIndex is 4; at index 4 the label reads "finish", and it is dimmed if the
     * assessment is closed or already completed. With a single question, index 0 is both first and
     * last.
     */
    private fun updateNavigation(currentItem: Int) {
        val lastIndex = assessment!!.questionCount - 1
        nextButton!!.alpha = 1f
        previousButton!!.alpha = 1f
        nextLabel!!.text = localiser.getString2("assessment.labels.next")
        if (currentItem == 0) previousButton!!.alpha = 0.5f
        if (currentItem == lastIndex) {
            nextLabel!!.text = localiser.getString2("assessment.labels.finish")
            if (assessment!!.isClosed() || isAlreadyCompleted) {
                nextButton!!.alpha = 0.5f
            }
        }
    }

    /**
     * Calls trySubmit on the visible page before moving or finishing, so that page gets a chance
     * to store its answer. On the last page, a closed or completed assessment makes the click do
     * nothing beyond that.
     */
    private fun onNextClicked(view: View) {
        val currentItem = pager!!.currentItem
        val atLastQuestion = currentItem == assessment!!.questionCount - 1
        val activeFragment = pagerAdapter!!.getFragmentAt(currentItem)
        activeFragment.trySubmit()
        if (atLastQuestion) {
            if (!assessment!!.isClosed() && !isAlreadyCompleted) {
                val alertBuilder = AlertDialog.Builder(
                    requireActivity()
                )
                alertBuilder.setMessage(localiser.getString2("assessment.message.finish"))
                alertBuilder.setPositiveButton(
                    localiser.getString2("assessment.labels.submit")
                ) { dialogInterface, i -> submitAssessment() }
                alertBuilder.setNegativeButton(
                    localiser.getString2("assessment.labels.cancel")
                ) { dialogInterface, i -> }
                val alert = alertBuilder.create()
                alert.show()
            }
        } else {
            pager!!.currentItem = currentItem + 1
            updateNavigation(currentItem + 1)
        }
    }

    /**
     * Builds the final response from the stored answers and start time, with the end time set to
     * now and is_complete true. The !! on answers requires that some answers were saved under this
     * assessment id.
     */
    private fun submitAssessment() {
        val store = AssessmentResultRepository(requireActivity(), featureId, level)
        val answers = store.findAssessmentAnswers(assessment!!.identity)
        val response = Assessment2(
            JsonBuilder()
                .putString("assessment_id", assessment!!.identity)
                .putObject("assessment_answers", answers!!.answers)
                .putValue("start_time", answers.startTime)
                .putValue("end_time", ZonedDateTime.now().toTimestamp())
                .putBoolean("is_complete", true)
                .build()
        )
        // The button is disabled until the callback finishes the activity, so repeated taps cannot
        // send the response twice.
        nextButton!!.alpha = 0.5f
        nextButton!!.isEnabled = false
        // Both outcomes close the screen; only failure also caches the response locally through
        // saveItem. Each branch checks isAttached, so nothing touches the activity after the
        // fragment has detached.
        store.sendAndCache(response, object : ListCallback<String>() {
            override fun onFailure(identifier: Int, items: List<*>?) {
                if (isAttached) {
                    store.saveItem(response)
                    // The event carries the assessment's string form and type name, so subscribers
                    // can tell which item changed.
                    EventBus.getDefault().post(
                        ItemTypePair(
                            assessment!!.toString(),
                            Assessment.getTypeName()
                        )
                    )
                    requireActivity().finish()
                }
            }

            override fun onSuccess(identifier: Int, data: String) {
                if (isAttached) {
                    EventBus.getDefault().post(
                        ItemTypePair(
                            assessment!!.toString(),
                            Assessment.getTypeName()
                        )
                    )
                    requireActivity().finish()
                }
            }
        })
    }

    /**
     * Mirrors onNextClicked, but it stops at the first page and does not call trySubmit.
     */
    private fun onPreviousClicked(view: View) {
        val currentItem = pager!!.currentItem
        if (currentItem == 0) return
        pager!!.currentItem = currentItem - 1
        updateNavigation(currentItem - 1)
    }

    override fun onInitView() {
        // The feature's type decides where to look: learning modules search the module loader's
        // list by attribute id, and everything else searches the assessment list by item id.
        val enrol = level.forContext(requireActivity()).load().findFeatureById(featureId)
        if (enrol!!.hasType("LearningModule")) {
            moduleLoader!!.loadAsync(object : EventsCallback<ItemList6>(this) {
                override fun onEvent(success: Boolean, data: ItemList6) {
                    assessment = data.findAttributeById(itemId)
                    // When the id is not in the loaded list, refresh fetches it from the
                    // repository with the loading overlay shown. revealContent runs whatever the
                    // success flag says.
                    if (assessment == null) refresh(true) else setupPager()
                    revealContent()
                }
            })
        } else {
            dataLoader!!.loadAsync(object : EventsCallback<SortedItemList4>(this) {
                override fun onEvent(success: Boolean, data: SortedItemList4) {
                    assessment = data.findItemById(itemId)
                    if (assessment == null) refresh(true) else setupPager()
                    revealContent()
                }
            })
        }
    }

    override fun onContentShown() {}
    override fun inflateBinding(inflater: LayoutInflater): TabsPagerBinding {
        return TabsPagerBinding.inflate(inflater)
    }

    /**
     * Caches the views by id. Each cast throws if the layout lacks that id or uses a different
     * view type.
     */
    override fun initViews() {
        pager = requireView().findViewById<View>(R.id.pager) as ViewPager
        contentView = requireView().findViewById(R.id.tab_pager_view)
        previousIcon = requireView().findViewById<View>(R.id.previous_icon) as ImageView
        nextIcon = requireView().findViewById<View>(R.id.next_icon) as ImageView
        previousButton = requireView().findViewById<View>(R.id.previous_button) as RelativeLayout
        nextButton = requireView().findViewById<View>(R.id.next_button) as RelativeLayout
        nextLabel = requireView().findViewById<View>(R.id.next_label) as TextView
    }

    override fun setupViews() {
        super.setupViews()
        themer.applyTheme(requireView())
        themer.styleButton(previousButton!!)
        themer.stylePrimaryButton(
            nextButton!!,
            Arrays.asList<TextView>(nextLabel!!),
            ArrayList()
        )
        // Both arrows use the theme's accent color as a tint.
        previousIcon!!.setImageBitmap(
            ImageUtils.tintedBitmap(
                requireActivity(),
                R.drawable.arrow_left,
                themer.getAccentColor()
            )
        )
        nextIcon!!.setImageBitmap(
            ImageUtils.tintedBitmap(
                requireActivity(),
                R.drawable.arrow_right,
                themer.getAccentColor()
            )
        )
    }

    override fun setupListeners() {
        nextButton!!.setOnClickListener { view -> onNextClicked(view) }
        previousButton!!.setOnClickListener { view -> onPreviousClicked(view) }
        // Keeps the button state in step with swipes as well as clicks.
        pager!!.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateNavigation(position)
            }
        })
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        // The argument is required, and it must be read before the loaders are built, because both
        // take featureId.
        featureId = arguments!!.getString("feature_id")!!
        dataLoader = AssessmentRepository(requireActivity(), featureId, level)
        moduleLoader = ModuleLoader(requireActivity(), featureId, level)
    }

    /**
     * With showLoading, hides the content and retry overlay and spins the progress wheel until the
     * fetch returns. Without it, the fetch runs silently and only a toast reports an error.
     */
    override fun refresh(showLoading: Boolean) {
        if (showLoading) {
            contentView!!.visibility = View.GONE
            retryOverlay.visibility = View.GONE
            loadingOverlay.visibility = View.VISIBLE
            progressWheel.spin()
        }
        dataLoader!!.fetchById(itemId, object : ResultCallback<String>() {
            override fun onError(itemList: List<String>?) {
                if (isAttached) {
                    ToastUtils.show(activity, localiser.getString2("assessment.message.error"))
                    if (showLoading) {
                        loadingOverlay.visibility = View.GONE
                        // The retry overlay appears only on the visible-loading path; a silent
                        // refresh leaves the current content in place.
                        retryOverlay.visibility = View.VISIBLE
                    }
                }
            }

            override fun onResult(data: String) {
                if (isAttached) {
                    val replacement =
                        Assessment(JsonParser.parseObject(data))
                    // Rebuilds the pager only when the fetched assessment is not equal to the
                    // current one, so an unchanged refresh keeps the user on their current page.
                    if (replacement != assessment) {
                        assessment = replacement
                        setupPager()
                    }
                    if (showLoading) {
                        loadingOverlay.visibility = View.GONE
                        contentView!!.visibility = View.VISIBLE
                    }
                }
            }
        })
    }
}
