/*
 * Shows the users who can be added to a new group conversation, with a search filter and a button
 * that opens the group-creation modal. onCreate builds the repository, layout manager and chat
 * config, and onInitView triggers the first participant load. That load removes the current user,
 * stores the list and attaches a fresh UsersAdapter. Each time the content is shown, meeting users
 * are fetched again, and the list is rebuilt only when the fetched set differs from the stored
 * one. Search text goes straight to the adapter's filter.
 */
package app.chats

import app.recycler.RecyclerUtils
import app.chat.ui.BaseBindingFragment
import app.feature.NoContentView
import app.repository.ConversationRepository
import app.feature2.ResultCallback
import app.model.JsonConfig
import app.model.UserList
import app.ui.binding.NewGroupBinding
import app.search.SearchListener
import app.search.SearchableComponent
import app.util.IntentBuilder
import app.util.ImageUtils
import app.util.ToastUtils
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import io.aida.plato.R
import io.aida.plato.activities.chats.NewGroupConversationModalActivity
import markdown.themeDividers
import org.json.JSONObject

class NewGroupFragment3 : BaseBindingFragment<NewGroupBinding>() {

    /**
     * Stays null until the first successful load, so search queries before then do nothing.
     */
    private var adapter: UsersAdapter? = null
    private lateinit var conversationsService: ConversationRepository
    private var layoutManager: LinearLayoutManager? = null
    private var emptyView: NoContentView? = null
    private var searchController: SearchableComponent? = null
    /**
     * Holds the last loaded list, minus the current user, so onContentShown can tell whether a
     * reload is needed.
     */
    private var users: UserList = UserList()
    private lateinit var chatConfig: ChatConfig

    override fun inflateBinding(inflater: LayoutInflater) =
            NewGroupBinding.inflate(inflater)

    override fun onInitView() {
        loadConversations()
    }

    override fun onContentShown() {
        RecyclerUtils.resume(adapter, layoutManager)

        conversationsService.fetchMeetingUsers(false, object : ResultCallback<UserList>() {
            override fun onSuccess(users: UserList) {
                // The callback can arrive after the fragment has detached, and returning early
                // keeps it from touching views or the activity.
                if (!isAttached) {
                    return
                }
                // Removes the current user, as loadConversations does, so the comparison below
                // sees like for like; if there is no current user, nothing is removed.
                userService.currentUser()?.let { users.removeUsers(UserList(listOf(it))) }
                // Relies on UserList equality; a reload replaces the adapter rather than updating
                // it in place.
                if (this@NewGroupFragment3.users != users) {
                    loadConversations()
                }
            }

            override fun onFailure(errors: List<*>?) {
                ToastUtils.show(activity, localiser.getString2("chat.message.load_users_failed"))
            }
        })
    }

    override fun onPageLeave() {
        // The view may already be torn down when the page is left, so the list is paused only
        // while a binding exists.
        if (hasBinding()) RecyclerUtils.pause(binding.list)
    }

    override fun applyTheme() {
        themer.themeView(requireView(), emptyList(), emptyList())
        binding.header.setBackgroundColor(themer.backgroundColor())
        themer.themeCard(binding.card, emptyList(), listOf(binding.title))
        binding.title.setText(localiser.getString2("chats.labels.new_group"))

        // Remove shadows
        binding.card.elevation = 0f
        binding.header.elevation = 0f

        // Colour the icon
        val bitmap = ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_arrow_back_white_24dp, themer.iconColor())
        binding.icon.setImageBitmap(bitmap)

        binding.list.themeDividers(themer)
    }

    override fun setupViews() {
        emptyView = NoContentView()
        emptyView?.bind(requireActivity(), requireView(), localiser.getString2("search.labels.no_results"), localiser.getString2("search.message.no_results"), themer, localiser)

        searchController = SearchableComponent()
        searchController?.setup(requireActivity(), requireView(), themer, localiser,
                false,
                null,
                null,
                object : SearchListener() {
                    override fun onQuery(query: String) {
                        adapter?.filter(query)
                    }

                    override fun onOpen() {
                    }

                    override fun onClose() {
                        // An empty query clears the filter, so closing search shows the full list
                        // again.
                        onQuery("")
                    }
                })


        binding.newGroup.setOnClickListener(this::onNewGroupClick)

        // chatConfig is lateinit and set in onCreate, so this method must run after onCreate.
        if (chatConfig.isGroupChatAllowed()) {
            binding.newGroup.visibility = View.VISIBLE
        } else {
            binding.newGroup.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        conversationsService = ConversationRepository(requireActivity(), level)
        layoutManager = LinearLayoutManager(activity)
        chatConfig = ChatConfig(JsonConfig(JSONObject()))
    }

    private fun onNewGroupClick(view: View) {
        val intent = Intent(context, NewGroupConversationModalActivity::class.java)
        // The intent passed to startActivity is the original object, not the value returned by
        // build().
        IntentBuilder(intent).withLevel(level).build()
        activity?.startActivity(intent)
        // Finishing the host activity means returning from the modal does not come back to this
        // list.
        activity?.finish()
    }

    private fun loadConversations() {
        conversationsService.loadParticipantsAsync(object : ResultCallback<UserList>() {
            override fun onSuccess(users: UserList) {
                if (!isAttached) {
                    return
                }

                val currentUser = userService.currentUser()

                // A current user is required here, because a null value makes the non-null
                // assertion throw.
                val exclusions = listOf(currentUser!!)
                users.removeUsers(UserList(exclusions))

                this@NewGroupFragment3.users = users

                // The adapter's callback receives the filtered result, and an empty result shows
                // the no-results view, otherwise it is hidden.
                adapter = UsersAdapter(requireActivity(), this@NewGroupFragment3.users, level, null, true, object : ResultCallback<UserList>() {
                    override fun onSuccess(result: UserList) {
                        if (result.isEmpty()) {
                            emptyView?.show()
                        } else {
                            emptyView?.hide()
                        }
                    }

                    override fun onFailure(errors: List<*>?) {
                        // Not implemented
                    }
                })

                binding.list.setLayoutManager(layoutManager)
                binding.list.setHasFixedSize(true)
                binding.list.setAdapter(wrapAdapter(adapter!!))

                // Content is revealed on failure as well, so the screen is not left waiting on a
                // load that ended.
                revealContent()
            }

            override fun onFailure(errors: List<*>?) {
                if (!isAttached) {
                    return
                }
                ToastUtils.show(activity, localiser.getString2("chat.message.load_users_failed"))
                revealContent()
            }
        })
    }
}
