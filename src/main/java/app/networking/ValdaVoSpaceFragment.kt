/*
 * Drives a speed networking room screen from a Firebase Realtime Database. The user first passes a
 * registration check and Firebase sign-in. The existing session is reused if its uid matches the
 * app user; otherwise the app fetches a custom token and signs in. It then reads the room's snru
 * node and the user's own match node once, builds the five screen controllers, and attaches live
 * listeners to both nodes. Every change updates liveUser or currentMatch and calls
 * updateStateFromData, which picks one state string and shows that controller after stopping the
 * others.
 */
package app.networking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.MutableLiveData
import app.chat.ui.BaseBindingFragment
import app.feature2.EventTracker
import app.feature2.ListCallback
import app.feature2.ResultCallback
import app.feature2.ValdaVoRoomApi
import app.model.Meeting2
import app.model.NetworkingSession
import app.model.ValdaVoRoomUserList
import app.model.User2
import app.model.Venue
import app.model.ViewingSession
import app.ui.binding.ValdaVoSpaceBinding
import valdavo.ConnectingPanel
import valdavo.MeetingEndedPanel
import valdavo.MeetingPanel
import valdavo.WaitingForMeetingController
import valdavo.WaitingPanel
import app.util.PermissionHelper
import app.util.ToastUtils
import app.json.JsonParser
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.FirebaseApp
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

/**
 * Needs the arguments networking_space (venue JSON) and feature_id; onCreate reads both with !!,
 * so a missing one throws.
 */
class ValdaVoSpaceFragment : BaseBindingFragment<ValdaVoSpaceBinding>() {
    private lateinit var currentUser: User2
    /**
     * The current user's entry in the snru list, set and cleared only by handleMatchSnapshot and
     * removeMatch; together with liveUser it decides the waiting-for-match case.
     */
    private var currentMatch: ViewingSession? = null
    /**
     * Parsed value of the user's match node; null when that node has no value, which
     * updateStateFromData treats as having no session.
     */
    private var liveUser: NetworkingSession? = null
    private lateinit var valdaVoRoom: Meeting2
    private lateinit var valdaVoSpace: Venue
    private lateinit var featureId: String
    private var isExiting = false // This helps with disabling controllers during exit.

    private lateinit var firebaseApp: FirebaseApp
    private lateinit var firebaseAuth: FirebaseAuth
    private lateinit var realtimeDatabase: FirebaseDatabase
    private lateinit var orgRef: DatabaseReference
    private lateinit var matchRef: DatabaseReference
    private lateinit var snruRef: DatabaseReference
    /**
     * Kept so detachListeners can remove the same listener objects that were added; each attach
     * call overwrites its field with a new listener.
     */
    private var snruListener: ValueEventListener? = null
    private var snruChildListener: ChildEventListener? = null
    private var matchListener: ValueEventListener? = null

    // Controls different screens at different times
    private var lobbyController: ConnectingPanel? = null
    private var matchingController: WaitingPanel? = null
    private var waitingForMeetingController: WaitingForMeetingController? = null
    private var ongoingMeetingController: MeetingPanel? = null
    private var endedMeetingController: MeetingEndedPanel? = null

    private lateinit var posthogService: EventTracker
    private lateinit var valdaVoService: ValdaVoRoomApi

    /**
     * Compared by value against currentState, so each show method starts its controller only when
     * the state really changes.
     */
    private val stateLoading = "LOADING"
    private val stateJoinIn = "JOIN-IN"
    private val stateWaitingForMatch = "WAITING-FOR-MATCH"
    private val stateWaitingForMeeting = "WAITING-FOR-MEETING"
    private val stateMeetingOngoing = "MEETING-ONGOING"
    private val stateMeetingEnded = "MEETING-ENDED"

    /**
     * Starts as LOADING, which differs from every screen state, so the first updateStateFromData
     * call that passes the exit check shows a screen.
     */
    private var currentState = stateLoading

    /**
     * Republished after each snru change; the same matchSnapshots instance is posted every time,
     * so observers receive one list that is edited in place.
     */
    private val liveUsers: MutableLiveData<ValdaVoRoomUserList> = MutableLiveData()
    private val matchSnapshots = ValdaVoRoomUserList()

    fun getScreenName2(): String {
        return "ValdaVoSpace"
    }

