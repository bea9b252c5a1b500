/*
 * Pages through an assessment's questions, one QuestionFragment per page, in an order fixed on
 * first open. On construction it loads the question ids saved by AssessmentSubmitRepository. If
 * the list is empty, it optionally shuffles the questions, collects ids and saves them, so
 * reopening keeps the same order. getItem passes each page its question id along with the level,
 * assessment and feature id, and records the fragment for getFragmentAt.
 */
package assessment

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.defaults.Level
import app.feature2.AssessmentSubmitRepository
import app.model.Assessment
import app.model.AnswerList
import app.model.StringIdList as QuestionIdList

@Suppress("DEPRECATION")
class AssessmentPagerAdapter(
    fm: FragmentManager,
    private val level: Level,
    context: Context,
    private val featureId: String,
    private val assessment: Assessment
) : FragmentStatePagerAdapter(fm) {

    private var assessmentList = assessment.questions
    /**
     * The page count is fixed at construction from questionCount and is also the count passed to
     * collectIds.
     */
    private val count: Int = assessment.questionCount
    private val fragments = ArrayList<QuestionFragment>()
    private val repository = AssessmentSubmitRepository(context, featureId, level, assessment.identity)
    private var questionIds = repository.loadQuestionIds() as QuestionIdList?

    init {
        // A stored id list must exist, since the !! throws on null; only an empty list triggers
        // generating a new order.
        if (questionIds!!.isEmpty()) {
            if (assessment.jumbleQuestions) {
                assessmentList = shuffleQuestions(assessmentList)
            }
            questionIds = assessmentList!!.collectIds(count)
            repository.submitQuestionIds(questionIds!!)
        }
    }

    override fun getItem(position: Int): Fragment {
        val questionFragment = QuestionFragment()
        val arguments = Bundle()
        arguments.putString("level", level.toJsonString())
        arguments.putString("assessment", assessment.toString())
        arguments.putString("question_id", questionIds!![position])
        arguments.putString("feature_id", featureId)
        arguments.putInt("position", position)
        questionFragment.arguments = arguments
        questionFragment.loadContent()
        // The list is padded so the index exists before the slot is set: opening page 2 first
        // fills indices 0 to 2 with this fragment until those pages are created themselves.
        while (fragments.size <= position) {
            fragments.add(questionFragment)
        }
        fragments[position] = questionFragment
        return questionFragment
    }

    override fun getCount(): Int {
        return count
    }

    /**
     * Returns the fragment last created for index; an index beyond any page created so far throws
     * IndexOutOfBoundsException.
     */
    fun getFragmentAt(index: Int): QuestionFragment {
        return fragments[index]
    }

    /**
     * Shuffles the list in place and returns that same list.
     */
    private fun shuffleQuestions(assessments: AnswerList?): AnswerList {
        assessments!!.shuffle()
        return assessments
    }
}
