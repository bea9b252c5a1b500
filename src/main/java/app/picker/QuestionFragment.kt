/*
 * Shows one survey question as a page and keeps its answer in step with a locally cached answer
 * record. Arguments give the survey JSON, question id and position. bindQuestion then chooses one
 * input widget for the question's kind and restores any stored answer into it. onContentShown
 * locks the inputs once the survey is closed or the answer is complete. saveAnswer reads the
 * visible input back into the answer JSON and caches it. validate decides from a single-choice
 * selection whether the survey ends or jumps to another question.
 */
package app.picker

import io.aida.plato.R

import app.chat.ui.BaseFragment
import app.chat.ui.Localiser
import app.comments.list.ItemTypePair
import app.feature2.AnswerLoader
import app.model.AnswerOption
import app.model.OptionList
import app.model.Survey
import app.model.Survey2
import app.model.SurveyQuestion
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.aida.plato.components.aspectviews.AspectImageView
import io.aida.plato.components.slider.DiscreteSlider
import app.media.ImageRequest
import org.json.JSONArray
import org.json.JSONException
import org.greenrobot.eventbus.EventBus
import app.util.ImageUtils
import app.util.PermissionHelper
import app.util.StringUtils
import app.image.ImageLoader
import app.json.JsonArrayBuilder
import app.json.JsonBuilder
import app.json.JsonParser
import app.drag.DragCallback

class QuestionFragment : BaseFragment(), SurveyPage {

    private var questionText: TextView? = null
    private var optionsList: RecyclerView? = null
    private var questionImage: AspectImageView? = null
    private var choiceAdapter: ChoiceAdapter? = null
    private var featureId: String? = null
    private var headerLayout: LinearLayout? = null
    private var question: SurveyQuestion? = null
    private var survey: Survey2? = null
    private var commentInput: EditText? = null
    private var ratingList: RecyclerView? = null
    private var sliderLayout: RelativeLayout? = null
    private var minLabel: TextView? = null
    private var maxLabel: TextView? = null
    private var slider: DiscreteSlider? = null
    private var valueLabel: TextView? = null
    private var clearButton: TextView? = null
    private var ratingAdapter: ProgressAdapter? = null
    private var rankingList: RecyclerView? = null
    private var rankingAdapter: OptionListAdapter? = null
    private var answerLoader: AnswerLoader? = null
    private var counterLabel: TextView?= null
    private var instructionLabel: TextView? = null
    private var divider: View?= null
    private var iconView: ImageView? = null
    private var rootLayout: RelativeLayout? = null
    private var emptyLayout: LinearLayout? = null
    private var contentLayout: LinearLayout? = null
    /**
     * Zero-based index of this page taken from the arguments; the counter shows it plus one.
     */
    private var position: Int = 0
    /**
     * Released and cleared in dispose; nulling it makes a second dispose call do nothing.
     */
    private var subscriptions: ImageRequest? = null
    /**
     * Created only for the ranking branch to allow drag reordering; onContentShown detaches it to
     * stop dragging once the answer is locked.
     */
    private var touchHelper: ItemTouchHelper? = null

    /**
     * Builds a new AnswerLoader from featureId and level on each call and looks up the cached
     * answer by the survey's identity, so readArguments must have run first.
     */
    private fun loadAnswer(): Survey {
        return AnswerLoader(this.requireActivity(), this.featureId!!, this.level).findItem(this.survey!!.identity)
    }
    private fun bindQuestion() {
        // The counter reads position plus one over the survey's question count, e.g. position 2 in
        // a ten-question survey shows "3 of 10".
        this.counterLabel!!.setText((this.position + 1).toString() + " of " + this.survey!!.countQuestions())
        // Dropdown questions get a three-column grid and rating questions a ten-column grid; every
        // other kind uses a vertical list.
        var layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this.activity)
        if (this.question!!.isDropdownQuestion) {
            layoutManager = GridLayoutManager(this.activity, 3)
        } else if (this.question!!.isRatingQuestion) {
            layoutManager = GridLayoutManager(this.context, 10)
        }

