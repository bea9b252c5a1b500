/*
 * Shows an event's questions and lets the user post a new one from a text field. onCreate builds
 * an EventQuestionsFeature for the event named in the arguments. onInitView loads the questions
 * asynchronously, and every load builds a fresh QuestionAdapter and reveals the content. When the
 * content is shown again, requestEmpty fetches the current questions, and a full reload runs only
 * if they differ from questionData. Posting starts from the keyboard's done action in the nested
 * SubmitListener; its PostCallback clears the input and reloads on success, or shows an error
 * toast on failure.
 */
package briridex

import io.aida.plato.R

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseFragment
import app.feature2.EventQuestionsFeature
import app.feature2.EventsCallback
import app.feature2.ResultCallback
import app.model.Event
import app.model.QuestionList2
import com.pnikosis.materialishprogress.ProgressWheel
import java.util.Arrays
import app.json.JsonParser
import app.util.PermissionHelper
import app.util.StringUtils
import app.util.ToastUtils

class AskQuestionFragment : BaseFragment() {

    private lateinit var sessionInfo: Event
    private lateinit var questionRepository: EventQuestionsFeature
    /**
     * Holds the list from the last load; onQuestionsUpdated compares fresh data against it to
     * decide whether a reload is needed.
     */
    private var questionData = QuestionList2()

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: QuestionAdapter
    private lateinit var bottomBar: View

    private lateinit var questionInput: EditText
    private lateinit var progressWheel: ProgressWheel

    /**
     * The success flag is not checked: whatever data arrives replaces the list, and a new layout
     * manager and adapter are installed each time before revealContent.
     */
    private fun onQuestionsLoaded(success: Boolean, data: QuestionList2) {
        val manager = LinearLayoutManager(activity)

        questionData = data

        adapter = QuestionAdapter(requireActivity(), level, questionData)

        recyclerView.layoutManager = manager
        recyclerView.adapter = wrapAdapter(adapter)

        revealContent()
    }

    private fun loadQuestions() {
        // EventsCallback is given this fragment, and its result goes straight to
        // onQuestionsLoaded.
        questionRepository.loadAsync(object : EventsCallback<QuestionList2>(this@AskQuestionFragment) {
            override fun onResult(success: Boolean, data: QuestionList2) {
                onQuestionsLoaded(success, data)
            }
        })
    }

    // Reloads the list only when the refreshed questions differ from the shown ones
    private fun onQuestionsUpdated(data: QuestionList2) {
        if (isAttached && questionData != data) {
            // Reloads through loadAsync instead of showing the fetched data directly, so the list
            // always comes from the same load path.
            loadQuestions()
        }
    }

    /**
     * The returned list is not used; the questions are reloaded instead, and only this success
     * path clears the input, so a failed post keeps the typed text.
     */
    private fun onQuestionPosted(data: QuestionList2) {
        progressWheel.visibility = View.GONE
        questionInput.setText("")
        loadQuestions()
        ToastUtils.showSuccess(activity, localiser.getString2("session.message.question_posted"))
    }

    private fun disableInput() {
        // Used when permission is lacking; no editor listener is set in that case, so nothing can
        // be submitted.
        questionInput.isEnabled = false
    }

    private fun setEditorListener() {
        // The listener reads the fragment's private fields directly, which it can do because it is
        // a nested class.
        val submitListener = SubmitListener(this)
        questionInput.setOnEditorActionListener(submitListener)
    }

    override fun getLayoutId(): Int {
        return R.layout.ask_question_fragment
    }

    override fun onInitView() {
        loadQuestions()
    }

    override fun onContentShown() {
        // Errors from this check are ignored, and the current list stays shown.
        questionRepository.requestEmpty(object : ResultCallback<QuestionList2>() {
            override fun onSuccess(data: QuestionList2) {
                onQuestionsUpdated(data)
            }

            override fun onError(errors: List<String>?) {

            }
        })
    }

    override fun bindViews() {
        questionInput = requireView().findViewById(R.id.questionInput)
        recyclerView = requireView().findViewById(R.id.recyclerView)
        progressWheel = requireView().findViewById(R.id.progressWheel4)
        bottomBar = requireView().findViewById(R.id.bottomBar)
    }

    override fun setupViews() {
        themer.applyViewStyle(bottomBar)
        themer.applyTextStyle(Arrays.asList<TextView>(questionInput))
        progressWheel.setBarColor(themer.primaryColor())

        questionInput.hint = localiser.getString2("session.labels.q_and_a_hint")
    }

    override fun setupKeyboard() {
        // The wheel stays hidden until a question is submitted.
        progressWheel.visibility = View.GONE
        // Input is enabled only when allowed, otherwise the field is disabled
        PermissionHelper.withPermission(activity, level,
            { this.setEditorListener() },
            { this.disableInput() })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must hold "event" and "feature_id"; the !! checks throw if either is missing.
        val bundle = arguments!!

        val featureId = bundle.getString("feature_id")
        val eventJson = bundle.getString("event")!!
        val rawJson = JsonParser.parse(eventJson)

        sessionInfo = Event(rawJson)
        // The repository is scoped to the event's identity, so all loads and posts target that
        // session.
        questionRepository = EventQuestionsFeature(requireActivity(), featureId!!, sessionInfo.identity, level)
    }

    /**
     * A nested, not inner, class that is given the fragment explicitly; being nested, it can still
     * reach the fragment's private members.
     */
    class SubmitListener(private val fragment: AskQuestionFragment) : TextView.OnEditorActionListener {
        // Posts the typed question when the keyboard's done action is pressed
        override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val content = fragment.questionInput.text.toString()

                // A blank question is rejected with a warning, and returning true marks the action
                // as handled.
                if (StringUtils.isBlank(content)) {
                    ToastUtils.showWarning(fragment.activity, fragment.localiser.getString2("session.message.question_validation"))
                    return true
                }
                // The wheel spins until PostCallback hides it on either outcome.
                fragment.progressWheel.visibility = View.VISIBLE
                fragment.progressWheel.spin()

                fragment.questionRepository.createQuestion(content, PostCallback(fragment))
            }
            // Returned after a post starts and for every other action, so the TextView still runs
            // its default handling.
            return false
        }

        class PostCallback(private val fragment: AskQuestionFragment) : ResultCallback<QuestionList2>() {
            override fun onSuccess(data: QuestionList2) {
                fragment.onQuestionPosted(data)
            }

            /**
             * Only the wheel is reset, and the input keeps its text so the user can send again.
             */
            override fun onError(errors: List<String>?) {
                fragment.progressWheel.visibility = View.GONE
                ToastUtils.showError(fragment.activity, fragment.localiser.getString2("session.message.question_error"))
            }
        }
    }
}