    override fun onInitView() {
        revealContent()
        authenticateAndStart()
    }

    override fun onViewReady() {
        val rootView: View = this.requireView()
        themer!!.applyTheme(rootView)
    }

    /**
     * Resetting to LOADING makes the next updateStateFromData show a controller again even if the
     * derived state is unchanged, since stopControllers has just closed them all.
     */
    override fun onPageLeave() {
        detachListeners()
        stopControllers()
        currentState = stateLoading
    }

    /**
     * Restarts the one-time reads when the page comes back, which is needed after onPageLeave has
     * removed the live listeners.
     */
    override fun onContentShown() {
        if (isContentShown()) {
            startLiveUsersWatch()
        }
    }

    fun onPauseHook() {}
    fun onStopHook() {}

    public override fun inflateBinding(inflater: LayoutInflater): ValdaVoSpaceBinding {
        return ValdaVoSpaceBinding.inflate(inflater)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if no user is signed in to the app; the user's id builds matchRef and is used to
        // recognise the user's own snru entry.
        currentUser = userService!!.getCurrentUser()!!

        val args = arguments!!
        val venueStr = args.getString("networking_space")!!
        val venueJson = JsonParser.parse(venueStr)
        valdaVoSpace = Venue(venueJson)

        // Without a room there is nothing to watch, so the activity is finished and the rest of
        // the setup is skipped.
        val valdaVoRoom = valdaVoSpace.getValdaVoRoom()
        if (valdaVoRoom != null) {
            this.valdaVoRoom = valdaVoRoom
        } else {
            ToastUtils.show(activity, "No speed networking room")
            if (getActivity() != null) {
                getActivity()!!.finish()
            }
            return
        }

        featureId = args.getString("feature_id")!!

        firebaseApp = FirebaseApp.getInstance("nunify-fb")
        firebaseAuth = FirebaseAuth.getInstance(firebaseApp)
        realtimeDatabase = FirebaseDatabase.getInstance(
            firebaseApp, "https://speednet-rtdb.example/"
        )
        // All paths hang under orgs/<level id>; matchRef holds only this user's match, while
        // snruRef holds the room's whole list of entries.
        orgRef = realtimeDatabase.getReference("orgs/" + level!!.getId())
        matchRef =
            orgRef.child("/snr/" + this.valdaVoRoom.id + "/match/" + currentUser.id)
        // This snru ref is used for watching the children of the
        // SNRU node.
        snruRef = orgRef.child("/snr/" + this.valdaVoRoom.id + "/snru")
        posthogService = EventTracker(this.requireActivity(), level!!)
        valdaVoService = ValdaVoRoomApi(
            this.requireActivity(),
            level!!,
            featureId,
            this.valdaVoRoom
        )
    }

    private fun authenticateAndStart() {
        PermissionHelper.checkRegisteredUser(
            requireActivity(),
            level,
            Runnable { //  success
                this@ValdaVoSpaceFragment.startIfTokenValid()
            },
            Runnable { this@ValdaVoSpaceFragment.showNoRegisteredUser() },
        )
    }

    // If Firebase is already signed in as the current user, start watching
    // right away; otherwise fetch a new token and sign in first.
    private fun startIfTokenValid() {
        // A Firebase session for another account does not count, so the uid must equal the app
        // user's id before the existing session is reused.
        val authUser = firebaseAuth.currentUser
        if (authUser != null && authUser.uid == userService!!.getCurrentUser()?.id) {
            posthogService.trackEvent(getScreenName2(), "fire-token-exists")
            startLiveUsersWatch()
        } else {
            userService!!.fetchFirebaseToken(FirebaseTokenCallback(this))
        }
    }

    private fun startLiveUsersWatch() {
        attachLiveUsersListener()
    }

    private fun showNoRegisteredUser() {
        ToastUtils.show(activity, "No registered user")
        if (getActivity() != null) {
            getActivity()!!.finish()
        }
    }

    /**
     * Keeps liveUser in step with the user's match node and re-evaluates the screen on each
     * change; like any Firebase value listener it also fires once right away with the current
     * value.
     */
    fun attachMatchListener() {
        matchListener = object : ValueEventListener {
            public override fun onCancelled(error: DatabaseError) {
                ToastUtils.show(activity, "SNRU - Unable to watch for matches")
            }

            public override fun onDataChange(snapshot: DataSnapshot) {
                if (isAttached()) {
                    storeLiveUser(snapshot!!)
                    updateStateFromData()
                }
            }
        }
        matchRef.addValueEventListener(matchListener!!)
    }

