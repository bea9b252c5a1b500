/*
 * Hosts a paged survey: it loads the survey from either a learning-module list or a survey list,
 * depending on the feature's type, and can re-fetch it by id. It then drives a view pager of
 * question pages with next and previous buttons. Next saves the current page's answer and checks
 * the mandatory and selection-count rules. It then moves to the following page or a branch target,
 * or, on the last or a blocked page, asks whether to submit. A stack of visited positions lets
 * previous retrace jumps, and button state is recomputed from the stored response after each move.
 */
package app.picker

import io.aida.plato.R

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import anim.LoadingAnimation
import app.chat.ui.BaseLoadingFragment
import app.comments.list.ItemTypePair
import app.feature2.AnswerLoader
import app.feature2.EventsCallback
import app.feature2.SurveyRepository as FeatureClient
import app.feature2.LessonLoader as LearningModuleClient
import app.feature2.ListCallback
import app.feature2.ResultCallback
import app.model.ItemList
import app.model.ItemList6 as LearningModuleList
import app.model.Survey2 as Survey
import app.model.Survey as SurveyResponse
import app.ui.binding.SurveyBinding
import io.sentry.Sentry
import java.util.Arrays
import java.util.Stack
import app.json.JsonBuilder as JsonPayloadBuilder
import app.json.JsonParser as JsonTools
import org.json.JSONException
import app.util.ImageUtils
import app.util.PermissionHelper
import app.util.StringUtils as StringHelper
import app.util.ThreadUtils
import app.util.ToastUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The survey field is lateinit and is set only by the onInitView load callbacks or by refresh, so
 * any method that reads it before one of those has succeeded throws.
 */
class HostFragment : BaseLoadingFragment<SurveyBinding>() {

    /**
     * Stopped, released and set to null whenever the start or end screen is hidden; the safe call
     * turns a second hide into a no-op.
     */
    private var loadingAnimation: LoadingAnimation? = null

    private var surveyLoader: FeatureClient? = null

    private var learningModuleLoader: LearningModuleClient? = null

    private var pagerAdapter: SurveyPagerAdapter? = null

    /**
     * Positions the user moved forward from. Next pushes them and previous pops them, so going
     * back follows branch jumps instead of position - 1; setupPager clears the stack.
     */
    private val pageHistory = Stack<Int>()

    private lateinit var survey: Survey

    /**
     * Replaced on every loadResponse call, together with surveyResponse below.
     */
    private var responseLoader: AnswerLoader? = null

    /**
     * Last response read by loadResponse; this is the value the next handler passes to
     * current.validate.
     */
    private var surveyResponse: SurveyResponse? = null


    /**
     * The page being shown is taken from the pager. The label is left
     * alone when that page is the last question, because updatePageButtons already sets the label
     * for that page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SurveyAnswerEvent) {

        // History is non-empty only after at least one forward move since setupPager, so before
        // that the labels come from updatePageButtons alone.
        if (pageHistory.isNotEmpty()) {

            val position = binding.viewPager.currentItem

            if (position == survey.questionCount - 1) {

                return
            }

            // The event decides Finish or Next; for example, with 5 questions at position 2, an
            // event marked last shows Finish.
            if (event.isLast()) {

                binding.nextLabel.text = localiser.getString("survey.labels.finish")

            } else {

                binding.nextLabel.text = localiser.getString("survey.labels.next")

            }
        }
    }


    /**
     * Creates a fresh AnswerLoader on each call and reads the stored response for this survey's
     * identity, so callers see answers saved just before. It keeps both the loader and the
     * response in fields.
     */
    private fun loadResponse(): SurveyResponse {

        val loader = app.feature2.AnswerLoader(requireActivity(), featureId, level)

        responseLoader = loader

        val response = loader.findItem(survey.identity)

        surveyResponse = response
        return response
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SurveyStateEvent) {

        // Reading survey.questions first means a JSONException from parsing them is reported to
        // Sentry and the buttons are left unchanged.
        try {

            survey.questions

        } catch (error: JSONException) {

            Sentry.captureException(error)
            return
        }

        updatePageButtons(binding.viewPager.currentItem)
    }

