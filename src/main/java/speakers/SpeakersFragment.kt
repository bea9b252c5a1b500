package speakers

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseBindingFragment
import app.feature2.EventsCallback
import app.feature2.LoadSpeakersTask
import app.feature2.ResultCallback
import app.model.UserList
import app.profile2.ConnectionsAdapter
import app.ui.binding.FragmentUserListBinding

/**
 * The Speakers tab: the speakers of this feature in a list, each opening the speaker's profile.
 * The stored list shows first; the server's answer replaces it when it differs.
 */
class SpeakersFragment : BaseBindingFragment<FragmentUserListBinding>() {
    private lateinit var speakersTask: LoadSpeakersTask
    private var speakers = UserList()

    override fun inflateBinding(layoutInflater: LayoutInflater): FragmentUserListBinding {
        return FragmentUserListBinding.inflate(layoutInflater)
    }

    override fun onInitView() {
        speakersTask = LoadSpeakersTask(requireActivity(), requireArguments().getString("feature_id")!!, level)
        binding.loader.visibility = View.VISIBLE
        speakersTask.loadAsync(object : EventsCallback<UserList>(this) {
            override fun onResult(success: Boolean, result: UserList) {
                if (success && result.isNotEmpty()) showSpeakers(result)
            }
        })
        speakersTask.load(object : ResultCallback<UserList>() {
            override fun onError(errors: List<String>?) {
                if (isAttached()) binding.loader.visibility = View.GONE
            }

            override fun onSuccess(result: UserList) {
                showSpeakers(result)
            }
        })
    }

    override fun applyTheme() {
        themer.applyTheme(requireView())
    }

    private fun showSpeakers(result: UserList) {
        // The answer can arrive after the fragment is gone; an unchanged list is not rebound.
        if (!isAttached() || (result == speakers && binding.recyclerView.adapter != null)) return
        speakers = result
        binding.loader.visibility = View.GONE
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.adapter = wrapAdapter(ConnectionsAdapter(requireActivity(), level, speakers, false, false))
        revealContent()
    }
}