        if (StringUtils.hasText(this.question!!.imageUrl)) {
            this.questionImage!!.setVisibility(View.VISIBLE)
            ImageLoader.load(this.questionImage!!, this.question!!.imageUrl)
        } else {
            this.questionImage!!.setVisibility(View.GONE)

        }

        this.questionText!!.setText(this.question!!.text)
        // All five answer inputs are hidden first, so exactly one branch below makes its own input
        // visible.
        this.commentInput!!.setVisibility(View.GONE)
        this.ratingList!!.setVisibility(View.GONE)
        this.sliderLayout!!.setVisibility(View.GONE)
        this.rankingList!!.setVisibility(View.GONE)
        this.optionsList!!.setVisibility(View.GONE)
        if (this.question!!.isMultipleChoice) {

            this.commentInput!!.setVisibility(View.VISIBLE)
            this.instructionLabel!!.setText(this.localiser.translate("assessment.labels.text"))
        } else if (this.question!!.isRatingQuestion) {

            this.ratingList!!.setVisibility(View.VISIBLE)
            this.ratingAdapter = ProgressAdapter(this.requireActivity(), this.themer, this.question!!.ratingShape, this.question!!.ratingScale, 0, false)
            this.ratingList!!.setLayoutManager(layoutManager)
            this.ratingList!!.setAdapter(this.ratingAdapter)
            this.instructionLabel!!.setText(this.localiser.translate("assessment.labels.rating"))
        } else if (this.question!!.isSliderQuestion) {

            this.sliderLayout!!.setVisibility(View.VISIBLE)
            this.minLabel!!.setText(this.question!!.sliderMin.toString())
            this.maxLabel!!.setText(this.question!!.sliderMax.toString())
            this.slider!!.setPosition(0)
            this.valueLabel!!.setText(this.question!!.sliderMin.toString())
            // One tick per step including both ends; for example, min 0, max 10 and step 2 give
            // (10 - 0) / 2 + 1 = 6 ticks.
            this.slider!!.setTickMarkCount((this.question!!.sliderMax - this.question!!.sliderMin) / this.question!!.sliderStepUp + 1)
            if (this.slider!!.getPosition() == 0) {
                this.clearButton!!.setVisibility(View.GONE)
            } else {
                this.clearButton!!.setVisibility(View.VISIBLE)
            }

            // Slider moves and the clear button are routed to onSliderChanged and onClearClicked,
            // which turn the tick index back into a displayed value.
            this.slider!!.setOnDiscreteSliderChangeListener(
                DiscreteSlider.OnDiscreteSliderChangeListener {
                    position -> onSliderChanged(this@QuestionFragment, position)
            })
            this.clearButton!!.setOnClickListener(View.OnClickListener {
                view -> onClearClicked(this@QuestionFragment, view)
            })
            this.instructionLabel!!.setText(this.localiser.translate("assessment.labels.slider"))
        } else if (this.question!!.isDateQuestion) {

            // The ranking list uses OptionListAdapter over the question's options, and
            // ItemTouchHelper with DragCallback lets the user reorder them by dragging.
            this.rankingList!!.setVisibility(View.VISIBLE)
            this.rankingAdapter = OptionListAdapter(this.requireActivity(), this.level, this.question!!.options, true)
            this.rankingList!!.setLayoutManager(layoutManager)
            this.rankingList!!.setAdapter(this.rankingAdapter)
            this.touchHelper = ItemTouchHelper(DragCallback(this.rankingAdapter!!, true, false, false))
            this.touchHelper!!.attachToRecyclerView(this.rankingList)
            this.instructionLabel!!.setText(this.localiser.translate("assessment.labels.ranking"))

        } else {

            // Single-choice, text and all remaining kinds share the ChoiceAdapter list; only the
            // instruction label differs between them.
            if (this.question!!.isSingleChoice) {

                this.instructionLabel!!.setText(this.localiser.translate("assessment.labels.single_select"))

            }
            else if(this.question!!.isTextQuestion) {

                // The label is picked from the selection limits, where zero counts as no limit.
                // Min and max both set give atleast_and_atmost, only min gives atleast, only max
                // gives atmost, and neither gives multi_select. For example, min 2 with max null
                // selects atleast.
                if(this.question!!.minSelections != null && this.question!!.minSelections != 0 && this.question!!.maxSelections != null && this.question!!.maxSelections != 0)
                {

                    this.instructionLabel!!.setText(this.localiser.translate("survey.labels.atleast_and_atmost", mapOf(
                        "min" to this.question!!.minSelections.toString(), "max" to this.question!!.maxSelections.toString())))

                }
                else if(this.question!!.minSelections != null && this.question!!.minSelections != 0)
                {

                    this.instructionLabel!!.setText(this.localiser.translate("survey.labels.atleast", mapOf(
                        "min" to this.question!!.minSelections.toString(), "max" to this.question!!.maxSelections.toString())))

                }
                else if(this.question!!.maxSelections != null && this.question!!.maxSelections != 0)
                {
                    this.instructionLabel!!.setText(this.localiser.translate("survey.labels.atmost", mapOf(
                        "min" to this.question!!.minSelections.toString(), "max" to this.question!!.maxSelections.toString())))
                }
                else{

                    this.instructionLabel!!.setText(this.localiser.translate("assessment.labels.multi_select"))

                }

            }

            this.choiceAdapter = ChoiceAdapter(this.requireActivity(), this.level, this.featureId!!, this.survey!!, this.question!!)
            this.optionsList!!.setVisibility(View.VISIBLE)
            this.optionsList!!.setLayoutManager(layoutManager)
            this.optionsList!!.setAdapter(this.wrapAdapter(this.choiceAdapter!!))

        }

