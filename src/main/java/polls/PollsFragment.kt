package polls

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseBindingFragment
import app.feature2.EventsCallback
import app.feature2.PollFeature
import app.feature2.ResultCallback
import app.model.PollList
import app.ui.binding.FragmentUserListBinding
import poll.PollAdapter

/**
 * The Polls tab: the feature's polls in a list. The stored list shows first; the server's answer
 * replaces it.
 */
class PollsFragment : BaseBindingFragment<FragmentUserListBinding>() {
    private lateinit var pollFeature: PollFeature
    private lateinit var featureId: String
    private val polls = PollList()

    override fun inflateBinding(layoutInflater: LayoutInflater): FragmentUserListBinding {
        return FragmentUserListBinding.inflate(layoutInflater)
    }

    override fun onInitView() {
        featureId = requireArguments().getString("feature_id")!!
        pollFeature = PollFeature(requireActivity(), featureId, level)
        binding.loader.visibility = View.VISIBLE
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.adapter = wrapAdapter(PollAdapter(requireActivity(), polls, level, featureId, true, this))
        pollFeature.loadAsync(object : EventsCallback<Any?>(this) {
            override fun onResult(success: Boolean, result: Any?) {
                if (success && result is PollList && result.isNotEmpty()) showPolls(result)
            }
        })
        pollFeature.requestEmpty(object : ResultCallback<Any?>() {
            override fun onError(errors: List<String>?) {
                if (isAttached()) binding.loader.visibility = View.GONE
            }

            override fun onSuccess(result: Any?) {
                if (result is PollList) showPolls(result)
            }
        })
    }

    override fun applyTheme() {
        themer.applyTheme(requireView())
    }

    private fun showPolls(result: PollList) {
        if (!isAttached()) return
        polls.clear()
        polls.addAll(result)
        binding.loader.visibility = View.GONE
        binding.recyclerView.adapter?.notifyDataSetChanged()
        revealContent()
    }
}
