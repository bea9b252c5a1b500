/*
 * Shows the RSVP list of one event in a searchable recycler view, loaded through
 * EventsFeature.fetchRsvps. onCreate turns the "event" JSON argument into an Event and builds the
 * repository, so it must run before any load. onInitView installs an adapter over an empty
 * UserList. Each time content is shown or an activity event arrives, the current list is refreshed
 * and a new fetch starts. A successful fetch swaps in a new adapter only when the data changed,
 * text from the attached SearchableComponent is passed to the adapter's search, and the retry
 * button starts the same fetch again.
 */
package briridex

import io.aida.plato.R

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseFragment
import app.feature2.EventsFeature
import app.feature2.ResultCallback
import app.model.Event
import app.model.UserList
import app.profile2.ConnectionsAdapter
import com.pnikosis.materialishprogress.ProgressWheel
import java.util.ArrayList
import java.util.Arrays
import app.events.ActivityEvent
import app.json.JsonParser
import app.recycler.RecyclerUtils
import app.search.SearchListener
import app.search.SearchableComponent
import util.NoteEditRequest

class AnswerListFragment : BaseFragment() {

    private lateinit var event: Event
    private lateinit var repository: EventsFeature
    /**
     * Starts as an empty list so the first setupAdapter call in onInitView has data to bind; it is
     * replaced only by a loaded list that is not equal to it.
     */
    private var answerData = UserList()

    private lateinit var recyclerView: RecyclerView
    /**
     * Nullable, and recreated by every setupAdapter call, so a reference held elsewhere goes stale
     * after the data changes.
     */
    private var adapter: ConnectionsAdapter? = null
    private var layoutManager: LinearLayoutManager? = null

    protected lateinit var loadingView: View
    private lateinit var listContainer: View
    private lateinit var errorContainer: View
    private lateinit var errorMessage: TextView
    private lateinit var answerContainer: View
    private lateinit var answerText: TextView
    private lateinit var retryButton: Button
    private lateinit var progressWheel: ProgressWheel

    private lateinit var popupHelper: SearchableComponent


    private fun onRetryClick(div: View) {
        loadAnswers()
    }

    // Rebuilds the list only when the loaded data differs from the shown one
    private fun onAnswersLoaded(data: UserList) {
        // Skips all view work once the fragment is no longer attached, since the fetch callback
        // can arrive after it has left the screen.
        if (isAttached) {
            // Compared with equals, so a reload that returns the same answers keeps the current
            // adapter instead of rebuilding it.
            if (answerData != data) {
                answerData = data
                setupAdapter()
            }

            loadingView.visibility = View.GONE
        }
    }

    /**
     * A fresh layout manager and adapter are made on every call so the adapter is bound to the
     * current answerData; requireActivity throws if the fragment has no activity.
     */
    private fun setupAdapter() {
        layoutManager = LinearLayoutManager(activity)
        adapter = ConnectionsAdapter(requireActivity(), level, answerData, false, true)

        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setAdapter(wrapAdapter(adapter!!))
    }

    private fun loadAnswers() {
        // Hides the list and shows the spinner while the request runs.
        listContainer.setVisibility(View.GONE)
        loadingView.setVisibility(View.VISIBLE)
        progressWheel.spin()

        repository.fetchRsvps(event.identity, object : ResultCallback<UserList>() {
            override fun onSuccess(data: UserList) {
                onAnswersLoaded(data)
            }

            // On failure the spinner is hidden and the list container is shown again, still
            // holding the previously loaded data.
            override fun onError(errors: List<String>?) {
                if (isAttached) {
                    loadingView.setVisibility(View.GONE)
                    listContainer.setVisibility(View.VISIBLE)
                }
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.answer_list_fragment
    }

    override fun onInitView() {
        setupAdapter()
        revealContent()
    }

    /**
     * Refreshes the current adapter first, then starts a new fetch, so every time the content is
     * shown the answers are reloaded.
     */
    override fun onContentShown() {
        RecyclerUtils.refresh(adapter, layoutManager)
        loadAnswers()
    }

    /**
     * An activity event triggers the same refresh and reload as showing the content.
     */
    override fun onEventRefresh(event: ActivityEvent?) {
        onContentShown()
    }

    override fun bindViews() {
        recyclerView = requireView().findViewById(R.id.recyclerView)
        loadingView = requireView().findViewById(R.id.loadingView)
        listContainer = requireView().findViewById(R.id.listContainer)
        errorContainer = requireView().findViewById(R.id.errorContainer)
        errorMessage = requireView().findViewById(R.id.errorMessage)
        answerContainer = requireView().findViewById(R.id.answerContainer)
        answerText = requireView().findViewById(R.id.answerText)
        retryButton = requireView().findViewById(R.id.retryButton)
        // Both start hidden; loadAnswers and its callbacks decide which one becomes visible.
        loadingView.setVisibility(View.GONE)
        listContainer.setVisibility(View.GONE)
        progressWheel = requireView().findViewById(R.id.progressWheel5)

        RecyclerUtils.setup(recyclerView)
        NoteEditRequest.setup(requireView().findViewById<View>(R.id.rootView) as ViewGroup)
    }

    override fun setupViews() {
        themer.applyRootStyle(requireView())
        // Themes the answer and error boxes with their text views and no buttons.
        themer.applyStyle(answerContainer, Arrays.asList<TextView>(answerText), ArrayList<Button>())
        themer.applyStyle(errorContainer, Arrays.asList<TextView>(errorMessage), ArrayList<Button>())
        progressWheel.setBarColor(themer.primaryColor())
    }

    override fun setupKeyboard() {
        popupHelper = SearchableComponent()
        popupHelper.attach(
            requireActivity(),
            requireView(),
            themer,
            localiser,
            false,
            null,
            null,
            object : SearchListener() {
                override fun onQueryChanged(query: String) {
                    // A query that arrives before any adapter exists is dropped.
                    if (adapter != null) {
                        adapter!!.search(query)
                    }
                }

                override fun onSearchClosed() {

                }

                override fun onSearchCleared() {
                    // Clearing goes through the same query path, so the adapter's search is called
                    // with the cleared text.
                    onQueryChanged("")
                }
            })

        retryButton.setOnClickListener{ this.onRetryClick(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must hold "event" and "feature_id"; the !! checks throw if either is missing,
        // and the event string must be JSON that JsonParser and Event accept.
        val bundle = arguments!!

        val featureId = bundle.getString("feature_id")
        val event = bundle.getString("event")!!
        val rawJson = JsonParser.parse(event)

        this.event = Event(rawJson)

        repository = EventsFeature(requireActivity(), featureId!!, level)
    }
}
