/*
 * Renders selected users as removable chips, each showing an avatar and a name. Rows come from a
 * copy of the list taken at construction, so later changes to the passed list appear only when a
 * new adapter is built. Tapping a chip posts UserRemovedEvent with that row's user and leaves the
 * list unchanged here.
 */
package app.chats

import io.aida.plato.R

import org.greenrobot.eventbus.EventBus
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.image.AvatarLoader
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Themer
import app.defaults.Level
import app.model.User2
import app.model.UserList
import app.ui.binding.UserItemBinding
import app.util.ImageUtils

class UserListAdapter2 constructor(private val context: Context, private val users: UserList, private val level: Level) : RecyclerView.Adapter<UserListAdapter2.UserViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var filteredUsers = users.copy()
    private val theme = Themer(context, level)
    private var avatarLoader = AvatarLoader()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val binding = UserItemBinding.inflate(inflater, parent, false)

        return UserViewHolder(binding)
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        // position indexes the copy, not the list passed in.
        val user = filteredUsers[position]

        holder.bindUser(user)

        avatarLoader.load(holder.binding.avatar, user.photoUrl, user.displayName)

        holder.binding.name.text = user.displayName
    }

    override fun getItemCount(): Int {
        return filteredUsers.size
    }

    inner class UserViewHolder constructor (binding: UserItemBinding) : BaseBindingViewHolder<UserItemBinding>(binding) {
        private lateinit var user: User2

        /**
         * The theme is applied once when each holder is created, not on every bind.
         */
        init {
            itemView.setOnClickListener { view -> onItemClick(view) }

            applyTheme()
        }

        // Tapping a selected user removes them from the selection
        private fun onItemClick(view: View) {
            // user is lateinit and set by bindUser, so a click before the first bind throws.
            EventBus.getDefault().post(UserRemovedEvent(user))
        }

        fun applyTheme() {
            binding.name.setTextColor(theme.textColor())
            binding.removeIcon.setImageBitmap(ImageUtils.tintedBitmap(context, R.drawable.ic_remove_circle_filled_24, theme.secondaryIconColor()))
            (binding.chip.background as GradientDrawable).setColor(theme.chipColor())
        }

        fun bindUser(user: User2) {
            this.user = user
        }
    }
}
