package app.agenda

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.MutableLiveData
import app.chat.ui.BaseBindingFragment
import app.feature2.EventTracker
import app.feature2.EventsCallback
import app.feature2.ResultCallback
import app.feature2.SessionApi
import app.model.AgendaItemList
import app.model.Session
import app.model.User2
import app.ui.binding.SessionDetailBinding
import app.util.IntentBuilder
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import io.aida.plato.activities.connects.UserModalActivity
import io.aida.plato.activities.venue_maps.VenueMapModalActivity

/**
 * Detail of one agenda session, opened by SessionModalActivity with the agenda's "feature_id" and
 * the session's identity as "item_id": title, time, place and description, with the place's
 * venue map one tap away.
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
        val agendaConfig = EventConfigFlags(organisation.findFeatureById(agendaFeatureId).config)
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
        binding.titleLarge.text = session.title
        binding.subtitleLarge.text = session.timing()
        val location = session.location
        binding.addressText.text = location?.title ?: ""
        val venueMapId = location?.venueMapId
        if (venueMapId.isNullOrEmpty()) {
            binding.venueMapIcon.visibility = View.GONE
        } else {
            binding.venueMapIcon.visibility = View.VISIBLE
            binding.venueMapIcon.setOnClickListener { openVenueMap(venueMapId, location.venueMapFeatureSelectionId) }
        }
    }

    private fun openVenueMap(venueMapId: String, venueMapFeatureId: String?) {
        val intent = Intent(requireActivity(), VenueMapModalActivity::class.java)
        IntentBuilder(intent).withLevel(level)
            .put("venue_map_id", venueMapId)
            .put("feature_id", venueMapFeatureId)
            .put("location", session?.location?.toString())
            .commit()
        startActivity(intent)
    }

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
