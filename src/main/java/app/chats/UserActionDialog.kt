/*
 * Shows a themed dialog with two actions for one member of a group conversation: opening a direct
 * conversation with that user, or removing them from the group. show builds and styles the views,
 * then gives each button a handler that receives the dialog, the level and the localiser. Each
 * handler makes its own repository call and dismisses the dialog only on success. A successful
 * removal also posts a ConversationUserKey on the event bus, telling subscribers which user left
 * which conversation.
 */
package app.chats

import io.aida.plato.R

import org.greenrobot.eventbus.EventBus
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.repository.ConversationRepository
import app.feature2.ResultCallback
import app.model.Chat
import app.model.User2
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.ToastUtils
import io.aida.plato.activities.chats.ConversationModalActivity

object UserActionDialog {

    fun show(context: Context, level: Level, conversation: Chat, user: User2) {
        // Colors and strings are resolved per dialog from the given level.
        val theme = Themer(context, level)
        val localiser = Localiser(context, level)

        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_user_action)

        // Only container may be null; each of the other six views uses !!, so a layout without any
        // of those ids throws here.
        val container = dialog.findViewById<View>(R.id.container)
        val messageButton = dialog.findViewById<View>(R.id.message_button)!!
        val removeButton = dialog.findViewById<View>(R.id.remove_button)!!
        val messageIcon = dialog.findViewById<ImageView>(R.id.message_icon)!!
        val removeIcon = dialog.findViewById<ImageView>(R.id.remove_icon)!!
        val messageText = dialog.findViewById<TextView>(R.id.message_text)!!
        val removeText = dialog.findViewById<TextView>(R.id.remove_text)!!

        val iconTextViews = listOf(messageText, removeText)
        // An empty list is passed, so no dividers are styled.
        val dividers = ArrayList<View>()
        theme.styleContainer(container, iconTextViews, dividers)

        removeIcon.setImageBitmap(ImageUtils.tintedBitmap(context, R.drawable.ic_remove_circle_24, theme.accentColor()))
        messageIcon.setImageBitmap(ImageUtils.tintedBitmap(context, R.drawable.ic_message_24, theme.accentColor()))

        messageText.text = localiser.getString2("chats.labels.send_message")
        removeText.text = localiser.getString2("chats.labels.remove_from_group")

        // Each handler receives the dialog so it can dismiss it once its request succeeds.
        removeButton.setOnClickListener { onRemoveClicked(context, level, conversation, user, localiser, dialog, it) }
        messageButton.setOnClickListener { onSendMessageClicked(context, level, messageButton, user, dialog, localiser, it) }

        dialog.show()
    }

    private fun onSendMessageClicked(context: Context, level: Level, button: View, user: User2, dialog: Dialog, localiser: Localiser, clickedView: View) {
        // A new repository is created for each tap.
        val conversationsService = ConversationRepository(context, level)

        // Block repeated taps while the conversation is being opened
        button.isEnabled = false
        button.alpha = 0.5f

        // Looks up the conversation with the entity type "user" and the user's id; the returned
        // conversation is serialized with toString into the "conversation" extra.
        conversationsService.openEntityConversation(user.id, "user", object: ResultCallback<Chat>() {

            override fun onDataLoaded(message: Chat) {
                val intent = Intent(context, ConversationModalActivity::class.java)
                IntentBuilder(intent).withLevel(level).putExtra("conversation", message.toString()).build()

                context.startActivity(intent)

                // The button is restored before dismissing, matching the failure path.
                button.isEnabled = true
                button.alpha = 1f

                // The dialog is dismissed only on success, so after a failure both actions stay
                // available.
                dialog.dismiss()
            }

            override fun onFailure(error: List<*>?) {
                ToastUtils.showError(
                    context,
                    localiser.getString2("global.message.error")
                )

                button.isEnabled = true
                button.alpha = 1f
            }
        })
    }

    private fun onRemoveClicked(
        context: Context,
        level: Level,
        conversation: Chat,
        user: User2,
        localiser: Localiser,
        dialog: Dialog,
        view: View
    ) {
        // A new repository is created for each tap, as for messaging.
        val conversationsService = ConversationRepository(context, level)

        conversationsService.removeParticipant(conversation.id, user, object: ResultCallback<Chat>() {

            override fun onDataLoaded(message: Chat) {
                ToastUtils.showSuccess(
                    context,
                    localiser.getString2("chat.new_group.participants_removed_success")
                )

                // The event carries both the conversation id and the removed user's id.
                EventBus.getDefault().post(ConversationUserKey(conversation.id, user.id))

                dialog.dismiss()
            }

            // Failure shows only a toast; the dialog stays open.
            override fun onFailure(error: List<*>?) {
                ToastUtils.showError(
                    context,
                    localiser.getString2("chat.new_group.participants_removed_error")
                )
            }
        })
    }
}
