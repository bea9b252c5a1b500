/*
 * Drives synchronisation for every feature in the loaded settings. syncAll first starts the
 * user-level loads in registerListeners, then walks settings.features and, by type, calls
 * companion helpers that build per-feature clients keyed by feature.id and call their syncAll or
 * syncAllWithCallback. Every step is wrapped in a PermissionHelper call, and the whole pass sits
 * in one try block that reports to Sentry. The nested callbacks only cast each result to the
 * expected type and discard it.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.model.AgendaItemList
import app.model.Challenge
import app.model.ChallengeList
import app.model.ContactList
import app.model.EngagementItem
import app.model.Feature
import app.model.JobBoard
import app.model.RegistrationList
import app.model.SectionList2
import app.model.Speaker
import app.util.PermissionHelper
import io.sentry.Sentry

class ContentSyncer {

    fun syncAll(appContext: Context, level: Level) {
        try {
            // User-level loads start before any feature work; their results go to callbacks whose
            // onData bodies are empty.
            PermissionHelper.runIfPermitted(appContext, level) { registerListeners(appContext, level) }

            // Settings are loaded once per call to syncAll and reused for the whole loop.
            val settings = level.createSettingsLoader(appContext).load()
            // Types are checked independently, so one feature can trigger several helpers; e.g. a
            // feature whose only type is Engagement runs syncPolls, syncAssessments, the survey
            // step, syncPuzzles and the engagement challenge loop, but not syncChallenges.
            for (feature in settings.features) {
                if (feature.hasType("Polls") || feature.hasType("Engagement")) {
                    PermissionHelper.runIfPermitted(appContext, level) { syncPolls(appContext, feature, level) }
                }
                if (feature.hasType("Agenda")) {
                    PermissionHelper.runIfPermitted(appContext, level) { syncAgenda(appContext, feature, level) }
                }
                if (feature.hasType("EventCalendar")) {
                    PermissionHelper.runIfPermitted(appContext, level) { syncEventCalendar(appContext, feature, level) }
                }
                if (feature.hasType("Assessments") || feature.hasType("Engagement")) {
                    PermissionHelper.runIfPermitted(appContext, level) { syncAssessments(appContext, feature, level) }
                }
                if (feature.hasType("Surveys") || feature.hasType("Engagement")) {
                    // Unlike the other types, surveys use runIfPermittedOr with two actions:
                    // syncSurveys first, syncSurveyDetails second.
                    PermissionHelper.runIfPermittedOr(appContext, level,
                            { syncSurveys(appContext, feature, level) },
                            { syncSurveyDetails(appContext, feature, level) })
                }
                if (feature.hasType("Puzzle") || feature.hasType("Engagement")) {
                    PermissionHelper.runIfPermitted(appContext, level) { syncPuzzles(appContext, feature, level) }
                }
                if (feature.hasType("Gallery")) {
                    PermissionHelper.runIfPermitted(appContext, level) { syncGalleries(appContext, feature, level) }
                }
                if (feature.hasType("Workforce")) {
                    PermissionHelper.runIfPermitted(appContext, level) { syncWorkforce(appContext, feature, level) }
                }
                if (feature.hasType("Presentations")) {
                    PermissionHelper.runIfPermitted(appContext, level) { syncPresentations(appContext, feature, level) }
                }
                // Challenges and Engagement take separate paths; a feature typed as both syncs
                // answers for ChallengesFeature's list and for the challenges inside its
                // engagement item.
                if (feature.hasType("Challenges") || feature.hasType("Engagement")) {
                    if (feature.hasType("Challenges")) {
                        PermissionHelper.runIfPermitted(appContext, level) { syncChallenges(appContext, feature, level) }
                    }
                    if (feature.hasType("Engagement")) {
                        // When the id is null, its feature.id!! throws straight into the outer
                        // catch.
                        PermissionHelper.runIfPermitted(appContext, level) {
                            val engagement = EngagementFeature(appContext, feature.id!!, level).getRepositoryData() as EngagementItem

                            // Only engagement entries whose isChallenge() is true are synced, each
                            // by the identity of its session view, with the same
                            // ChallengeAnswerFeature call that syncChallenges makes.
                            val challenges = engagement.filter { it.isChallenge() }
                            for (challenge in challenges) {
                                ChallengeAnswerFeature(appContext, level, feature.id, challenge.asSession().identity).syncAll()
                            }
                        }
                    }
                }
                if (feature.hasType("LearningModule")) {
                    PermissionHelper.runIfPermitted(appContext, level) { syncLearningModules(appContext, feature, level) }
                }
                // Contacts and exhibitors share one helper.
                if (feature.hasType("MyContacts") || feature.hasType("Exhibitors")) {
                    PermissionHelper.runIfPermitted(appContext, level) { syncContacts(appContext, feature, level) }
                }
            }
        } catch (e: Exception) {
            // Any exception reaching here ends the loop, so features later in settings.features
            // are skipped for this pass; it is reported and not rethrown.
            Sentry.captureException(e)
        }

    }

    /**
     * Starts five loads on a new UserService, each with its own callback; since every onData is
     * empty, only the effects of the loads themselves remain.
     */
    private fun registerListeners(appContext: Context, level: Level) {
        val api = UserService(appContext, level)

        api.loadSpeaker(EventSyncCallback())
        api.loadSections(ItemSyncCallback())
        api.loadRegistrations(SessionSyncCallback())
        api.loadContacts(ProfileSyncCallback())
        api.loadAgenda(AgendaSyncCallback())
    }

    /**
     * onSuccess casts data to Speaker before handing it to onData, so a result of another type
     * throws ClassCastException inside the callback; the other sync callbacks follow the same
     * pattern with their own types.
     */
    internal class EventSyncCallback : ResultCallback<Any>() {
        override fun onSuccess(data: Any) {
            onData(data as Speaker)
        }

        override fun onFailure(from: List<*>?) {}

        fun onData(data: Speaker) {}
    }

    internal class ItemSyncCallback : ResultCallback<Any>() {
        override fun onSuccess(data: Any) {
            onData(data as SectionList2)
        }

        override fun onFailure(from: List<*>?) {}

        fun onData(data: SectionList2) {}
    }

    internal class SessionSyncCallback : ResultCallback<Any>() {
        override fun onSuccess(data: Any) {
            onData(data as RegistrationList)
        }

        override fun onFailure(from: List<*>?) {}

        fun onData(data: RegistrationList) {}
    }

    internal class ProfileSyncCallback : ResultCallback<Any>() {
        override fun onSuccess(data: Any) {
            onData(data as ContactList)
        }

        override fun onFailure(from: List<*>?) {}

        fun onData(data: ContactList) {}
    }

    internal class AgendaSyncCallback : ResultCallback<Any>() {
        override fun onSuccess(data: Any) {
            onData(data as AgendaItemList)
        }

        override fun onFailure(from: List<*>?) {}

        fun onData(data: AgendaItemList) {}
    }

    /**
     * This and the next two callbacks receive string ids from syncAllWithCallback in the companion
     * helpers and discard them.
     */
    internal class ActivityIdCallback : ResultCallback<Any>() {
        override fun onSuccess(data: Any) {
            onData(data as String)
        }

        override fun onFailure(from: List<*>?) {}

        fun onData(data: String) {}
    }

    internal class SurveyIdCallback : ResultCallback<Any>() {
        override fun onSuccess(data: Any) {
            onData(data as String)
        }

        override fun onFailure(from: List<*>?) {}

        fun onData(data: String) {}
    }

    internal class ItemIdCallback : ResultCallback<Any>() {
        override fun onSuccess(data: Any) {
            onData(data as String)
        }

        override fun onFailure(from: List<*>?) {}

        fun onData(data: String) {}
    }

    /**
     * Each helper asserts feature.id with !! on first use, so a feature without an id throws
     * before any client is built.
     */
    companion object {

        private fun syncPolls(appContext: Context, feature: Feature, level: Level) {
            val polls = PollsSync(appContext, feature.id!!, level)
            polls.syncAll()
        }

        /**
         * Both clients are built before either syncs; RSVPs sync before ratings, and an exception
         * from rsvps.syncAll skips the ratings.
         */
        private fun syncAgenda(appContext: Context, feature: Feature, level: Level) {
            val rsvps = SessionRsvpApi(appContext, feature.id!!, level)
            val ratings = SessionRatingFeature(appContext, feature.id!!, level)
            rsvps.syncAll()
            ratings.syncAll()
        }

        /**
         * Same order as syncAgenda, with event-calendar clients.
         */
        private fun syncEventCalendar(appContext: Context, feature: Feature, level: Level) {
            val rsvps = EventRsvpsFeature(appContext, feature.id!!, level)
            val ratings = EventRatingsFeature(appContext, feature.id!!, level)
            rsvps.syncAll()
            ratings.syncAll()
        }

        private fun syncAssessments(appContext: Context, feature: Feature, level: Level) {
            val client = AssessmentResultRepository(appContext, feature.id!!, level)
            client.syncAll()
        }

        private fun syncSurveys(appContext: Context, feature: Feature, level: Level) {
            val api = AnswerLoader(appContext, feature.id!!, level)
            api.syncAll()
        }

        /**
         * Ids passed to SurveyIdCallback are discarded.
         */
        private fun syncSurveyDetails(appContext: Context, feature: Feature, level: Level) {
            val syncApi = SurveysSync(appContext, feature.id!!, level)
            syncApi.syncAllWithCallback(SurveyIdCallback())
        }

        private fun syncPuzzles(appContext: Context, feature: Feature, level: Level) {
            val results = PuzzleResultRepository(appContext, feature.id!!, level)
            results.syncAll()
        }

        /**
         * Albums sync first, then GalleryViewStore with ItemIdCallback, which discards the ids.
         */
        private fun syncGalleries(appContext: Context, feature: Feature, level: Level) {
            val albums = AlbumGalleryFeature(appContext, feature.id!!, level, "")
            albums.syncAll()

            val uploads = GalleryViewStore(appContext, feature.id, level)
            uploads.syncAllWithCallback(ItemIdCallback())
        }

        /**
         * Shifts sync first; then the job board is read from JobsConfigFeature's repository and
         * its isWorker flag configures JobLogSubmitter, and the cast throws if that repository
         * holds anything other than a JobBoard.
         */
        private fun syncWorkforce(appContext: Context, feature: Feature, level: Level) {
            val shifts = JobCallFeature(appContext, feature.id!!, level)
            shifts.syncAll()

            val assignments = JobsConfigFeature(appContext, feature.id, level).getRepositoryData() as JobBoard
            val forms = JobLogSubmitter(appContext, feature.id, level, assignments.isWorker)
            forms.syncAllWithCallback(ActivityIdCallback())
        }

        private fun syncPresentations(appContext: Context, feature: Feature, level: Level) {
            val slides = PresentationFinishFeature(appContext, feature.id!!, level)
            slides.syncAll()
        }

        /**
         * Reads the challenge list from the repository and runs one ChallengeAnswerFeature sync
         * per entry; an empty list syncs nothing.
         */
        private fun syncChallenges(appContext: Context, feature: Feature, level: Level) {
            val challenges = ChallengesFeature(appContext, feature.id!!, level).getRepositoryData() as ChallengeList

            for (challenge in challenges) {
                ChallengeAnswerFeature(appContext, level, feature.id, (challenge as Challenge).identity).syncAll()
            }
        }

        /**
         * Reuses the clients of the presentations, surveys and assessments helpers, in that order,
         * all keyed by the same feature id.
         */
        private fun syncLearningModules(appContext: Context, feature: Feature, level: Level) {
            val slides = PresentationFinishFeature(appContext, feature.id!!, level)
            slides.syncAll()

            val matching = AnswerLoader(appContext, feature.id, level)
            matching.syncAll()

            val flashcards = AssessmentResultRepository(appContext, feature.id, level)
            flashcards.syncAll()
        }

        private fun syncContacts(appContext: Context, feature: Feature, level: Level) {
            val connections = MyContactsFeature(appContext, feature.id!!, level)
            connections.syncAll()
        }
    }
}