    /**
     * Firebase returns maps, lists and primitives, so Gson turns the value into a JSON tree and
     * back into text for the project's parser; a node without a value clears liveUser.
     */
    private fun storeLiveUser(snapshot: DataSnapshot) {
        val data = snapshot.value
        if (data != null) {
            val obj = com.google.gson.Gson().toJsonTree(data)
            val json = obj.toString()
            liveUser = NetworkingSession(JsonParser.parse(json))
        } else {
            liveUser = null
        }
    }

    /**
     * Keeps matchSnapshots current; Firebase first reports every existing child through
     * onChildAdded, so entries already read by MatchSnapshotListener arrive again and go through
     * addOrReplace.
     */
    private fun attachChildListener() {
        snruChildListener = object : ChildEventListener {
            public override fun onCancelled(error: DatabaseError) {
                ToastUtils.show(activity, "SNRU - Unable to fetch child updates")
            }

            public override fun onChildAdded(snapshot: DataSnapshot, name: String?) {
                if (isAttached()) {
                    handleMatchSnapshot(snapshot!!)
                    liveUsers.postValue(matchSnapshots)
                }
            }

            public override fun onChildChanged(snapshot: DataSnapshot, name: String?) {
                if (isAttached()) {
                    handleMatchSnapshot(snapshot!!)
                    liveUsers.postValue(matchSnapshots)
                }
            }

            public override fun onChildMoved(snapshot: DataSnapshot, name: String?) {
                // no op
            }

            // Only a removal that carries data is acted on; removeMatch rebuilds the entry from
            // the removed value to take it out of the list.
            public override fun onChildRemoved(snapshot: DataSnapshot) {
                if (isAttached()) {
                    val data = snapshot!!.value
                    if (data != null) {
                        removeMatch(data)
                        liveUsers.postValue(matchSnapshots)
                    }
                }
            }
        }
        snruRef.addChildEventListener(snruChildListener!!)
    }

    /**
     * Stores every entry, but only the current user's entry changes currentMatch and triggers a
     * state update; a change to another user's entry just republishes the list.
     */
    private fun handleMatchSnapshot(snapshot: DataSnapshot) {
        val data = snapshot.value
        if (data != null) {
            val obj = com.google.gson.Gson().toJsonTree(data)
            val json = obj.toString()
            val match = ViewingSession(JsonParser.parse(json))
            matchSnapshots.addOrReplace(match)
            if (match.user?.id == currentUser.id) {
                currentMatch = match
                updateStateFromData()
            }
        }
    }

    private fun removeMatch(data: Any) {
        val json = com.google.gson.Gson().toJsonTree(data).toString()
        val match = ViewingSession(JsonParser.parse(json))
        matchSnapshots.remove(match)
        if (match.user?.id == currentUser.id) {
            currentMatch = null
            updateStateFromData()
        }
    }

    /**
     * True when the user has an entry with status 1 but the match node has no value yet; for
     * example status 1 with liveUser null gives WAITING-FOR-MATCH, while any other status or no
     * entry gives JOIN-IN.
     */
    private fun isWaitingForMatch(): Boolean {
        return (currentMatch != null
                && currentMatch!!.status == 1 && liveUser == null)
    }

    /**
     * Builds each controller once, all sharing the same binding and room objects; the null checks
     * stop a repeated initial read, for example after onContentShown, from replacing controllers
     * that already exist.
     */
    private fun createControllers() {
        if (lobbyController == null) {
            lobbyController = ConnectingPanel(
                requireActivity(),
                this,
                level,
                featureId,
                binding,
                themer,
                localiser,
                valdaVoService,
                valdaVoRoom,
                valdaVoSpace
            )
        }
        if (matchingController == null) {
            matchingController = WaitingPanel(
                requireActivity(),
                this,
                level,
                featureId,
                binding,
                themer,
                localiser,
                valdaVoService,
                valdaVoRoom,
                valdaVoSpace
            )
        }
        if (waitingForMeetingController == null) {
            waitingForMeetingController = WaitingForMeetingController(
                requireActivity(),
                this,
                level,
                featureId,
                binding,
                themer,
                localiser,
                valdaVoService,
                valdaVoRoom,
                valdaVoSpace
            )
        }
        if (ongoingMeetingController == null) {
            ongoingMeetingController = MeetingPanel(
                requireActivity(),
                this,
                level,
                featureId,
                binding,
                themer,
                localiser,
                valdaVoService,
                valdaVoRoom,
                valdaVoSpace
            )
        }
        if (endedMeetingController == null) {
            endedMeetingController = MeetingEndedPanel(
                requireActivity(),
                this,
                level,
                featureId,
                binding,
                themer,
                localiser,
                valdaVoService,
                valdaVoRoom,
                valdaVoSpace
            )
        }
    }

