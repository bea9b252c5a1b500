package app.chats

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseBindingFragment
import app.defaults.PermissionChecker
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.repository.ConversationRepository
import app.feature2.ResultCallback
import app.json.JsonParser
import app.model.Chat
import app.model.UserList
import app.ui.binding.ConversationDetailBinding
import app.recycler.RecyclerUtils
import views.ViewUtils
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.ToastUtils
import io.aida.plato.R
import io.aida.plato.activities.chats.NewGroupConversationModalActivity

/**
 * Shows one conversation's title, participants and mute switch. The conversation is read from the
 * "conversation" argument string, and only its participant list is refreshed from the server.
 */
class ConversationDetailFragment : BaseBindingFragment<ConversationDetailBinding>() {

    override fun inflateBinding(inflater: LayoutInflater): ConversationDetailBinding {
        return ConversationDetailBinding.inflate(inflater)
    }

    private var participantAdapter: UsersAdapter? = null
    private lateinit var conversation: Chat
    private lateinit var conversationsService: ConversationRepository
    private lateinit var layoutManager: LinearLayoutManager
    private var isEditingTitle = false
    private var participants = UserList()
    private var adapterParticipants = UserList()

    override fun onInitView() {
        // The first pass uses the participants from the argument copy. fetchConversation later
        // replaces them with the server's list.
        setupParticipants(conversation!!.users)

        // Rows participantsSection and addParticipantsRow, where addParticipantsRow opens the
        // add-participants screen, are hidden for one-to-one conversations.
        if (!conversation!!.isGroup) {
            binding!!.participantsSection.visibility = View.GONE
            binding!!.addParticipantsRow.visibility = View.GONE
        }
    }

    override fun onContentShown() {
        fetchConversation()
    }

    override fun setupViews() {
        RecyclerUtils.disableAnimations(binding!!.participantsList)
    }

    override fun applyTheme() {
        themer.applyRootTheme(requireView())
        themer.applyInputTheme(ViewUtils.getTintTarget(binding!!.titleInput))
        themer.applyRowTheme(binding!!.divider)
        themer.applyRowTheme(binding!!.participantsSection)
        themer.applyRowTheme(binding!!.participantsLabel)
        themer.applyCardTheme(binding!!.addParticipantsRow, ViewUtils.getDefaultStyle(), ViewUtils.getTintTarget(binding!!.addParticipantsLabel))
        binding!!.editTitleButton.setImageBitmap(ImageUtils.getTintedBitmap(requireActivity(), R.drawable.ic_edit_outline_white_24px, themer.accentColor))
        binding!!.addParticipantsLabel.text = localiser.getString("chats.labels.add_participants")
        binding!!.participantsLabel.text = localiser.getString("chats.labels.participants")
        binding!!.muteLabel.text = localiser.getString("chats.labels.mute")

        binding!!.titleInput.visibility = View.GONE
        binding!!.muteIcon.setImageBitmap(ImageUtils.getTintedBitmap(
                requireActivity(), R.drawable.ic_people_white_24dp, themer.accentColor))
        RecyclerUtils.themeDividers(binding!!.participantsList, themer)
    }

