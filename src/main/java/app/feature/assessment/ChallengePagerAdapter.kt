/*
 * Supplies one AssessmentFragment page per question of a challenge task to a ViewPager. The page
 * count comes from getQuestionCount(), and getItem packs the level, task, challenge, question id,
 * feature id and position into each new fragment's arguments as strings. Pages are built only when
 * the pager asks for them, so getFragment finds only positions that getItem has already produced.
 */
package app.feature.assessment

import app.model.Challenge
import app.model.ChallengeTask
import app.defaults.Level

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.Fragment

import java.util.ArrayList

class ChallengePagerAdapter(
    fm : FragmentManager,
    private val level: Level,
    context : Context,
    private val featureId: String,
    private val challenge : Challenge,
    private val challengeTask : ChallengeTask
) : FragmentStatePagerAdapter(fm) {

    private val fragments = ArrayList<AssessmentFragment>()
    private val fragmentsByPosition = HashMap<Int, AssessmentFragment>()
    private val questions = challengeTask.questionBank
    private val questionCount = challengeTask.getQuestionCount()


    override fun getCount(): Int {
        return questionCount
    }

    /**
     * Builds a new fragment on every call and takes the question id from questionList() at the
     * same index, so questionList() must hold at least getQuestionCount() entries or this indexing
     * throws.
     */
    override fun getItem(position: Int): Fragment {
        val fragment = AssessmentFragment()
        val args = Bundle()
        args.putString("level", level.toJsonString())
        args.putString("challenge_task", challengeTask.toString())
        args.putString("challenge", challenge.toString())
        args.putString("question_id", challengeTask.questionList()[position].id)
        args.putString("feature_id", featureId)
        args.putInt("position", position)
        fragment.arguments = args
        fragment.loadContent()
        // Stores by position, replacing any earlier fragment created for the same position.
        // getFragment looks fragments up by position.
        fragmentsByPosition[position] = fragment
        return fragment
    }

    /**
     * getValue throws NoSuchElementException when getItem has not yet built a page for this
     * position, so callers must only ask for pages the pager has already created.
     */
    fun getFragment(position: Int): AssessmentFragment {
        return fragmentsByPosition.getValue(position)
    }
}
