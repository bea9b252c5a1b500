/*
 * Shows the users who can receive one medal as a RecyclerView list and lets each row award or
 * revoke that medal. onBindViewHolder fills a recycled row and stores its user in the holder, and
 * the click handlers and dialogs then act on that stored user. Award and revoke buttons are
 * disabled while a request is pending and re-enabled by the dialog or callback that ends it. The
 * users list and the dialog field are shared by every row: the list is changed in place by
 * additions, replacements and revokes, and the single dialog field keeps only one award dialog
 * open at a time.
 */
package app.medals.ui

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.defaults.Level
import app.feature2.ListCallback
import app.feature2.RevokeRequest
import app.feature2.UserService
import app.model.Achievement
import app.model.MedalAward
import app.model.User2
import app.model.UserList
import org.json.JSONObject
import app.ui.binding.MedalUserBinding
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.BaseFragment
import app.chat.ui.Localiser
import app.chat.ui.Themer
import utils.BundleUtils
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.PermissionHelper
import app.util.StringUtils
import app.util.ToastUtils
import app.image.AvatarLoader
import io.aida.plato.activities.connects.UserModalActivity
import io.aida.plato.activities.profile.MyProfileModalActivity

/**
 * users is held by reference and changed in place by addUsers, replaceUsers and a successful
 * revoke, so whoever passed it in sees those changes too.
 */
