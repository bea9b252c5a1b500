/*
 * Shows a searchable list of users in a RecyclerView, each row with a name, an avatar and up to
 * three optional text lines. The full list lives in users. Every change (replaceUsers, addUsers,
 * search) rebuilds filteredUsers from it through applyFilter before notifying the RecyclerView, so
 * row counts and positions come from filteredUsers. Tapping a row goes through a permission check
 * and then opens either the viewer's own profile modal or a general user modal for that row's
 * user.
 */
package app.profile2

import agency.tango.android.avatarview.views.AvatarView
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseViewHolder
import app.chat.ui.Themer
import app.defaults.Level
import app.feature2.UserService
import app.image.AvatarLoader
import app.model.Speaker
import app.model.UserList
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.PermissionHelper
import app.util.StringUtils
import io.aida.plato.R
import io.aida.plato.activities.connects.UserModalActivity
import io.aida.plato.activities.profile.MyProfileModalActivity

/**
 * Handles the rendering of lists of attendees in a RecyclerView pattern
 */
class ConnectionsAdapter(
    private val context: Context,
    private val level: Level,
    private val users: UserList,
    private val fromMyConnections: Boolean,
    private val showActions: Boolean
) : RecyclerView.Adapter<ConnectionsAdapter.UserViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private val helper = Themer(context, level)
    private val avatarLoader = AvatarLoader()
    /**
     * Starts as a copy of every user, so before any search the adapter shows the whole list.
     */
    private var filteredUsers: UserList? = users.copy()

    /**
     * Holds the last search text, so replaceUsers and addUsers reapply the same filter to new
     * data.
     */
    private var query: String? = null

    /**
     * Replace the items in the list
     */
    fun replaceUsers(users: UserList) {
        // Mutates the list passed to the constructor in place instead of swapping references, so
        // applyFilter keeps reading from the same users list.
        this.users.clear()
        this.users.addAll(users)

        applyFilter(query)
        notifyDataSetChanged()
    }

    /**
     * Add more items to the list
     */
    fun addUsers(users: UserList) {
        // Counts the shown rows before the append, so the inserted range starts right after them.
        // With no query, 10 rows plus 5 new users gives notifyItemRangeInserted(10, 5).
        val oldCount = filteredUsers!!.size
        this.users.addAll(users)

        applyFilter(query)
        notifyItemRangeInserted(oldCount, filteredUsers!!.size - oldCount)
    }

    fun search(s: String) {
        this.query = s

        applyFilter(this.query)
        notifyDataSetChanged()
    }

    private fun applyFilter(query: String?) {
        // An empty query shows a fresh copy of all users. Otherwise only users matched by
        // filterByName are shown, and the query is asserted non-null past this check.
        if (StringUtils.isEmpty(query)) {
            filteredUsers = users.copy()
            return
        }

        filteredUsers = users.filterByName(query!!)
    }

    fun isFromMyConnections() = fromMyConnections

    /**
     * Return the total number of attendees shown in the list
     */
    override fun getItemCount(): Int {
        return filteredUsers!!.size
    }

    fun hasUsers(): Boolean = filteredUsers!!.size > 0

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        this.bindUser(holder, position)
    }

    private fun bindUser(holder: UserViewHolder, i: Int) {
        // Positions index filteredUsers, not users, so a filtered list of 3 binds positions 0 to 2
        // only.
        val user = filteredUsers!![i]

        // Set the object
        holder.setUser(user)

        // Render the name
        holder.nameView.text = user.displayName

        // Render the profile image
        avatarLoader.loadAvatar(
            holder.avatarView,
            user.photoUrl,
            user.displayName
        )

        // The secondary field
        if (StringUtils.isNotEmpty(user.status)) {
            // Views are recycled, so each optional line is set to VISIBLE or GONE on every bind.
            // Without this, a row could keep the text or visibility of a previously bound user.
            holder.roleView.visibility = View.VISIBLE
            holder.roleView.text = user.status
        } else {
            holder.roleView.visibility = View.GONE
        }
        // The 3rd field
        if (StringUtils.isNotEmpty(user.designation)) {
            holder.emailView.visibility = View.VISIBLE
            holder.emailView.text = user.designation
        } else {
            holder.emailView.visibility = View.GONE
        }
        // The 4th field
        if (StringUtils.isNotEmpty(user.company)) {
            holder.phoneView.visibility = View.VISIBLE
            holder.phoneView.text = user.company
        } else {
            holder.phoneView.visibility = View.GONE
        }

        // The separator is hidden only on the final row. With 4 rows, position 3 hides it and
        // positions 0 to 2 show it.
        if (i == this.itemCount - 1) {
            holder.highlight.visibility = View.GONE
        } else {
            holder.highlight.visibility = View.VISIBLE
        }
    }

    /**
     * Generate a [RecyclerView.ViewHolder] for each item in the list
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): UserViewHolder {
        val view = inflater.inflate(R.layout.item_user_small, parent, false)
        return UserViewHolder(view)
    }

    fun canShowActions(): Boolean {
        return showActions
    }

    /**
     * The View Holder to be used to bind each of the user profiles
     */
    inner class UserViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private var user: Speaker? = null
        /**
         * The !! assertions make holder creation fail at once if item_user_small lacks any of
         * these ids.
         */
        val nameView: TextView = itemView.findViewById<TextView>(R.id.tv_user_name)!!
        val highlight: View = itemView.findViewById<View>(R.id.highlight_view)!!
        val roleView: TextView = itemView.findViewById<TextView>(R.id.tv_role)!!
        val emailView: TextView = itemView.findViewById<TextView>(R.id.tv_email)!!
        val phoneView: TextView = itemView.findViewById<TextView>(R.id.tv_phone_number)!!
        val avatarView: AvatarView = itemView.findViewById<AvatarView>(R.id.av_profile)!!

        init {
            itemView.setOnClickListener {
                this.openUserDialog()
            }

            // Styling runs once per created holder, not per bind, because it depends only on
            // showActions and the theme, not on the row's user.
            this.applyStyle()
        }

        fun setUser(user: Speaker?) {
            this.user = user
        }

        fun applyStyle() {
            // With actions shown, the row is styled as a card and the separator takes the card
            // text colour. Otherwise the item gets the plain background and the separator takes
            // the normal text colour. Both separator colours are applied at 10% alpha.
            if (canShowActions()) {
                // The fields to be styled
                val fields = listOf(
                    roleView,
                    emailView,
                    phoneView
                )

                // The color and style fields
                helper.styleCard(itemView, fields, listOf(nameView))
                highlight.setBackgroundColor(ImageUtils.adjustAlpha(helper.cardTextColor(), 0.1F))
            } else {
                // Set the background color of the item
                itemView.setBackgroundColor(helper.backgroundColor())

                // The fields to be styled
                val fields = listOf(
                    roleView,
                    emailView,
                    phoneView
                )

                // The color and style fields
                helper.styleTexts(fields, listOf(nameView))
                highlight.setBackgroundColor(ImageUtils.adjustAlpha(helper.textColor(), 0.1F))
            }
        }

        /**
         * Show the [UserModalActivity] for this given user
         */
        private fun openUserDialog() {
            // The first callback tries the viewer's own profile and the second goes straight to
            // the general user modal. Both act on this holder, whose user was set by the most
            // recent bind.
            PermissionHelper.checkAccess(
                context,
                level,
                { openMyProfile(this@UserViewHolder) },
                { fallbackOpen(this@UserViewHolder) }
            )
        }

        /**
         * Open my profile activity if available
         */
        private fun openMyProfile(holder: UserViewHolder) {
            val loggedInUser = UserService(
                context,
                level
            ).getCurrentUser()

            // Throws if there is no current user or the holder was never bound. Matching ids open
            // the viewer's own profile modal; any other user falls back to the general modal.
            if (loggedInUser!!.id == holder.user!!.id) {
                val intent = Intent(context, MyProfileModalActivity::class.java)
                IntentBuilder(intent)
                    .withLevel(level)
                    .build()

                context.startActivity(intent)

            } else {
                fallbackOpen(holder)
            }
        }

        /**
         * Return to the fallback modal
         */
        private fun fallbackOpen(holder: UserViewHolder) {
            holder.openUserModal()
        }

        /**
         * Open the user modal with the given user details
         */
        private fun openUserModal() {
            // The user is passed to the modal as its string form under the user key, together with
            // whether the list came from the viewer's own connections.
            val userJson = user!!.toString()

            // Load the modal
            val intent = Intent(context, UserModalActivity::class.java)

            // Add the intent fields
            IntentBuilder(intent)
                .withLevel(level)
                .putBoolean("from_my_connections", isFromMyConnections())
                .putString("user", userJson)
                .build()

            // Start the modal after permission check
            context.startActivity(intent)
        }
    }
}
