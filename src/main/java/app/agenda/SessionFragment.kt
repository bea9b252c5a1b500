package app.agenda

import android.content.Intent
import android.view.LayoutInflater
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MutableLiveData
import app.agenda2.SessionDetailView
import app.chat.ui.BaseBindingFragment
import app.feature2.CheckinRepository
import app.feature2.EventTracker
import app.feature2.EventsCallback
import app.feature2.ResultCallback
import app.feature2.SessionApi
import app.feature2.SessionRatingFeature
import app.feature2.SessionRsvpApi
import app.model.AgendaItemList
import app.model.Session
import app.model.TrackList
import app.model.User2
import app.model.UserList
import app.model.VenueList3
import app.ui.binding.SessionDetailBinding
import app.util.IntentBuilder
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import io.aida.plato.activities.connects.UserModalActivity

/**
 * Detail of one agenda session, opened by SessionModalActivity with the agenda's "feature_id" and
 * the session's identity as "item_id". SessionDetailView binds it: time, place, speakers, RSVP,
 * rating, notes, check-in, bookmark and sub-sessions.
 */
class SessionFragment : BaseBindingFragment<SessionDetailBinding>() {

    lateinit var posthogService: EventTracker
    val fragmentTag: String = "session"
    val firebaseAuth: FirebaseAuth by lazy { FirebaseAuth.getInstance(FirebaseApp.getInstance()) }

    /** The session's attendees, refreshed by runSetupLiveData. */
    val liveAttendees = MutableLiveData<List<*>>(ArrayList<Any?>())

    private lateinit var sessionsService: SessionApi
    private lateinit var agendaFeatureId: String
    private lateinit var sessionIdentity: String
    private var session: Session? = null
    private var detailView: SessionDetailView? = null

    /** The check-in scanner's answer refreshes the check-in banner. */
    private val scanResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        detailView?.refreshCheckin()
    }

    override fun inflateBinding(layoutInflater: LayoutInflater): SessionDetailBinding {
        return SessionDetailBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        agendaFeatureId = args.getString("feature_id")!!
        sessionIdentity = args.getString("item_id")!!
        sessionsService = SessionApi(requireActivity(), agendaFeatureId, level)
        posthogService = EventTracker(requireActivity(), level)
    }

    override fun onInitView() {
        posthogService.trackEvent(fragmentTag, "open")
        val organisation = level.createSettingsLoader(requireActivity()).community
        val agendaConfig = EventConfigFlags(organisation.findFeatureById(agendaFeatureId)!!.config)
        sessionsService.loadAgenda(organisation.timeZone, agendaConfig,
            object : EventsCallback<AgendaItemList>(this) {
                override fun onLoaded(success: Boolean, result: AgendaItemList) {
                    if (!isAttached) return
                    val found = result.findSession(sessionIdentity) ?: return
                    session = found
                    bindSession(found)
                    revealContent()
                }
            })
    }

    private fun bindSession(session: Session) {
        val activity = requireActivity()
        val feature = level.createSettingsLoader(activity).community.findFeatureById(agendaFeatureId)!!
        // The sub-sessions start narrowed to the user's own when the agenda asked for it.
        val view = SessionDetailView(
            activity, this, level, feature, binding, themer, localiser, sessionsService, userService,
            SessionRsvpApi(activity, agendaFeatureId, level),
            SessionRatingFeature(activity, agendaFeatureId, level),
            CheckinRepository(activity, agendaFeatureId, level),
            EventConfigFlags(feature.config), session, scanResult,
            TrackList(), VenueList3(), UserList(),
            requireArguments().getBoolean("show_only_my_sessions"), false, false
        )
        detailView = view
        view.bind()
    }

    override fun onResume() {
        super.onResume()
        // Notes may have been edited in NotesModalActivity.
        detailView?.bindNotes()
    }

    /** True while the fragment still has its activity and view. */
    fun isAlive(): Boolean = isAttached

    /**
     * Loads the first page of the session's accepted RSVPs into liveAttendees.
     */
    fun runSetupLiveData() {
        sessionsService.listRsvps(1, null, sessionIdentity, object : ResultCallback<List<*>>() {
            override fun onSuccess(result: List<*>) {
                if (isAttached) liveAttendees.value = result
            }
        })
    }

    /** Opens the profile of [user]. */
    fun showUserProfile(user: User2) {
        val intent = Intent(requireActivity(), UserModalActivity::class.java)
        IntentBuilder(intent).withLevel(level)
            .put("user", user.toString())
            .commit()
        startActivity(intent)
    }
}