    /**
     * Leaves the survey screen first, then posts an ItemTypePair on the default EventBus with the
     * survey's string form and Survey.surveyName.
     */
    private fun postSurveyCompleted() {

        exitSurvey()

        EventBus.getDefault().post(ItemTypePair(survey.toString(), Survey.surveyName))
    }

    /**
     * Hides the end screen and its animation. It then offers the exit dialog when isAutoRotate is
     * true, or finishes the activity otherwise; the !! throws if isAutoRotate returns null.
     */
    private fun exitSurvey() {

        binding.endContainer.visibility = View.GONE

        loadingAnimation?.apply {

            stop()
            release()
        }

        loadingAnimation = null

        if (survey.isAutoRotate()!!) {

            showConfirmDialog()

        } else {

            requireActivity().finish()
        }
    }

    private fun hideStartContainer() {

        binding.startContainer.visibility = View.GONE

        loadingAnimation?.apply {

            stop()
            release()
        }

        loadingAnimation = null
    }

    /**
     * The first callback rebuilds the pager, the second does nothing and the third finishes the
     * activity; this dialog is the only path in this class to setupPager.
     */
    private fun showConfirmDialog() {

        PermissionHelper.showExitDialog(
            activity,
            level,
            { setupPager() },
            { },
            { requireActivity().finish() }
        )
    }

    /**
     * Starts by resetting both buttons to full opacity with the Next label. Previous is dimmed on
     * page 0. On the last page, or on a page whose chosen option ends the survey, the label
     * becomes Finish, and next is dimmed when the survey is already answered or closed. Example:
     * with 4 questions, position 3 shows Finish.
     */
    private fun updatePageButtons(
        position: Int) {

        val response = loadResponse()
        val questions = survey.questions

        val lastPosition = questions.size - 1

        // Guards against a position past the list, for example 4 with 4 questions, which gives
        // null and no early end.
        val lastQuestion = if (position <= lastPosition) questions[position] else null

        // A single chosen option of a text question may end the survey early
        val isEndOfSurvey = if (lastQuestion != null && lastQuestion.isTextQuestion) {

            val answer = response.getAnswer(lastQuestion.id)

            // Only exactly one selected option can end the survey; zero or several options never
            // do.
            if (answer.optionIds.size == 1) {

                val option = lastQuestion.options.findOptionById(answer.optionIds[0])

                option?.isEndOfSurvey() == true

            } else {

                false
            }

        } else {

            false
        }

        val questionCount = survey.questionCount

        binding.nextContainer.alpha = 1f
        binding.previousContainer.alpha = 1f

        binding.nextLabel.text = localiser.getString("survey.labels.next")


        if (position == 0) {

            binding.previousContainer.alpha = .5f
        }

        if (position == questionCount - 1 || isEndOfSurvey) {

            binding.nextLabel.text = localiser.getString("survey.labels.finish")

            if (survey.isAnsweredOrClosed(response)) {

                binding.nextContainer.alpha = .5f
            }
        }
    }

    /**
     * Builds a new adapter for the current survey and clears back history. It re-enables next,
     * which submitSurvey disables, and then sets up the buttons for page 0.
     */
    private fun setupPager() {


        pagerAdapter = SurveyPagerAdapter(childFragmentManager, level, featureId, survey)

        binding.viewPager.adapter = pagerAdapter

        pageHistory.clear()

        binding.nextContainer.isEnabled = true

        updatePageButtons(0)
    }

    /**
     * Sends the stored answers with is_complete set to true. Next is dimmed and disabled while
     * sending. On success the submission is stored locally before completion is posted; on error
     * completion is posted without storing. Both callbacks return early if the fragment is
     * detached.
     */
    private fun submitSurvey() {

        val loader = AnswerLoader(requireActivity(), featureId, level)
        val response = loader.findItem(survey.identity)
        val json = JsonPayloadBuilder()
                .put("survey_id", survey.identity)
                .putObject("survey_answers", response.answers)
                .putBoolean("is_complete", true)
                .build()
        val submission = SurveyResponse(json)


        binding.nextContainer.alpha = .5f

        binding.nextContainer.isEnabled = false

        loader.sendItem(submission, object : ListCallback<String>() {

            override fun onSuccess(code: Int, results: String) {

                if (!isAttached) {

                    return
                }

                loader.storeItem(submission, true)

                postSurveyCompleted()
            }

            override fun onError(code: Int, error: List<String>?) {

                if (!isAttached) {

                    return
                }

                postSurveyCompleted()
            }
        })
    }

