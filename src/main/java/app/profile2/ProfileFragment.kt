/*
 * Draws another user's profile from the "user" JSON argument and wires its action buttons.
 * bindUser parses the user and fills the header, the field panel and the action bar. It runs when
 * the view is set up and again on each refresh event. Each pass replaces the children of the panel
 * and the action bar, so repeated binding does not stack rows. The action handlers call
 * UserService and ConversationRepository asynchronously and check that the fragment is still
 * attached before showing a toast.
 */
package app.profile2

import android.content.Intent
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.chat.ui.BaseBindingFragment
import app.events.ActivityEvent
import app.feature2.ResultCallback
import app.feature2.UserService
import app.image.AvatarLoader
import app.json.JsonParser
import app.model.Chat
import app.model.Speaker
import app.repository.ConversationRepository
import app.util.IntentBuilder
import app.util.StringUtils
import app.util.ToastUtils
import app.ui.binding.ProfileDetailBinding
import io.aida.plato.activities.chats.ConversationModalActivity
import io.aida.plato.activities.agenda.SessionModalActivity
import io.aida.plato.activities.my_calendar.SelectMeetingSlotModalActivity

/**
 * Another user's profile: photo, name and title with company, the filled fields (city, phone, about),
 * and the actions: connect (users/<id>/connect), send a message (the one-to-one conversation) and,
 * when the user takes meetings, book one. The user comes as JSON in the "user" argument.
 */
class ProfileFragment : BaseBindingFragment<ProfileDetailBinding>() {

    override fun inflateBinding(layoutInflater: LayoutInflater): ProfileDetailBinding {
        return ProfileDetailBinding.inflate(layoutInflater)
    }

    override fun onInitView() {
        bindUser()
        revealContent()
    }

    override fun applyTheme() {
        themer.applyTheme(binding.root, listOf(binding.caption), listOf(binding.title))
    }

    /**
     * Binds the user again; the modal calls this each time it comes back to the front.
     */
    override fun onEventRefresh(event: ActivityEvent?) {
        // The event can arrive after the view is gone, so binding is skipped then; a rebind reads
        // the same argument JSON again.
        if (isAttached() && hasBinding()) bindUser()
    }

    private fun bindUser() {
        // Without the argument nothing is bound, and the views keep what they showed before.
        val json = requireArguments().getString("user") ?: return
        val user = Speaker(JsonParser.parse(json))
        AvatarLoader().load(binding.avatar, user.photoUrl, user.displayName)
        binding.title.text = user.displayName
        binding.caption.text = user.titleAndCompany
        bindFields(user)
        bindActions(user)
    }

    private fun bindFields(user: Speaker) {
        val fields = LinearLayout(requireContext())
        fields.orientation = LinearLayout.VERTICAL
        // Fields keep their order and empty ones are dropped: a user with a city and an about text
        // but no phone gets two rows.
        listOf(user.city, user.phone, user.about).filter { StringUtils.isNotEmpty(it) }.forEach {
            val text = TextView(requireContext())
            text.text = it
            fields.addView(text)
        }
        // A speaker's sessions, each opening its session screen.
        user.sessions.filterIsInstance<app.model.Session>().filter { it.featureId() != null }.forEach { session ->
            val row = TextView(requireContext())
            // Rows exist only for sessions that have a feature id, because the session screen is
            // opened with that id and the session's identity.
            row.text = session.title
            row.setOnClickListener {
                val intent = Intent(requireActivity(), SessionModalActivity::class.java)
                IntentBuilder(intent).withLevel(level).put("feature_id", session.featureId()).put("item_id", session.identity).build()
                startActivity(intent)
            }
            fields.addView(row)
        }
        // Clearing first keeps a refresh from adding a second panel below the first.
        binding.panel.removeAllViews()
        binding.panel.addView(fields)
    }

    private fun bindActions(user: Speaker) {
        val actions = LinearLayout(requireContext())
        actions.addView(actionButton(localiser.getString2("profile.labels.connect")) { connect(user, it) })
        if (user.isCanChat) {
            actions.addView(actionButton(localiser.getString2("chats.labels.send_message")) { chat(user, it) })
        }
        // The book button shows when either flag is set, for example when meetings are off but
        // slots are present.
        if (user.isMeetingsEnabled || user.hasMeetingSlots) {
            actions.addView(actionButton(localiser.getString2("meeting.labels.book")) { bookMeeting(user) })
        }
        binding.actionBar.removeAllViews()
        binding.actionBar.addView(actions)
    }

    /**
     * The handler gets the button itself, so it can disable it while a request runs.
     */
    private fun actionButton(label: String, onClick: (Button) -> Unit): Button {
        val button = Button(requireContext())
        button.text = label
        button.setOnClickListener { onClick(button) }
        return button
    }

    private fun connect(user: Speaker, button: Button) {
        // Disabled against double taps; it is enabled again only on error, so after a successful
        // connect it stays off for this binding.
        button.isEnabled = false
        UserService(requireActivity(), level).addContact(user.id, object : ResultCallback<Any>() {
            override fun onSuccess(result: Any) {
                if (isAttached()) ToastUtils.show(activity, localiser.getString2("profile.message.saved"))
            }

            override fun onError(errors: List<String>?) {
                button.isEnabled = true
                if (isAttached()) ToastUtils.show(activity, localiser.getString2("global.message.error"))
            }
        })
    }

    private fun chat(user: Speaker, button: Button) {
        button.isEnabled = false
        ConversationRepository(requireActivity(), level).openEntityConversation(user.id, "user", object : ResultCallback<Chat>() {
            override fun onSuccess(result: Chat) {
                button.isEnabled = true
                // The button is enabled again before the activity check, so a reply that comes
                // after the screen closed opens nothing.
                val intent = Intent(activity ?: return, ConversationModalActivity::class.java)
                // The conversation goes to the modal as the Chat's string form, under
                // "conversation".
                IntentBuilder(intent).withLevel(level).putExtra("conversation", result.toString()).build()
                startActivity(intent)
            }

            override fun onError(errors: List<String>?) {
                button.isEnabled = true
                if (isAttached()) ToastUtils.show(activity, localiser.getString2("global.message.error"))
            }
        })
    }

    private fun bookMeeting(user: Speaker) {
        val intent = Intent(requireActivity(), SelectMeetingSlotModalActivity::class.java)
        IntentBuilder(intent).withLevel(level).putString("user", user.toString()).build()
        startActivity(intent)
    }
}