    private fun hasLiveUser(): Boolean {
        return liveUser != null // Could be upcoming, ongoing or ended.
    }

    /**
     * isExiting is set before the leave request so that Firebase events arriving meanwhile cannot
     * switch screens; the activity finishes whether leaveRoom succeeds or fails, as long as the
     * fragment is still attached.
     */
    fun listenForValdaVoExit() {
        isExiting = true
        valdaVoService.leaveRoom(object : ListCallback<Void?>() {
            public override fun onSuccess(code: Int, result: Void?) {
                onVoidResult(code, result)
            }

            public override fun onFailure(code: Int, result: List<*>?) {
                if (isAttached()) {
                    if (getActivity() != null) {
                        getActivity()!!.finish()
                    }
                }
            }

            fun onVoidResult(code: Int, v: Void?) {
                if (isAttached()) {
                    if (getActivity() != null) {
                        getActivity()!!.finish()
                    }
                }
            }
        })
    }

    /**
     * Each listener is removed from the reference it was added to; snruListener is a one-time
     * listener, so removing it only matters if its read has not completed yet.
     */
    private fun detachListeners() {
        if (snruListener != null) {
            snruRef.removeEventListener(snruListener!!)
        }
        if (snruChildListener != null) {
            snruRef.removeEventListener(snruChildListener!!)
        }
        if (matchListener != null) {
            matchRef.removeEventListener(matchListener!!)
        }
    }

    /**
     * Checks in this order: no liveUser means waiting-for-match or join-in, then upcoming, then
     * ended, and anything else counts as ongoing. For example, a liveUser that is neither upcoming
     * nor ended shows MEETING-ONGOING.
     */
    fun updateStateFromData() {
        if (isExiting) {
            return
        }

        if (!hasLiveUser()) {
            if (isWaitingForMatch()) {
                showWaitingForMatchState()
            } else {
                showJoinInState()
            }
        } else if (liveUser!!.isUpcoming()) {
            showWaitingForMeetingState()
        } else if (liveUser!!.isEnded()) {
            showMeetingEndedState()
        } else {
            showMeetingOngoingState()
        }
    }

    private fun showJoinInState() {
        // No live session for the current user and no pending match,
        // so the lobby controller is shown.
        if (currentState != stateJoinIn) {
            // Every show method stops all five controllers first, so only the newly chosen one
            // stays active.
            stopControllers()
            currentState = stateJoinIn
            // liveUser is always null here, because join-in is only chosen when there is no live
            // user.
            lobbyController?.join(liveUser)
        }
    }

    private fun showWaitingForMatchState() {
        if (currentState != stateWaitingForMatch) {
            stopControllers()
            currentState = stateWaitingForMatch
            matchingController?.show(liveUser)
        }
    }

    private fun showWaitingForMeetingState() {
        if (currentState != stateWaitingForMeeting) {
            stopControllers()
            currentState = stateWaitingForMeeting
            waitingForMeetingController?.show(liveUser)
        }
    }

    private fun showMeetingOngoingState() {
        if (currentState != stateMeetingOngoing) {
            stopControllers()
            currentState = stateMeetingOngoing
            ongoingMeetingController?.show(liveUser)
        }
    }

    private fun showMeetingEndedState() {
        if (currentState != stateMeetingEnded) {
            stopControllers()
            currentState = stateMeetingEnded
            endedMeetingController?.showEnded(liveUser)
        }
    }