    override fun onInitView() {

        // The !! throws when featureId has no matching feature in the loaded settings.
        val info = level.createSettingsLoader(requireActivity()).load().findFeatureById(featureId)!!

        // When an item is found it becomes the survey and the exit dialog is offered. When it is
        // missing, refresh(true) fetches it by itemId. revealContent runs in both cases.
        if (info.hasType("LearningModule")) {

            learningModuleLoader!!.loadAsync(object : EventsCallback<LearningModuleList>(this@HostFragment) {

                override fun onLoaded(fromRemote: Boolean, data: LearningModuleList) {

                    val option = data.findOption(itemId)

                    if (option != null) {

                        survey = option

                        showConfirmDialog()

                    } else {

                        refresh(true)
                    }

                    revealContent()
                }
            })

        } else {

            surveyLoader!!.loadAsync(object : EventsCallback<ItemList>(this@HostFragment) {

                override fun onLoaded(fromRemote: Boolean, data: ItemList) {

                    val surveyOption = data.findByIdentity(itemId)

                    if (surveyOption != null) {

                        survey = surveyOption.asSurvey()

                        showConfirmDialog()

                    } else {
                        refresh(true)
                    }

                    revealContent()
                }
            })
        }
    }

    override fun onContentShown() {
    }

    override fun onContentReady() {

    }

    /**
     * Themes the root and controls, tints both icons with the theme colour and sets the localised
     * button labels.
     */
    override fun revealContent() {
        super.revealContent()

        themer.applyTo(requireView())

        themer.themeContainer(binding.previousContainer)

        themer.themeNavigation(binding.nextContainer,
            Arrays.asList(binding.nextLabel),
            ArrayList())

        themer.themeGroup(binding.startContainer,
            listOf(binding.startTitle, binding.startSubtitle, ),
            emptyList()
        )

        themer.themeGroup(binding.endContainer,
            listOf(binding.endTitle, binding.endSubtitle),
            emptyList()
        )

        themer.themeButtons(listOf(binding.takeSurveyButton, binding.closeButton))

        binding.startIcon.setImageBitmap(ImageUtils.getIconBitmap(requireActivity(), R.drawable.ic_question_answer, themer.getColor()))

        binding.endIcon.setImageBitmap(ImageUtils.getIconBitmap(requireActivity(), R.drawable.ic_survey, themer.getColor()))

        binding.takeSurveyButton.text = localiser.getString("survey.labels.take_survey")

        binding.closeButton.text = localiser.getString("survey.labels.close")
    }


    override fun bindListeners() {

        binding.takeSurveyButton.setOnClickListener {

            hideStartContainer()
        }

        binding.closeButton.setOnClickListener {

            exitSurvey()
        }

        binding.nextContainer.setOnClickListener(View.OnClickListener {

            // Saves the current page and then checks its stored answer. An unanswered mandatory
            // question, or a failed validateAgainst, shows a toast and keeps the user on the page.
            val position = binding.viewPager.currentItem
            val current = pagerAdapter!!.getFragment(position)!!

            current.saveAnswer()

            if (StringHelper.isNotEmpty(current.getQuestionId())) {

                val response = loadResponse()
                val answer = response.getAnswer(current.getQuestionId())
                val question = survey.questions.findById(current.getQuestionId())!!

                if (!answer.hasAnswer() && question.isMandatory()) {

                    ToastUtils.show(activity, localiser.getString("survey.message.mandatory"))

                    return@OnClickListener
                }

                val result = answer.validateAgainst(question)

                if (!result.first) {

                    // The second value of the result is a message template filled with the
                    // question's minimum and maximum selection counts.
                    ToastUtils.show(
                        activity,
                        localiser.format(result.second,
                            mapOf(
                                "min" to question.minSelections.toString(),
                                "max" to question.maxSelections.toString()
                            )
                        )
                    )

                    return@OnClickListener
                }
            }

            current.saveAnswer()

            // surveyResponse holds whatever loadResponse last read; it comes from this click only
            // when the page had a question id.
            val result = current.validate(surveyResponse)

            // On the last page, or when the result is blocked, the confirm dialog appears only
            // while isPendingFor is true for a freshly loaded response. Submit calls submitSurvey;
            // cancel does nothing.
            if (position == survey.questionCount - 1 || result.isBlocked()) {

                if (survey.isPendingFor(loadResponse())) {

                    val builder = AlertDialog.Builder(requireActivity())

                    builder.setMessage(localiser.getString("survey.message.finish"))

                    builder.setPositiveButton(localiser.getString("survey.labels.submit")) { _, _ -> submitSurvey() }

                    builder.setNegativeButton(localiser.getString("survey.labels.cancel")) { _, _ -> }

                    val dialog = builder.create()

                    dialog.show()
                }

            } else {

                // Defaults to the next position. A targetId that maps to a question index
                // overrides it: from position 1, a target at index 4 skips 2 and 3, and 1 is
                // pushed so previous returns there.
                var targetPosition = position + 1

                val next = result.targetId()

                if (next != null) {

                    val nextPosition = survey.getQuestionIndex(next)

                    if (nextPosition != null) {

                        targetPosition = nextPosition
                    }
                }

                binding.viewPager.currentItem = targetPosition

                pageHistory.push(position)

                updatePageButtons(targetPosition)
            }
        })

        binding.previousContainer.setOnClickListener(View.OnClickListener {

            val position = binding.viewPager.currentItem

            val current = pagerAdapter!!.getFragment(position)!!

            current.saveAnswer()

            current.saveAnswer()

            // With empty history, which is the case on the first page or right after setupPager,
            // previous does nothing.
            if (pageHistory.isNotEmpty()) {

                val targetPosition = pageHistory.pop()

                binding.viewPager.currentItem = targetPosition

                updatePageButtons(targetPosition)
            }
        })
    }

