/*
 * Lists the challenges of one feature in a RecyclerView. onCreate reads feature_id and builds the
 * ChallengesFeature repository, so it must run before onInitView or onContentShown, which both use
 * the repository. loadChallenges loads asynchronously and, on completion, installs a fresh layout
 * manager and adapter and reveals the content. onContentShown and refresh events request data
 * again and trigger a reload only when the result differs from the list held.
 */
package app.challenges

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.events.ActivityEvent
import app.feature2.ChallengesFeature
import app.feature2.EventsCallback
import app.feature2.ResultCallback
import io.aida.plato.R
import app.model.ChallengeList
import app.chat.ui.BaseFragment

class ChallengeListFragment2 : BaseFragment() {

    private var repository: ChallengesFeature? = null
    private var recyclerView: RecyclerView? = null
    private var challenges: ChallengeList? = null
    private var adapter: ChallengeListAdapter? = null
    private var featureId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.challenge_list_layout_2
    }

    override fun onInitView() {
        // The first load happens once the view is set up.
        this.loadChallenges()
    }

    override fun onContentShown() {
        repository!!.requestEmpty(object : ResultCallback<ChallengeList>() {
            // Failures are ignored, and the current list stays on screen.
            override fun onFailure(list: List<*>?) {}

            override fun onResult(data: ChallengeList) {
                // The isAttached check keeps views from being touched after detach. Equal data (by
                // equals) skips the reload. loadChallenges fetches again, and its onLoaded
                // overwrites the field set here.
                if (isAttached && this@ChallengeListFragment2.challenges != data) {
                    this@ChallengeListFragment2.challenges = data
                    loadChallenges()
                }
            }
        })
    }

    override fun onEventRefresh(event: ActivityEvent?) {
        onContentShown()
    }

    override fun findViews() {
        // requireView throws if the view does not exist yet, so this must run after the view is
        // created.
        recyclerView = requireView().findViewById(R.id.recycler_view)
    }

    override fun applyTheme() {
        themer.applyTo(requireView())
    }

    override fun setListeners() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments!! throws when the fragment was created without arguments, and featureId!!
        // throws when feature_id is absent.
        featureId = arguments!!.getString("feature_id")
        repository = ChallengesFeature(requireActivity(), featureId!!, level)
    }

    private fun loadChallenges() {
        repository!!.loadAsync(object : EventsCallback<ChallengeList>(this@ChallengeListFragment2) {
            override fun onLoaded(succeeded: Boolean, data: ChallengeList) {
                // Each load builds a new layout manager and adapter instead of updating the old
                // ones, so the list is fully rebound.
                val llm = LinearLayoutManager(activity)
                this@ChallengeListFragment2.challenges = data
                adapter = ChallengeListAdapter(
                    requireActivity(), this@ChallengeListFragment2.challenges!!, level, featureId!!
                )
                recyclerView!!.layoutManager = llm
                // The adapter goes through wrapAdapter before it is attached, and the content is
                // revealed only after that.
                recyclerView!!.adapter = wrapAdapter(adapter!!)
                revealContent()
            }
        })
    }
}
