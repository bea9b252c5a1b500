/*
 * Shows one challenge's task list with a points total in the title. onInitView uses the item JSON
 * when present and reveals it at once; otherwise it loads the challenge list asynchronously, picks
 * the entry matching itemId, then calls refresh, which fetches that challenge by id and rebuilds
 * the list only when the fetched value differs. setupRecycler and updatePoints both read the
 * shared challenge field and do nothing while it is null. Every callback returns early once the
 * fragment is no longer attached.
 */
package app.challenges

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseLoadingFragment
import app.feature2.ChallengeAnswerFeature
import app.feature2.ChallengesFeature
import app.feature2.EventsCallback
import app.feature2.ResultCallback
import app.model.Challenge
import app.model.ChallengeList
import app.ui.binding.CardListBinding
import app.util.ImageUtils
import app.json.JsonParser
import app.util.ToastUtils

class ChallengeListFragment : BaseLoadingFragment<CardListBinding>() {
    private lateinit var challengesService: ChallengesFeature
    private var challenge: Challenge? = null
    private var adapter: ChallengeTasksAdapter? = null

    override fun inflateBinding(inflater: LayoutInflater): CardListBinding {
        return CardListBinding.inflate(inflater)
    }

    override fun onInitView() {
        item?.let {
            challenge = Challenge(JsonParser.instance.parse(it))
            setupRecycler()
            revealContent()
        } ?: run {
            // With no match for itemId, refresh(true) shows the loading overlay for the fetch;
            // with a match the list is drawn first and refresh(false) updates it without overlays.
            challengesService.loadAsync(object: EventsCallback<ChallengeList>(){
                override fun onResult(success: Boolean, result: ChallengeList) {
                    if(!isAttached) return
                    challenge = result.findChallenge(itemId)
                    challenge?.let {
                        setupRecycler()
                        refresh(false)
                    } ?: refresh(true)
                    revealContent()
                }

            })
        }
    }

    override fun onContentShown() {
        // Rows and points are recomputed here because answers may have changed while the content
        // was hidden.
        adapter?.notifyDataSetChanged()
        updatePoints()
    }

    override fun onResumeView() {
    }

    override fun applyTheme() {
        themer.setCardColor(binding.card, ImageUtils.withAlpha(themer.cardColor, 0.7f))
        binding.titleText.setTextColor(themer.textColor)
    }

    override fun setListeners() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built in onCreate so it exists before onInitView calls loadAsync or refresh.
        challengesService = ChallengesFeature(requireActivity(), featureId, level)
    }

    override fun refresh(loader: Boolean) {
        // Only a loader refresh swaps overlays; a silent refresh leaves the current list visible
        // until data arrives.
        if(loader){
            binding.content.visibility = View.GONE
            retryOverlay.visibility = View.GONE
            loadingOverlay.visibility = View.VISIBLE
            progressWheel.spin()
        }
        challengesService.fetchById(itemId, object: ResultCallback<String>() {

            override fun onResult(result: String) {
                if(!isAttached) return

                val fetched = Challenge(JsonParser.instance.parse(result))
                // Uses Challenge equality, so an unchanged response skips rebuilding the adapter.
                if(fetched != challenge) {
                    challenge = fetched
                    setupRecycler()
                }

                if(loader){
                    loadingOverlay.visibility = View.GONE
                    binding.content.visibility = View.VISIBLE
                }
            }

            override fun onError(errors: List<String>?) {
                if(!isAttached) return
                ToastUtils.show(activity, localiser.getString2("poll.message.error"))
                // On a silent refresh the error is only toasted and the current list stays.
                if(loader) {
                    loadingOverlay.visibility = View.GONE
                    retryOverlay.visibility = View.VISIBLE
                }
            }
        })
    }

    private fun setupRecycler(){
        challenge?.let {
            if (it.hasBackgroundImage())
                themer.setBackgroundImage(requireView(), it.backgroundImageUrl);
            else
                themer.setPlainBackground(requireView())


            val mLayoutManager = LinearLayoutManager(requireActivity())
            // Each call makes a new adapter; the field keeps the unwrapped one for onContentShown
            // to notify, while the view receives the wrapped one.
            val adapter = ChallengeTasksAdapter(requireActivity(), it, it.challengeTasks, level, featureId)
            this.adapter = adapter
            binding.recyclerView.layoutManager = mLayoutManager
            binding.recyclerView.setHasFixedSize(true)
            binding.recyclerView.adapter = wrapAdapter(adapter)
            updatePoints()
        }
    }

    private fun updatePoints(){
        challenge?.let { challenge ->
            val challengeAnswerService = ChallengeAnswerFeature(requireActivity(), level, featureId, challenge.identity)
            // Only completed answers count: tasks scoring 10 and 5 where only the first answer is
            // complete give "10" followed by the localised points label.
            var points = 0
            challenge.challengeTasks.forEach {task ->
                challengeAnswerService.getOrCreateItem(task.id)?.let { answer ->
                    if(answer.isComplete)
                        points += task.scoreFor(answer)
                }
            }
            binding.titleText.text = String.format("%s %s", points, localiser.getString2("challenge_task.labels.points"))
        }
    }
}