        // The stored answer is restored only when PermissionHelper allows access for this activity
        // and level.
        if (PermissionHelper.canAccess(this.activity, this.level)) {

            val answer = this.loadAnswer()
            if (answer != null) {
                val comment = answer.getAnswer(this.question!!.id).answerText
                val rating = answer.getAnswer(this.question!!.id).rating
                val value = answer.getAnswer(this.question!!.id).sliderValue
                // Only the first stored value present is applied, checked in order: comment text,
                // then rating, then slider value, then the ranking order.
                if (StringUtils.hasText(comment)) {
                    this.commentInput!!.setText(comment)
                } else if (rating != null) {
                    this.ratingAdapter!!.setSelectedIndex(rating)
                } else if (value != null) {
                    // Converts a stored value back to a tick index; for example, value 6 with min
                    // 0 and step 2 gives position 3. The clear button is then shown only away from
                    // tick 0.
                    val position = (value - this.question!!.sliderMin) / this.question!!.sliderStepUp
                    this.slider!!.setPosition(position)
                    this.valueLabel!!.setText(value.toString())
                    this.clearButton!!.setVisibility(if (position == 0) View.GONE else View.VISIBLE)
                } else if (this.question!!.isDateQuestion) {

                    val selections = answer.getAnswer(this.question!!.id).optionIds
                    if (selections.size > 0) {

                        val options  = this.question!!.options
                        // Rebuilds the ranking in the stored id order. Ids with no matching option
                        // are dropped, and options that were never stored are left out. For
                        // example, stored [c, a] over options a, b, c shows c then a.
                        val map = options.associateBy { it.id }
                        if (this.rankingAdapter != null) {
                            val selectedOptions = arrayListOf<AnswerOption>()

                            for(selectedId in selections)
                            {
                                val option = map[selectedId]
                                if(option != null)
                                    selectedOptions.add(option)
                            }

                            this.rankingAdapter!!.updateOptions(OptionList(selectedOptions), true)
                        }

                    }
                }
            }

        }


    }

    /**
     * Works from the fragment passed in. Tick i maps to min + step × i, so with min 0 and step 2,
     * tick 3 shows 6. This label text is what saveAnswer later stores for slider questions.
     */
    private fun onSliderChanged(v: QuestionFragment, i: Int) {
        val sliderQuestion = v.question
        val value = sliderQuestion!!.sliderMin + sliderQuestion.sliderStepUp * i
        v.slider!!.setPosition(i)
        v.valueLabel!!.setText(value.toString())
        if (i == 0) {
            v.clearButton!!.setVisibility(View.GONE)
        } else {
            v.clearButton!!.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Moves the slider back to tick 0 and shows the minimum value, so the stored slider response
     * becomes the minimum again.
     */
    private fun onClearClicked(v: QuestionFragment, view: View) {
        val sliderQuestion = v.question
        v.valueLabel!!.setText(sliderQuestion!!.sliderMin.toString())
        v.slider!!.setPosition(0)
        v.clearButton!!.setVisibility(View.GONE)
    }

    override fun getLayoutId(): Int {

        return R.layout.question
    }

    /**
     * Binds the question before calling revealContent, so the chosen input is ready when the
     * content is shown.
     */
    override fun onInitView() {

        this.bindQuestion()
        this.revealContent()

    }

    override fun onSelected() {



    }

    /**
     * Returns early unless the survey is closed or the cached answer is marked complete. Otherwise
     * it disables every input, locks the rating, hides the clear button and reapplies the stored
     * ranking order.
     */
    override fun onContentShown() {

        val answer = this.loadAnswer()

        if (!this.survey!!.isClosed() && !answer.complete!!)
        {
            return
        }

        this.commentInput!!.setEnabled(false)

        if(this.ratingAdapter != null)
        {
            this.ratingAdapter!!.lock()
        }

        this.slider!!.setEnabled(false)
        // While locked, the slider is 56dp tall and match-parent wide, with 16dp side margins and
        // 4dp top and bottom margins.
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ImageUtils.dpToPx(56))
        layoutParams.setMargins(ImageUtils.dpToPx(16), ImageUtils.dpToPx(4), ImageUtils.dpToPx(16), ImageUtils.dpToPx(4))
        this.slider!!.setLayoutParams(layoutParams)
        this.clearButton!!.setVisibility(View.GONE)
        val selections = answer.getAnswer(this.question!!.id).optionIds
        val question = this.question
        val options  = question!!.options
        val map = options.associateBy { it.id }
        val adapter =  this.rankingAdapter


        if (adapter != null) {
            val selectedOptions = arrayListOf<AnswerOption>()

            for(selectedId in selections)
            {
                val option = map[selectedId]
                if(option != null)
                    selectedOptions.add(option)
            }

            adapter.updateOptions(OptionList(selectedOptions), false)
        }

        // Detaching the helper from its RecyclerView stops drag reordering of the locked ranking.
        val helper = this.touchHelper
        if (helper != null) {
            helper.attachToRecyclerView(null)
        }


    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // readArguments must come first because the AnswerLoader below dereferences featureId with
        // !!.
        this.readArguments()

        this.answerLoader = AnswerLoader(this.requireActivity(), this.featureId!!, this.level)
        this.localiser = Localiser(this.requireActivity(), this.level)

    }

    /**
     * Reads the page's question from its arguments; the pager calls this as soon as it sets them.
     */
    fun readArguments() {
        val arguments = this.getArguments()

        // The survey and question_id entries are dereferenced with !!, so a missing entry throws a
        // NullPointerException. A question_id not found in the survey leaves question null.
        this.featureId = arguments!!.getString("feature_id")

        val jsonSurvey = arguments.getString("survey")

        this.survey = Survey2(JsonParser.parseObject(jsonSurvey!!))
        val question_id = arguments.getString("question_id")!!

        this.position = arguments.getInt("position")
        this.question = this.survey!!.questions.findById(question_id)
    }

    override fun onDestroy() {

        this.dispose()
        super.onDestroy()

    }

    /**
     * bindQuestion and applyTheme dereference these fields with !!, so they must be bound before
     * either runs. The explicit casts throw ClassCastException if the layout uses a different view
     * type.
     */
    override fun bindViews() {

        this.divider = this.requireView().findViewById(R.id.divider)
        this.questionText = this.requireView().findViewById<View>(R.id.questionTextView) as TextView
        this.counterLabel = this.requireView().findViewById<View>(R.id.counter_label) as TextView
        this.instructionLabel = this.requireView().findViewById<View>(R.id.instruction_label) as TextView
        this.iconView = this.requireView().findViewById<View>(R.id.logoImageView) as ImageView
        this.questionImage = this.requireView().findViewById<View>(R.id.questionImage) as AspectImageView
        this.optionsList = this.requireView().findViewById<View>(R.id.optionsList) as RecyclerView
        this.headerLayout = this.requireView().findViewById<View>(R.id.headerLayout) as LinearLayout
        this.contentLayout = this.requireView().findViewById<View>(R.id.contentLayout) as LinearLayout
        this.commentInput = this.requireView().findViewById<View>(R.id.commentInput) as EditText
        this.ratingList = this.requireView().findViewById(R.id.ratingList)
        this.rankingList = this.requireView().findViewById(R.id.rankingList)
        this.sliderLayout = this.requireView().findViewById(R.id.sliderLayout)
        this.minLabel = this.requireView().findViewById(R.id.min_value)
        this.maxLabel = this.requireView().findViewById(R.id.max_value)
        this.slider = this.requireView().findViewById(R.id.slider)
        this.valueLabel = this.requireView().findViewById(R.id.value_label)
        this.clearButton = this.requireView().findViewById(R.id.clear_button)
        this.rootLayout = this.requireView().findViewById<View>(R.id.rootLayout) as RelativeLayout
        this.emptyLayout = this.requireView().findViewById(R.id.empty)

    }

    override fun applyTheme() {

        this.themer.styleRoot(this.requireView())

        this.themer.styleSection(this.headerLayout!!, listOf(this.counterLabel!!), listOf(this.questionText!!))
        this.themer.styleList(this.ratingList!!)
        this.rootLayout!!.setBackgroundColor(this.themer.backgroundColor)
        this.themer.styleEditTexts(listOf(this.commentInput!!))
        // The arrow icon is tinted with the theme's primary color. The slider thumb below is the
        // circle bitmap tinted with the secondary color.
        this.iconView!!.setImageBitmap(ImageUtils.tintedIcon(this.requireActivity(), R.drawable.arrow_down, this.themer.primaryColor))
        this.themer.styleLabels(this.requireView(), listOf(this.instructionLabel!!), emptyList())
        this.divider!!.setVisibility(View.GONE)
        this.themer.styleSection(this.sliderLayout!!, listOf(this.minLabel!!, this.maxLabel!!, this.clearButton!!), emptyList())

        this.themer.tintTexts(this.themer.primaryColor, listOf(this.valueLabel!!))

        this.clearButton!!.setTextColor(this.themer.accentColor)
        this.clearButton!!.setText(this.localiser.translate("global.labels.clear"))

        // Both backdrop colors use the primary color at alpha 1.0f, so the fill and the stroke
        // match.
        this.slider!!.setBackdropFillColor(ImageUtils.withAlpha(this.themer.primaryColor, 1.0f))
        this.slider!!.setBackdropStrokeColor(ImageUtils.withAlpha(this.themer.primaryColor, 1.0f))
        val drawable = BitmapDrawable(
            this.requireContext().getResources(),  ImageUtils.tintBitmap(this.requireContext(), ImageUtils.loadBitmap(this.requireContext().getResources(), R.drawable.circle_48), this.themer.secondaryColor))
        this.slider!!.setThumb(drawable)

    }

    override fun getQuestionId(): String {

        return this.question!!.id

    }
    /**
     * Returns early when the fragment is detached, when there is no survey or question, or when
     * the survey is not pending for the cached answer. Otherwise it writes the visible input into
     * the answers object under the question id.
     */
    override fun saveAnswer(): Boolean {

        if (!this.isAttached())
        {
            return false
        }
        else if (this.survey == null)
        {
            return false
        }

        val answer = this.loadAnswer()

        if (this.question == null || !this.survey!!.isPendingFor(answer))
        {
            return false
        }
        // This is the answers object of the loaded record. For question kinds not handled below,
        // it is written back unchanged.
        val answers = answer.answers
        if (this.question!!.isMultipleChoice)
        {
            try
            {

                // A non-blank comment is stored with an empty options array. A blank comment
                // removes any earlier entry, so the question reads as unanswered.
                if (StringUtils.hasText(this.commentInput!!.getText().toString()))
                {
                    val answerObject =  JsonBuilder().putString("answer_text", this.commentInput!!.getText().toString()).putArray("options", JSONArray()).build()
                    answers.put(this.question!!.id, answerObject)
                }
                else if (answers.has(this.question!!.id))
                {

                    answers.remove(this.question!!.id)

                }

            } catch (e: JSONException) {

                throw RuntimeException(e)

            }

        }
        else if (this.question!!.isRatingQuestion)
        {
            try
            {

                // Stores the adapter's selected index as answer_rating, or 0 when no rating
                // adapter was created.
                val answerObject = JsonBuilder().putString("answer_text", "").putInt("answer_rating", this.ratingAdapter?.getSelectedIndex() ?: 0).putArray("options", JSONArray()).build()
                answers.put(this.question!!.id, answerObject)


            } catch (e: JSONException) {

                throw RuntimeException(e)

            }

        }
        else if (this.question!!.isSliderQuestion)
        {
            try
            {

                // The slider response is the value label's text, which onSliderChanged and
                // onClearClicked keep in step with the slider position.
                val answerObject = JsonBuilder().putString("answer_text", "").putString("slider_response", this.valueLabel?.text.toString()).putArray("options", JSONArray()).build()
                answers.put(this.question!!.id, answerObject)


            } catch (e: JSONException) {

                throw RuntimeException(e)

            }

        }
        else if (this.question!!.isDateQuestion)
        {

            // Option ids are stored in the adapter's current order, which preserves the user's
            // drag ranking.
            val optionIds = JsonArrayBuilder()
            for(o in this.rankingAdapter!!.getOptions())
            {
                optionIds.add(o.id)
            }

            val answerObject = JsonBuilder().putString("answer_text", "").putArray("options", optionIds.build()).build()
            try
            {
                // In this branch a JSONException is only printed, unlike the branches above, which
                // rethrow it as a RuntimeException.
                answers.put(this.question!!.id, answerObject)
            } catch (exception: JSONException) {
                exception.printStackTrace()
            }
        }

        // The whole record is cached with is_complete set to false, and an event carrying the
        // survey's string form and Survey2.surveyName is posted on the default EventBus.
        val answerObject = JsonBuilder().putString("survey_id", this.survey!!.identity).putObject("survey_answers", answers).putBoolean("is_complete", false).build()
        this.answerLoader!!.cacheItem(Survey(answerObject))
        EventBus.getDefault().post(ItemTypePair(this.survey!!.toString(), Survey2.surveyName))

        return false
    }

    override fun dispose() {
        if (this.subscriptions != null) {
            this.subscriptions!!.stop()
            this.subscriptions!!.release()
            this.subscriptions = null
        }
    }

    /**
     * Only single-choice questions can produce anything other than PageRule(false, null).
     */
    override fun validate(answer: Survey?): PageRule {
        if (this.question == null) {

            return PageRule(false, null)
        } else if (this.question!!.isSingleChoice) {
            // Uses the answer passed in, or loads the cached one when it is null. Anything other
            // than exactly one selected id gives PageRule(false, null).
            val selections = (answer ?: this.loadAnswer()).getAnswer(this.question!!.id).optionIds
            if (selections.size != 1)
            {
                return PageRule(false, null)
            }

            // With exactly one id, the last index is that id; an id matching no option also gives
            // PageRule(false, null).
            val selectedOption  = this.question!!.options.findOptionById(selections[selections.size - 1]) ?: return PageRule(false, null)

            // An end-of-survey option gives PageRule(true, null). An option with a next question
            // id returns that id, e.g. nextQuestionId "q7" gives PageRule(false, "q7").
            if(selectedOption.isEndOfSurvey())
            {
                return PageRule(true, null)
            }

            else if(selectedOption.nextQuestionId != null)
            {
                return PageRule(false, selectedOption.nextQuestionId)
            }

            else{
                return PageRule(false, null)
            }

        } else {
            return PageRule(false, null)
        }
    }

}