    /**
     * Reads snruRef once, then chains a one-time read of matchRef through MatchSnapshotListener,
     * so both snapshots are in hand before any live listener is attached.
     */
    private fun attachLiveUsersListener() {
        snruListener = object : ValueEventListener {
            public override fun onCancelled(error: DatabaseError) {
                ToastUtils.show(activity, "SNRU - Unable to fetch live users")
            }

            public override fun onDataChange(snruSnapShot: DataSnapshot) {
                if (isAttached()) {
                    matchRef.addListenerForSingleValueEvent(MatchSnapshotListener(
                        this@ValdaVoSpaceFragment,
                        snruSnapShot!!
                    ))
                }
            }
        }
        snruRef.addListenerForSingleValueEvent(snruListener!!)
    }

    /**
     * Picks the screen once the initial lists are loaded, also when none of the entries belongs to
     * the current user (only an entry of the current user switches the state by itself).
     */
    private fun refreshLiveUsersAfterMatch() {
        updateStateFromData()
    }

    /**
     * Called before each state change and on page leave; each controller has its own stop method
     * name, and ?. skips any controller not yet created.
     */
    fun stopControllers() {
        lobbyController?.leave()
        matchingController?.hide()
        waitingForMeetingController?.stop()
        ongoingMeetingController?.end()
        endedMeetingController?.leave()
    }

    /**
     * Receives the token requested in startIfTokenValid; success signs in and starts the watch,
     * while any failure tracks an event, shows a toast and finishes the activity.
     */
    private class FirebaseTokenCallback(private val fragment: ValdaVoSpaceFragment) :
        ResultCallback<String>() {
        override fun onSuccess(token: String) {
            signInWithToken(token)
        }

        override fun onFailure(errors: List<*>?) {
            ToastUtils.show(fragment.activity, "Error getting firebase token")
            fragment.posthogService.trackEvent(fragment.getScreenName2(), "new-token-fail")
            if (fragment.getActivity() != null) fragment.getActivity()!!.finish()
        }

        protected fun signInWithToken(token: String?) {
            fragment.posthogService.trackEvent(fragment.getScreenName2(), "fire-token-init")
            // token!! throws if a null token was delivered; the completion listener runs whether
            // sign-in succeeds or not, and onSignInComplete branches on isSuccessful.
            fragment.firebaseAuth.signInWithCustomToken(token!!).addOnCompleteListener( {
                this@FirebaseTokenCallback.onSignInComplete(it)
            })
        }

        private fun onSignInComplete(task: Task<*>) {
            if (task.isSuccessful) {
                fragment.posthogService.trackEvent(fragment.getScreenName2(), "fire-token-success")
                fragment.startLiveUsersWatch()
            } else {
                fragment.posthogService.trackEvent(fragment.getScreenName2(), "fire-token-fail")
                ToastUtils.show(fragment.activity, "Error signing into firebase")
                if (fragment.getActivity() != null) fragment.getActivity()!!.finish()
            }
        }
    }


    /**
     * Holds the snru snapshot from the first read while the match node is read, then runs the
     * initial setup in a fixed order.
     */
    private class MatchSnapshotListener(private val fragment: ValdaVoSpaceFragment,
        private val snapshot: DataSnapshot
    ) :
        ValueEventListener {
        public override fun onDataChange(matchSnapshot: DataSnapshot) {
            if (fragment.isAttached()) {
                fragment.storeLiveUser(matchSnapshot)

                // Controllers must exist before handleMatchSnapshot runs, since it can call
                // updateStateFromData, which would otherwise set currentState with no controller
                // to show.
                fragment.createControllers()

                // An absent snru node has a null value; the list then stays empty and only the
                // match node decides the screen.
                if (snapshot.value != null) {
                    for (user in snapshot.children) {
                        fragment.handleMatchSnapshot(user)
                    }

                    fragment.liveUsers.postValue(fragment.matchSnapshots)
                }

                // Live listeners are attached only after the initial state has been built from the
                // one-time reads.
                fragment.attachChildListener()
                fragment.attachMatchListener()
                // If an entry of the current user already triggered a state update above, this
                // call derives the same state and the show methods do nothing more.
                fragment.refreshLiveUsersAfterMatch()
            }
        }

        public override fun onCancelled(error: DatabaseError) {
            ToastUtils.show(fragment.activity, "SNRU - Unable to fetch match")
        }
    }
}
