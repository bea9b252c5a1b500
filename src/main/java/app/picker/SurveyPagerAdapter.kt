/*
 * Provides one QuestionFragment page per question of a single Survey2. Each page gets its settings
 * as Bundle arguments: level as JSON, the survey as a string, the question id, the feature id and
 * the position. Each page is also kept in a map by position so callers can reach it through
 * `getFragment`.
 */
package app.picker

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.defaults.Level
import app.model.Survey2
import java.util.HashMap

class SurveyPagerAdapter(fm: FragmentManager, private val level: Level,
                         private val featureId: String,
                         private val survey: Survey2) : FragmentStatePagerAdapter(fm) {

    /**
     * The pager calls `getItem` again when it recreates a page, which overwrites the entry for
     * that position with the newer fragment.
     */
    private val fragments = HashMap<Int, SurveyPage>()
    private val questionCount: Int

    init {
        // The page count is read once, so later changes to the survey do not change the number of
        // pages.
        questionCount = survey.questionCount
    }

    override fun getCount(): Int {
        return questionCount
    }

    override fun getItem(position: Int): Fragment {

        val fragment = QuestionFragment()
        val args = Bundle()
        args.putString("level", level.toJsonString())
        args.putString("survey", survey.toString())
        // The question is picked by page position, so page 0 asks `questions[0]`.
        args.putString("question_id", survey.questions[position].id)
        args.putString("feature_id", featureId)
        args.putInt("position", position)

        fragment.arguments = args
        fragment.readArguments()
        fragment.loadContent()

        fragments[position] = fragment
        return fragment
    }

    fun getFragment(position: Int): SurveyPage? {

        return fragments[position]
    }
}
