/*
 * Shows the users chosen for a new group and creates the group under a name the user types. The
 * comma-separated user_ids argument is read once in onCreate; populateUsers then picks those ids
 * out of whatever user list it receives. It first runs with an empty list in onInitView, then
 * again with fetched meeting users in onContentShown when they differ from allUsers. The create
 * button sends the name and selectedUsers to createGroup, and on success opens the new
 * conversation and finishes the hosting activity.
 */
package app.chats

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseBindingFragment
import app.repository.ConversationRepository
import app.feature2.ResultCallback
import app.model.Chat
import app.model.UserList
import app.ui.binding.NewGroupBinding
import io.aida.plato.R
import io.aida.plato.activities.chats.ConversationModalActivity
import markdown.themeDividers
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.ToastUtils
import app.recycler.RecyclerUtils

class NewGroupFragment : BaseBindingFragment<NewGroupBinding>() {

    private lateinit var conversationsService: ConversationRepository
    private var selectedAdapter: UsersAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Ids taken from the user_ids argument; their order sets the order of selectedUsers.
     */
    private lateinit var userIds: List<String>
    private var allUsers = UserList()
    private var selectedUsers = UserList()

    override fun inflateBinding(layoutInflater: LayoutInflater): NewGroupBinding {
        return NewGroupBinding.inflate(layoutInflater)
    }

    override fun onInitView() {
        // Starts with an empty user list, so nothing is selected and the content is revealed
        // before any fetch returns.
        populateUsers(UserList())
    }

    override fun setupViews() {
        RecyclerUtils.prepare(binding.list)
    }

    public override fun onContentShown() {
        conversationsService.fetchMeetingUsers(false, object : ResultCallback<UserList>() {
            override fun onError(errors: List<String>?) {
                if (isAttached) {
                    ToastUtils.showError(activity, "loading failed!!")
                }
            }

            override fun onSuccess(data: UserList) {
                // Skips repopulating when the fetched users equal allUsers, so the adapter is not
                // rebuilt for the same data.
                if (isAttached && getAllUsers() != data) {
                    populateUsers(data)
                }
            }
        })

        // The keyboard is raised for the group-name field each time content is shown, and onPause
        // hides it again.
        ImageUtils.showKeyboard(requireActivity(), binding.title)
    }

    override fun initViews() {
        getThemer().styleRoot(requireView())
        binding.createButton.setColorNormal(getThemer().primaryColor())
        binding.createButton.setIconDrawable(
            BitmapDrawable(
                activity?.resources,
                ImageUtils.tintedBitmap(requireActivity(), R.drawable.create_group_ico, getThemer().iconColor())
            )
        )
        getThemer().styleEditTexts(listOf(binding.title))
        binding.title.setHint(getLocaliser().translate("chats.labels.group_name"))
        binding.list.themeDividers(getThemer())
    }

    override fun loadData() {
        binding.createButton.setOnClickListener { view: View -> this.onCreateClick(view) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The user_ids argument is required, because the !! throws when it is absent; it is split
        // on commas without trimming, so "u7,u3" gives ["u7","u3"] while "u7, u3" gives " u3" with
        // its space kept.
        userIds = arguments?.getString("user_ids")!!.split(",")
        conversationsService = ConversationRepository(requireActivity(), getLevel())
        layoutManager = LinearLayoutManager(activity)
    }

    override fun onPause() {
        ImageUtils.hideKeyboard(requireActivity(), view)
        super.onPause()
    }

    private fun onCreateClick(v: View) {
        val groupName = binding.title.text.toString()
        // Blank names, including names made only of whitespace, are rejected before any request is
        // sent.
        if (groupName.isBlank()) {
            ToastUtils.showError(
                activity,
                getLocaliser().translate("chat.create.no_name_error")
            )
            return
        }
        // Disabling and dimming the button keeps a second tap from sending another createGroup
        // while one is pending; only the error path restores it, since success leaves the screen.
        binding.createButton.isEnabled = false
        binding.createButton.alpha = 0.5f
        conversationsService.createGroup(groupName, selectedUsers, object : ResultCallback<Chat>() {
            override fun onError(errors: List<String>?) {
                if (isAttached) {
                    binding.createButton.isEnabled = true
                    binding.createButton.alpha = 1f
                    ToastUtils.showError(
                        activity,
                        getLocaliser().translate("chats.message.group_create_error")
                    )
                }
            }

            override fun onSuccess(conversation: Chat) {
                if (isAttached) {
                    ToastUtils.showSuccess(
                        activity,
                        getLocaliser().translate("chat.new_group.create_success")
                    )
                    val intent = Intent(context, ConversationModalActivity::class.java)
                    IntentBuilder(intent)
                        .withLevel(getLevel())
                        .putString(
                            "conversation",
                            conversation.toString()
                        )
                        .build()
                    activity?.startActivity(intent)
                    // Finishing the activity removes the creation screen, so going back from the
                    // conversation does not return to it.
                    activity?.finish()
                }
            }
        })
    }

    /**
     * Appends each requested user found in users to selectedUsers, in the order of userIds. Ids
     * with no matching user are skipped. selectedUsers starts empty on each call.
     */
    private fun populateUsers(users: UserList) {
        allUsers = users

        // Build selected users from userIds
        selectedUsers = UserList()
        for (userId in userIds) {
            // firstOrNull takes the first user with a matching id, and a repeated id in userIds
            // adds that user again.
            val user = allUsers.firstOrNull { it.id == userId }
            if (user != null) {
                selectedUsers.add(user)
            }
        }

        // A new adapter and layout manager are installed on every call, replacing the previous
        // list contents.
        selectedAdapter = UsersAdapter(requireActivity(), selectedUsers, getLevel(), null, false)
        binding.list.setLayoutManager(LinearLayoutManager(activity))
        binding.list.setHasFixedSize(true)
        binding.list.setAdapter(wrapAdapter(selectedAdapter!!))
        revealContent()
    }

    /**
     * Exposes allUsers for the equality check in onContentShown.
     */
    fun getAllUsers(): UserList {
        return allUsers
    }
}
