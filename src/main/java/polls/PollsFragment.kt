package polls

import app.chat.ui.StoredListFragment
import app.feature2.PollFeature
import app.model.PollList
import poll.PollAdapter

/**
 * The Polls tab: the feature's polls in a list. The stored list shows first; the server's answer
 * replaces it.
 */
class PollsFragment : StoredListFragment<PollList>(PollList::class.java) {
    private val polls = PollList()

    override fun feature() = PollFeature(requireActivity(), requireArguments().getString("feature_id")!!, level)

    override fun onInitView() {
        binding.recyclerView.adapter = wrapAdapter(PollAdapter(requireActivity(), polls, level, requireArguments().getString("feature_id")!!, true, this))
        super.onInitView()
    }

    override fun show(result: PollList) {
        polls.clear()
        polls.addAll(result)
        binding.recyclerView.adapter?.notifyDataSetChanged()
    }
}
