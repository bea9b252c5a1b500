package app.agenda

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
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
import app.session.live.LiveStreamAgoraPresenter
import app.session.live.RtmpStreamPresenter
import app.session.live.SessionController
import app.session.live.SessionStatusPresenter
import app.session.live.WebStreamPresenter
import app.ui.binding.MainScreenBinding
import app.ui.binding.SessionDetailBinding
import app.util.IntentBuilder
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import io.aida.plato.R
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
    val liveAttendees = MutableLiveData<List<User2>>(ArrayList())

    private lateinit var sessionsService: SessionApi
    private lateinit var agendaFeatureId: String
    private lateinit var sessionIdentity: String
    private var session: Session? = null
    private var detailView: SessionDetailView? = null
    private var liveController: SessionController? = null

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
        // pause() arms the live part (the play image) while the screen is in front; resume() takes it back.
        liveController = liveController(activity, session)?.also { it.start(); if (isResumed) it.pause() }
    }

    /** The session's live part below its details: the status card, else while live its web, RTMP or Agora stream. */
    private fun liveController(activity: androidx.fragment.app.FragmentActivity, session: Session): SessionController? {
        if (session.statusMessage == null && !session.isLive) return null
        val live = MainScreenBinding.inflate(layoutInflater, binding.root, false)
        (binding.locationIcon.parent as ViewGroup).addView(live.root, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT).apply { addRule(RelativeLayout.BELOW, R.id.location_icon) })
        return when {
            session.statusMessage != null -> SessionStatusPresenter(activity, live, session)
            session.embedUrl != null -> WebStreamPresenter(activity, live, sessionsService, userService, session)
            session.rtmpUrl != null -> RtmpStreamPresenter(activity, live, sessionsService, userService, session,
                FirebaseDatabase.getInstance(FirebaseApp.getInstance("nunify-fb"), "https://nunify-fb.firebaseio.com/")
                    .getReference("orgs/${level.getId()}"), themer)
            // The Agora tiles are named from liveAttendees, which the Firebase sign-in fills.
            else -> LiveStreamAgoraPresenter(activity, level, this, live, themer, localiser, sessionsService,
                userService, session, liveAttendees).also { userService.fetchFirebaseToken(FirebaseTokenCallback(this)) }
        }
    }

    override fun onPause() {
        liveController?.resume()
        super.onPause()
    }

    override fun onDestroyView() {
        liveController?.stop()
        liveController = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Notes may have been edited in NotesModalActivity.
        detailView?.bindNotes()
        liveController?.pause()
    }

    /** True while the fragment still has its activity and view. */
    fun isAlive(): Boolean = isAttached

    /**
     * Loads the first page of the session's accepted RSVPs into liveAttendees.
     */
    fun runSetupLiveData() {
        sessionsService.listRsvps(1, null, sessionIdentity, object : ResultCallback<List<*>>() {
            override fun onSuccess(result: List<*>) {
                if (isAttached) liveAttendees.value = result.filterIsInstance<User2>()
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