    override fun inflateBinding(inflater: LayoutInflater): SurveyBinding {

        return SurveyBinding.inflate(inflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The !! throws when the arguments or the feature_id key are missing. Both loaders are
        // created here, so the !! uses in onInitView and refresh rely on onCreate having run.
        featureId = (arguments!!.getString("feature_id"))!!

        surveyLoader = FeatureClient(requireActivity(), featureId, level)

        learningModuleLoader = LearningModuleClient(requireActivity(), featureId, level)
    }

    override fun onDestroyView() {

        // Registration lasts from onViewCreated until here, so the onEvent handlers only run while
        // the binding exists.
        EventBus.getDefault().unregister(this)

        super.onDestroyView()
    }

    override fun onStop() {

        // pagerAdapter stays null until setupPager runs; the !! uses then throw inside
        // ThreadUtils.runSafely.
        ThreadUtils.runSafely {

            val position = binding.viewPager.currentItem
            pagerAdapter!!.getFragment(position)!!.saveAnswer()

        }

        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        EventBus.getDefault().register(this)
    }

    /**
     * With loadFromRemote, the content and retry overlay are hidden and the spinner is shown until
     * the fetch by itemId returns.
     */
    override fun refresh(loadFromRemote: Boolean) {

        if (loadFromRemote) {

            binding.contentView.visibility = View.GONE

            retryOverlay.visibility = View.GONE

            loadingOverlay.visibility = View.VISIBLE

            progressWheel.spin()
        }

        surveyLoader!!.fetchById(itemId, object : ResultCallback<String>() {

            override fun onSuccess(record: String) {

                if (!isAttached) {

                    return
                }

                val updatedSurvey = Survey(JsonTools.parse(record))

                // The parsed survey replaces the current one only when none is set yet or when it
                // differs by !=. Only then is the exit dialog offered again.
                if (::survey.isInitialized) {

                    if (updatedSurvey != survey) {

                        survey = updatedSurvey

                        showConfirmDialog()
                    }

                } else {

                    survey = updatedSurvey

                    showConfirmDialog()
                }

                if (loadFromRemote) {

                    loadingOverlay.visibility = View.GONE

                    binding.contentView.visibility = View.VISIBLE
                }
            }

            override fun onError(errors: List<String>?) {

                if (!isAttached) {

                    return
                }

                // A toast is shown on every error; the retry overlay appears only for a remote
                // load.
                ToastUtils.show(activity, localiser.getString("survey.message.error"))

                if (loadFromRemote) {

                    loadingOverlay.visibility = View.GONE

                    retryOverlay.visibility = View.VISIBLE
                }
            }
        })
    }
}
