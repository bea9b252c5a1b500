package io.aida.plato.activities.navigation

import app.agenda.SessionFragment
import app.challenges.ChallengeListFragment
import app.chat.ui.BaseFragment
import app.medals.ui.OfflineGameDetailFragment
import app.picker.HostFragment
import app.presentation.PresentationFragment
import app.teltevex.TelteVexFragment
import assessment.AssessmentFragment
import briridex.EventDetailFragment
import lessons.LessonsFragment
import puzzle.PuzzleFragment

/**
 * One item of a feature in a sheet: the feature's screen, given the item as "item_id" in its
 * arguments, so the screen opens on that item; an agenda's session, an event calendar's event and
 * a survey, assessment, presentation, lesson, challenge, contest, offline game or puzzle (by the "feature_type" extra) have their own detail
 * screens. Extras: "feature_id", "item_id", and optionally "feature_type", "config" and "title".
 */
class FeatureItemModalActivity : FeatureModalActivity() {

    override fun createFragment(): BaseFragment {
        val fragment = super.createFragment()
        fragment.requireArguments().putString("item_id", extras!!.getString("item_id"))
        // A survey, assessment, presentation or lesson opens on its own screen, also when it
        // belongs to a learning module.
        val itemType = extras!!.getString("feature_type")
        val detail: BaseFragment = when {
            feature().isType("Agenda") -> SessionFragment()
            feature().isType("EventCalendar") -> EventDetailFragment()
            itemType == "Surveys" -> HostFragment()
            itemType == "Assessments" -> AssessmentFragment()
            itemType == "Presentations" -> PresentationFragment()
            itemType == "LearningModule" -> LessonsFragment()
            itemType == "Challenges" -> ChallengeListFragment()
            itemType == "TelteVex" -> TelteVexFragment()
            itemType == "OfflineGame" -> OfflineGameDetailFragment()
            itemType == "Puzzle" -> PuzzleFragment()
            else -> return fragment
        }
        detail.arguments = fragment.requireArguments()
        return detail
    }
}
