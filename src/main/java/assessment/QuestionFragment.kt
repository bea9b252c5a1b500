/*
 * Shows one question of an assessment and stores the free-text answer typed for it. onCreate reads
 * the fragment arguments, parses the assessment JSON, finds the question by id and builds a result
 * repository. The base class then drives bindViews, applyTheme, onInitView and updateViews, all of
 * which rely on the fields set in onCreate through non-null assertions. bindQuestion picks between
 * a text input and an options list and refills any stored answer. trySubmit, under a permission
 * check, writes the typed answer back into the cached attempt.
 */
package assessment

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import io.aida.plato.R
import io.aida.plato.components.aspectviews.AspectImageView
import app.json.JsonBuilder
import app.json.JsonParser
import app.model.Assessment
import app.model.Assessment2 as AssessmentAttempt
import app.model.SurveyQuestion
import app.feature2.AssessmentResultRepository
import app.chat.ui.BaseFragment
import app.util.ImageUtils
import app.util.PermissionHelper
import app.util.StringUtils as StringHelper
import java.util.ArrayList
import java.util.Arrays
import org.json.JSONArray
import org.json.JSONException

class QuestionFragment : BaseFragment() {
    private lateinit var answerInput: EditText
    private lateinit var backgroundImage: ImageView
    private lateinit var container: LinearLayout
    private lateinit var correctAnswerLabel: TextView
    private lateinit var correctBadge: RelativeLayout
    private lateinit var counterText: TextView
    private var featureId: String? = null
    private lateinit var footerLayout: LinearLayout
    private lateinit var headerLayout: RelativeLayout
    private lateinit var infoLayout: RelativeLayout
    private lateinit var labelText: TextView
    private var optionsAdapter: AnswerOptionAdapter? = null
    private lateinit var optionsList: RecyclerView
    private var assessment: Assessment? = null
    private var position: Int = 0
    private var question: SurveyQuestion? = null
    private var repository: AssessmentResultRepository? = null
    private lateinit var questionImage: AspectImageView
    private lateinit var questionText: TextView
    private lateinit var scoreText: TextView

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Arguments are required, and so are the "assessment" and "question_id" keys; a missing
        // one throws here through the non-null assertions.
        val extras = getArguments()!!
        this.featureId = extras.getString("feature_id")
        val json = JsonParser.parse(extras.getString("assessment")!!)
        this.assessment = Assessment(json)
        val questionId = extras.getString("question_id")!!
        this.position = extras.getInt("position")
        // findById may not match; a null question is only caught later, when bindQuestion and
        // submitAnswer assert it non-null.
        this.question = this.assessment!!.questions.findById(questionId)
        // This repository is used only for writing in submitAnswer; reads go through loadAttempt,
        // which builds its own.
        this.repository = AssessmentResultRepository(requireActivity(), this.featureId!!, getLevel())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_questions
    }

    override fun bindViews() {
        this.questionText = requireView().findViewById<View>(R.id.question_text) as TextView
        this.counterText = requireView().findViewById<View>(R.id.counter_text) as TextView
        this.labelText = requireView().findViewById<View>(R.id.label_text) as TextView
        this.backgroundImage = requireView().findViewById<View>(R.id.backg_image) as ImageView
        this.questionImage = requireView().findViewById<View>(R.id.question_image) as AspectImageView
        this.optionsList = requireView().findViewById<View>(R.id.options_list) as RecyclerView
        // The lookup reaches into the first child of the outer container for a second view with
        // the same id, so the layout must nest them that way.
        this.container = requireView().findViewById<android.view.ViewGroup>(R.id.container).getChildAt(0).findViewById<View>(R.id.container) as LinearLayout
        this.footerLayout = requireView().findViewById<View>(R.id.footer_layout) as LinearLayout
        this.answerInput = requireView().findViewById<View>(R.id.answer_input) as EditText
        this.headerLayout = requireView().findViewById<View>(R.id.header_layout) as RelativeLayout
        this.infoLayout = requireView().findViewById<View>(R.id.info_layout) as RelativeLayout
        this.correctBadge = requireView().findViewById<View>(R.id.correct_badge) as RelativeLayout
        this.correctAnswerLabel = requireView().findViewById<View>(R.id.correct_answer_label) as TextView
        this.scoreText = requireView().findViewById<View>(R.id.score_text) as TextView
    }

    override fun applyTheme() {
        getThemer().themeRoot(requireView())
        getThemer().styleTexts(this.container, Arrays.asList(this.questionText, this.counterText, this.scoreText), ArrayList())
        this.headerLayout.setBackgroundColor(getThemer().headerColor())
        getThemer().styleInputs(Arrays.asList<TextView>(this.answerInput))
        this.backgroundImage.setImageBitmap(ImageUtils.tintedBitmap(requireActivity(), R.drawable.backg_questions, getThemer().iconColor()))
        getThemer().styleLabels(requireView(), Arrays.asList(this.labelText), ArrayList())
        this.infoLayout.setBackgroundColor(getThemer().accentColor())
        this.correctAnswerLabel.setTextColor(getThemer().highlightTextColor())
    }

    private fun loadAttempt(): AssessmentAttempt? {
        // Looks up the stored attempt by assessment identity and may return null, which every
        // caller must handle.
        return AssessmentResultRepository(requireActivity(), this.featureId!!, getLevel()).findAssessmentAnswers(this.assessment!!.identity)
    }

    private fun bindQuestion() {
        this.correctBadge.setVisibility(View.GONE)
        // position is zero-based, so position 0 with questionCount 5 shows "1 of 5".
        this.counterText.setText("${this.position + 1} of ${this.assessment!!.questionCount}")
        this.correctAnswerLabel.setText(getLocaliser().getString2("assessment.labels.correct_answer"))
        val context = getActivity()
        // A vertical list is the default; only multiple-option questions switch to a grid, which
        // works because GridLayoutManager extends LinearLayoutManager.
        var linearLayoutManager: LinearLayoutManager = LinearLayoutManager(context)
        val surveyQuestion = this.question
        if (surveyQuestion!!.isMultipleOptionType()) {
            // Three or fewer options fit on one row of three columns; with four options the grid
            // uses two columns and so two rows.
            linearLayoutManager = if (surveyQuestion.options.size <= 3) GridLayoutManager(context, 3) else GridLayoutManager(context, 2)
        }
        if (StringHelper.hasText(surveyQuestion.imageUrl)) {
            this.questionImage.setVisibility(View.VISIBLE)
            ImageLoader.load(this.questionImage, surveyQuestion.imageUrl)
        } else {
            this.questionImage.setVisibility(View.GONE)
        }
        this.questionText.setText(surveyQuestion.text)
        if (StringHelper.hasText(surveyQuestion.imageUrl)) {
            this.questionImage.setVisibility(View.VISIBLE)
            ImageLoader.load(this.questionImage, surveyQuestion.imageUrl)
        } else {
            this.questionImage.setVisibility(View.GONE)
        }
        // In this branch the options list is hidden and only the free-text input is used.
        if (surveyQuestion.isMultipleChoice) {
            this.answerInput.setVisibility(View.VISIBLE)
            this.optionsList.setVisibility(View.GONE)
            this.labelText.setText(getLocaliser().getString2("assessment.labels.text"))
            val assessmentAnswers = loadAttempt()
            if (assessmentAnswers != null && assessmentAnswers.isComplete) {
                // The correct answer is only revealed once the attempt is complete
                if (this.assessment!!.showCorrectAnswers!!) {
                    this.correctBadge.setVisibility(View.VISIBLE)
                    // The text of the question's first option is shown as the correct answer, so
                    // this assumes at least one option.
                    this.scoreText.setText(surveyQuestion.options[0].text.toString())
                }
            }
        } else {
            if (surveyQuestion.isTextQuestion) {
                this.labelText.setText(getLocaliser().getString2("assessment.labels.single_select"))
            } else if (surveyQuestion.isSingleChoice) {
                this.labelText.setText(getLocaliser().getString2("assessment.labels.multi_select"))
            }
            this.answerInput.setVisibility(View.GONE)
            // The adapter gets the assessment and question to render and record option choices,
            // and is wrapped by the base class's wrapAdapter before use.
            this.optionsAdapter = AnswerOptionAdapter(requireActivity(), getLevel(), this.featureId!!, this.assessment!!, surveyQuestion)
            this.optionsList.setVisibility(View.VISIBLE)
            this.optionsList.setLayoutManager(linearLayoutManager)
            this.optionsList.setHasFixedSize(true)
            this.optionsList.setAdapter(wrapAdapter(this.optionsAdapter!!))
        }
        // Restore a previously stored text answer
        if (PermissionHelper.isAllowed(context, getLevel())) {
            val assessmentAnswers = loadAttempt()
            if (assessmentAnswers != null) {
                val answerText = assessmentAnswers.getAnswer(surveyQuestion.id).getText()
                if (StringHelper.hasText(answerText)) {
                    this.answerInput.setText(answerText)
                }
            }
        }
    }

    override fun onInitView() {
        bindQuestion()
        revealContent()
    }

    /**
     * No work is needed when content is shown; binding happens in onInitView.
     */
    override fun onContentShown() {
    }

    // Writes the typed answer into the cached attempt while it is still open
    private fun submitAnswer(firstQuestionFragment: QuestionFragment) {
        // All state is read through the passed fragment, which trySubmit always passes as itself.
        val attempt = firstQuestionFragment.loadAttempt()
        val assessment = firstQuestionFragment.assessment
        // Nothing is saved for a closed assessment or a completed attempt; isClosed is checked
        // first, so a missing attempt on a closed assessment returns quietly, while on an open one
        // the assertion throws.
        if (assessment!!.isClosed() || attempt!!.isComplete) {
            return
        }
        val answers = attempt.answers
        val questionType = firstQuestionFragment.question
        // Other question types skip this block but still re-cache the attempt with its answers
        // unchanged.
        if (questionType!!.isMultipleChoice) {
            try {
                if (StringHelper.hasText(firstQuestionFragment.answerInput.getText().toString())) {
                    // The stored text is trimmed, so "  Paris " is saved as "Paris", with an empty
                    // options array beside it.
                    answers.put(firstQuestionFragment.question!!.id, JsonBuilder().putString("answer_text", firstQuestionFragment.answerInput.getText().trim().toString()).putArray("options", JSONArray()).build())
                } else if (answers.has(firstQuestionFragment.question!!.id)) {
                    answers.remove(firstQuestionFragment.question!!.id)
                }
            } catch (e: JSONException) {
                // JSON errors are rethrown unchecked, so a failed write crashes instead of being
                // ignored.
                throw RuntimeException(e)
            }
        }
        // The cached attempt is rebuilt from only the assessment id, the original start time and
        // the answers object.
        firstQuestionFragment.repository!!.cacheItem(AssessmentAttempt(JsonBuilder().putString("assessment_id", assessment.identity).putTime("start_time", attempt.startTime).putObject("assessment_answers", answers).build()))
    }

    override fun updateViews() {
        val attempt = loadAttempt()
        // A closed assessment disables input without reading the attempt; otherwise the attempt
        // must exist or the assertion throws.
        if (this.assessment!!.isClosed()) {
            this.answerInput.setEnabled(false)
        } else if (attempt!!.isComplete) {
            this.answerInput.setEnabled(false)
        }
    }

    fun trySubmit(): Boolean {
        // Submitting happens only while the fragment is attached, and only through runIfAllowed
        // for this level.
        if (isAttached()) {
            PermissionHelper.runIfAllowed(getActivity(), getLevel(), {
                submitAnswer(this@QuestionFragment)
            })
        }
        // The result is false on every path, whether or not an answer was written.
        return false
    }
}