class MedalUsersAdapter(private val context: Context, private val level: Level, private val featureId: String, private val users: UserList, private val medal: Achievement, private val singleMode: Boolean, private val localiser: Localiser, private val readOnly: Boolean, private val fragment: BaseFragment, private val childFragmentManager: FragmentManager) : RecyclerView.Adapter<MedalUsersAdapter.UserViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val cardStyler = Themer(context, level)
    private val avatarLoader = AvatarLoader()
    /**
     * Null until the first award dialog is created, and never reset afterwards; the singleMode
     * check in onBindViewHolder depends on this.
     */
    private var dialog: AwardMedalFragment? = null

    override fun getItemCount(): Int = users.size

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        // The holder keeps this user so its click handlers act on the row's current user;
        // rebinding a recycled holder overwrites it.
        val user: User2 = users[position]
        holder.setUser(user)

        holder.medalBinding.name.setText(user.getDisplayName())
        avatarLoader.load(holder.medalBinding.avatar, user.getPhotoUrl(), user.getDisplayName())

        // Every optional field is set to VISIBLE or GONE on each bind, because a recycled holder
        // may still carry the state of a previous user.
        if (StringUtils.hasText(user.status)) {
            holder.medalBinding.status.setVisibility(View.VISIBLE)
            holder.medalBinding.status.setText(user.status)
        } else {
            holder.medalBinding.status.setVisibility(View.GONE)
        }

        if (StringUtils.hasText(user.designation)) {
            holder.medalBinding.designation.setVisibility(View.VISIBLE)
            holder.medalBinding.designation.setText(user.designation)
        } else {
            holder.medalBinding.designation.setVisibility(View.GONE)
        }

        if (StringUtils.hasText(user.company)) {
            holder.medalBinding.company.setVisibility(View.VISIBLE)
            holder.medalBinding.company.setText(user.company)
        } else {
            holder.medalBinding.company.setVisibility(View.GONE)
        }

        // Only the last row hides its divider; with 5 users, position 4 hides it and positions 0
        // to 3 show it.
        if (position == itemCount - 1) {
            holder.medalBinding.divider.setVisibility(View.GONE)
        } else {
            holder.medalBinding.divider.setVisibility(View.VISIBLE)
        }

        // When readOnly is true the row shows only the revoke button; otherwise it shows the award
        // button, or the awarded message if the user already holds this medal.
        if (readOnly) {
            holder.medalBinding.revokeButton.setVisibility(View.VISIBLE)
            holder.medalBinding.awardButton.setVisibility(View.GONE)
            holder.medalBinding.awardedMsgContainer.setVisibility(View.GONE)
        } else {
            holder.medalBinding.revokeButton.setVisibility(View.GONE)
            if (user.userMedals.hasMedal(medal)) {
                holder.medalBinding.awardButton.setVisibility(View.GONE)
                holder.medalBinding.awardedMsgContainer.setVisibility(View.VISIBLE)
            } else {
                holder.medalBinding.awardButton.setVisibility(View.VISIBLE)
                holder.medalBinding.awardedMsgContainer.setVisibility(View.GONE)
            }
        }

        if (singleMode && dialog == null) {
            // In single mode the first bind opens the award dialog for the first user. Later
            // binds leave it as the user left it.
            holder.awardMedal(users[0])
        }
    }

    /**
     * startPos is the old size, so with 10 users already present and 3 added, rows 10 to 12 are
     * reported as inserted.
     */
    fun addUsers(newUsers: UserList) {
        val startPos = users.size
        users.addAll(newUsers)
        notifyItemRangeInserted(startPos, users.size - startPos)
    }

    fun hasUsers(): Boolean = !users.isEmpty()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        // attachToParent is false because RecyclerView attaches the row itself.
        val binding: MedalUserBinding = MedalUserBinding.inflate(inflater, parent, false)
        return UserViewHolder(binding)
    }

    /**
     * Clears the held list and refills it, then rebinds every row.
     */
    fun replaceUsers(users: UserList) {
        this.users.clear()
        this.users.addAll(users)
        notifyDataSetChanged()
    }

    /**
     * Listeners and styling are set up once per holder here; the per-user content is set in
     * onBindViewHolder.
     */
    inner class UserViewHolder(val medalBinding: MedalUserBinding) : BaseBindingViewHolder<MedalUserBinding>(medalBinding) {

        private var user: User2? = null

        init {
            medalBinding.awardButton.setOnClickListener { view -> onAwardClicked(view) }
            medalBinding.revokeButton.setOnClickListener { view -> onRevokeClicked(view) }
            medalBinding.card.setOnClickListener { view -> onCardClicked(view) }
            bindViews()
        }

        /**
         * The button is dimmed and disabled so a second tap cannot open another dialog; the
         * dialog's dismiss listener or AwardCallback.onFailure enables it again.
         */
        private fun onAwardClicked(view: View) {
            medalBinding.awardButton.setEnabled(false)
            medalBinding.awardButton.setAlpha(0.5f)
            awardMedal(user)
        }

        /**
         * Re-enabled by cancelRevoke or RevokeCallback.onFailure; on success the row is removed
         * instead.
         */
        private fun onRevokeClicked(view: View) {
            medalBinding.revokeButton.setEnabled(false)
            medalBinding.revokeButton.setAlpha(0.5f)
            confirmRevoke(user)
        }

        private fun onCardClicked(view: View) {
            openUserProfile()
        }

        private fun openUserProfile() {
            // Hands PermissionHelper two actions, one that checks whether the row is the signed-in
            // user and one that opens the user modal directly; which one runs is decided inside
            // PermissionHelper.
            PermissionHelper.requestPermission(
                context,
                level,
                { openProfileIfSelf() },
                { openUserModal() }
            )
        }

        // The signed-in user gets their own profile screen instead of the user modal
        private fun openProfileIfSelf() {
            val userService = UserService(context, level)
            val currentUser = userService.getCurrentUser()
            val currentUserId: String? = currentUser?.id
            val userId = user?.id
            // Kotlin == is true for two nulls, so a missing current user together with a row user
            // without an id also takes the own-profile branch.
            if (currentUserId == userId) {
                val intent = Intent(context, MyProfileModalActivity::class.java)
                IntentBuilder(intent).withLevel(level).build()
                context.startActivity(intent)
            } else {
                openUserModal()
            }
        }

        private fun openUserModal() {
            val u = user
            if (u != null) {
                val intent = Intent(context, UserModalActivity::class.java)
                // The user is passed to the modal as its toString text under the extra "user";
                // nothing opens if the holder has no user.
                IntentBuilder(intent).withLevel(level).withExtra("user", u.toString()).build()
                context.startActivity(intent)
            }
        }

        private fun confirmRevoke(user: User2?) {
            val builder = AlertDialog.Builder(context)
            // award is null when the user has no record of this medal, and then the points text
            // becomes the string "null", since toString on a null value gives "null".
            val award = user?.getMedalById(medal.id)
            builder.setMessage(localiser.getString2("offline_game_medals.message.revoke", mapOf(
                    "medal" to medal.title,
                    "user" to user?.getDisplayName().toString(),
                    "points" to award?.getPoints().toString()
            )))
            val yes: String = localiser.getString2("global.labels.yes")
            // Yes sends the revoke request; No only re-enables the revoke button.
            builder.setPositiveButton(yes) { dialogInterface, which -> revokeMedal(award, user, dialogInterface, which) }
            builder.setNegativeButton(localiser.getString2("global.labels.no")) { dialogInterface, which -> cancelRevoke(dialogInterface, which) }
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }

        private fun revokeMedal(award: MedalAward?, user: User2?, dialogInterface: DialogInterface, which: Int) {
            // The award id may be null when no matching award was found; it is passed on as is.
            RevokeRequest(context, featureId, level).send(medal.offlineGameId, medal.id, award?.getId(), RevokeCallback(user))
        }

        /**
         * The user is captured when the request is sent, so the removal targets that user even if
         * the holder has since been rebound to another row.
         */
        inner class RevokeCallback(private val user: User2?) : ListCallback<String>() {

            /**
             * The isAttached check keeps the list and toasts untouched once the fragment is gone.
             * indexOf runs before remove so the position is still known; removing the user at
             * index 3 notifies the removal of row 3.
             */
            override fun onSuccess(response: Int, data: String) {
                if (fragment.isAttached()) {
                    val index = users.indexOf(user)
                    users.remove(user)
                    notifyItemRemoved(index)
                    ToastUtils.showSuccess(context, localiser.getString2("offline_game.message.revoke_success"))
                }
            }

            /**
             * For a 400 response the first reason is used as a localisation key, and a blank
             * translation falls back to the generic error text; any other response shows the
             * generic error directly.
             */
            override fun onFailure(response: Int, reasons: List<*>?) {
                if (fragment.isAttached()) {
                    enableRevokeButton()
                    if (response == 400) {
                        val reason: String? = reasons?.get(0) as String?
                        var msg: String = localiser.getString2(reason!!)
                        if (msg.isBlank()) {
                            msg = localiser.getString2("global.message.error")
                        }
                        ToastUtils.showError(context, msg)
                    } else {
                        ToastUtils.showError(context, localiser.getString2("global.message.error"))
                    }
                }
            }

        }

        private fun cancelRevoke(dialogInterface: DialogInterface, which: Int) {
            enableRevokeButton()
        }

        private fun enableAwardButton() {
            medalBinding.awardButton.setEnabled(true)
            medalBinding.awardButton.setAlpha(1.0f)
        }

        fun enableRevokeButton() {
            medalBinding.revokeButton.setEnabled(true)
            medalBinding.revokeButton.setAlpha(1.0f)
        }

        fun bindViews() {
            val card = medalBinding.card
            cardStyler.applyCardStyle(card,
                listOf(medalBinding.status, medalBinding.designation, medalBinding.company, medalBinding.awardedLabel), listOf(medalBinding.name)
            )
            // Divider, revoke background and awarded box use the theme colours at 10% alpha; the
            // name and secondary text views get their styling from applyCardStyle.
            medalBinding.divider.setBackgroundColor(ImageUtils.withAlpha(cardStyler.getPrimaryColor(), 0.1f))
            cardStyler.applyTint(listOf(medalBinding.awardButton))
            cardStyler.styleButton(listOf(medalBinding.revokeButton), ImageUtils.withAlpha(cardStyler.getAccentColor(), 0.1f), cardStyler.getAccentColor(), cardStyler.getTextColor())
            cardStyler.styleCard(medalBinding.awardedMsgContainer, ImageUtils.withAlpha(cardStyler.getPrimaryColor(), 0.1f))
            medalBinding.awardedLabel.setText(localiser.getString2("offline_game.labels.awarded"))
            medalBinding.awardButton.setText(localiser.getString2("offline_game.labels.award"))
            medalBinding.revokeButton.setText(localiser.getString2("offline_game.labels.revoke"))
        }

        fun setUser(newUser: User2?) {
            user = newUser
        }

        fun awardMedal(user: User2?) {
            // Any dialog already open, possibly from another row, is dismissed first, so at most
            // one award dialog exists.
            dialog?.dismiss()
            dialog = AwardMedalFragment(fragment)
            val medalBundle = Bundle()
            BundleUtils.putLevel(medalBundle, level)
            medalBundle.putString("feature_id", featureId)
            medalBundle.putString("medal", medal.toString())
            // Medal and user are passed as their toString text, together with the level and
            // feature id, in the dialog's arguments.
            medalBundle.putString("user", user.toString())
            dialog?.setArguments(medalBundle)
            dialog?.show(childFragmentManager, "Award Medal to User")
            // Dismissing the dialog for any reason re-enables this row's award button.
            dialog?.setOnDismissListener { enableAwardButton() }
            dialog?.setResultCallback(AwardCallback())
        }

        /**
         * Reads the holder's user field as it is when the result arrives, not when the dialog was
         * opened.
         */
        inner class AwardCallback : ListCallback<String>() {

            override fun onSuccess(response: Int, data: String) {
                if (fragment.isAttached()) {
                    // The user now holds the medal, so the row stays awarded when it is bound again.
                    user?.userMedals?.add(MedalAward(JSONObject().put("id", "").put("offline_game_medal", JSONObject(medal.toString()))))
                    // The views are changed directly rather than through a notify call, so only
                    // this holder is updated.
                    medalBinding.awardButton.setVisibility(View.GONE)
                    medalBinding.awardedMsgContainer.setVisibility(View.VISIBLE)
                    ToastUtils.showSuccess(context, localiser.getString2("offline_game.message.award_success"))
                }
            }

            override fun onFailure(response: Int, reasons: List<*>?) {
                if (fragment.isAttached()) {
                    // Same effect as enableAwardButton; 400 reasons are handled as in
                    // RevokeCallback.
                    medalBinding.awardButton.setEnabled(true)
                    medalBinding.awardButton.setAlpha(1.0f)
                    if (response == 400) {
                        val reason: String? = reasons?.get(0) as String?
                        var msg: String = localiser.getString2(reason!!)
                        if (msg.isBlank()) {
                            msg = localiser.getString2("global.message.error")
                        }
                        ToastUtils.showError(context, msg)
                    } else {
                        ToastUtils.showError(context, localiser.getString2("global.message.error"))
                    }
                }
            }
        }
    }

}