    override fun setupListeners() {
        // This sends the inverse of the cached isMuted, not isChecked. The cached flag flips only
        // in MuteCallback on success, so a failed request leaves it unchanged.
        binding!!.muteCheckBox.setOnCheckedChangeListener { view, isChecked ->
            if (isChecked != conversation!!.isMuted) ConversationRepository(requireActivity(), level).setMuted(
                    conversation!!.id, !conversation!!.isMuted,
                    MuteCallback()
            )
        }

        binding!!.addParticipantsRow.setOnClickListener {
            val intent = Intent(context, NewGroupConversationModalActivity::class.java)
            // The key matches the one this fragment reads its own argument from.
            IntentBuilder(intent).withLevel(level)
                    .putExtra("conversation", conversation.toString())
                    .build()
            activity?.startActivity(intent)
        }

        // The first tap switches to title editing, the next one saves the new title.
        binding!!.editTitleButton.setOnClickListener { view: View? ->
            if (isEditingTitle) {
                // Editing mode stays on until TitleCallback succeeds, so after an error the field
                // stays open with the typed text for another tap.
                conversationsService!!.renameConversation(
                        conversation!!.id, binding!!.titleInput.text.toString(), TitleCallback()
                )
            } else {
                // Swaps the title label titleLabel for the field titleInput, pre-filled with the
                // current title, and turns the icon into a done mark.
                isEditingTitle = true
                binding!!.titleInput.visibility = View.VISIBLE
                binding!!.titleLabel.visibility = View.GONE
                binding!!.titleInput.setText(conversation!!.title)
                binding!!.editTitleButton.setImageBitmap(ImageUtils.getTintedBitmap(
                        requireActivity(), R.drawable.ic_done_white_24dp, themer.accentColor))
                binding!!.titleInput.requestFocus()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing "conversation" argument throws here, because of the non-null assertion.
        conversation = Chat(JsonParser.parseObject(arguments?.getString("conversation")!!))
        conversationsService = ConversationRepository(requireActivity(), level)
        layoutManager = LinearLayoutManager(activity)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)

        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ConversationUserKey) {
        // The id check and the refetch, which ends in view updates, run on the main thread
        // whichever thread delivers the event.
        Handler(Looper.getMainLooper()).post {
            if (event.conversationId == conversation.id)
                fetchConversation()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering here and unregistering in onDestroyView ties event delivery to the view's
        // lifetime, so events never reach a destroyed binding.
        EventBus.getDefault().register(this)
    }

    private fun fetchConversation() {
        conversationsService.fetchConversation(conversation.id, object : ResultCallback<Chat>() {
            override fun onSuccess(data: Chat) {
                // The reply can arrive after detachment, and requireActivity in setupParticipants
                // would then throw.
                if (isAttached)
                    setupParticipants(data.users)
            }

            override fun onError(errors: List<String>?) {

            }

        })
    }

    /**
     * Each call builds a new adapter and layout manager. The title and mute state come from the
     * cached conversation, not from the fetched one.
     */
    private fun setupParticipants(users: UserList) {
        binding!!.titleLabel.text = conversation.getDisplayName(
                PermissionChecker.getUserId(requireActivity(), level)!!)

        if (conversation.isMuted)
            // This only ever checks the switch; it never unchecks it.
            binding!!.muteCheckBox.isChecked = true

        this.adapterParticipants = users

        participantAdapter = UsersAdapter(
                requireActivity(),
                adapterParticipants,
                level,
                conversation!!,
                false
        )

        binding!!.participantsList.layoutManager = LinearLayoutManager(activity)
        binding!!.participantsList.setHasFixedSize(true)
        binding!!.participantsList.adapter = wrapAdapter(participantAdapter!!)

        revealContent()
    }

    internal inner class TitleCallback : ResultCallback<Chat>() {
        override fun onSuccess(chat: Chat) {
            conversation = chat
            isEditingTitle = false
            if (!isAttached || binding == null) return
            binding!!.titleLabel.text = chat.title
            binding!!.titleInput.visibility = View.GONE
            binding!!.titleLabel.visibility = View.VISIBLE
            binding!!.editTitleButton.setImageBitmap(ImageUtils.getTintedBitmap(
                    requireActivity(), R.drawable.ic_edit_outline_white_24px, themer.accentColor))

            ToastUtils.showSuccess(activity, localiser.getString("chat.message.title_change_success"))
        }

        override fun onError(errors: List<String>?) {
            ToastUtils.showError(activity, localiser.getString("chat.message.title_change_error"))
        }
    }

    internal inner class MuteCallback : ResultCallback<String>() {
        override fun onSuccess(s: String) {
            // The local flag flips only after the server accepts, so it matches the value the next
            // toggle will invert.
            conversation!!.setMuted(!conversation!!.isMuted)

            if (conversation!!.isMuted) {
                ToastUtils.showSuccess(activity, localiser.getString("chat.message.mute_success"))
            } else {
                ToastUtils.showSuccess(activity, localiser.getString("chat.message.un_mute_success"))
            }
        }

        override fun onError(errors: List<String>?) {
            binding?.muteCheckBox?.isChecked = conversation!!.isMuted
            ToastUtils.showError(activity, localiser.getString("chat.message.mute_error"))
        }
    }

}
