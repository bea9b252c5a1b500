/*
 * Screen for picking users to add to an existing group conversation, to a new group, or to a
 * meeting. onCreate reads the launch arguments. loadConversations then fetches the candidates,
 * takes out the current user, the conversation's members and the passed existing users, and shows
 * the rest in a searchable list. Selection changes arrive as UserSelectedEvent and
 * UserRemovedEvent on the event bus, which is registered from onViewCreated to onDestroyView, and
 * each change rebuilds the strip of chosen users. The floating button then adds participants,
 * opens the create-group screen with the chosen ids, or posts the selection back on the bus.
 */
package app.chats

import io.aida.plato.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.calendar.PayloadHolder
import app.chat.ui.BaseBindingFragment
import app.feature.NoContentView
import app.repository.ConversationRepository
import app.feature2.ResultCallback
import app.json.JsonParser
import app.model.Chat
import app.model.UserList
import app.recycler.RecyclerUtils
import app.search.SearchListener
import app.search.SearchableComponent
import app.ui.binding.NewGroupBinding
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.ToastUtils
import io.aida.plato.activities.chats.CreateGroupConversationModalActivity
import markdown.themeDividers

class NewGroupFragment2 : BaseBindingFragment<NewGroupBinding>() {
    private lateinit var conversationsService: ConversationRepository
    private lateinit var layoutManager: LinearLayoutManager
    private var emptyView: NoContentView? = null
    private var searchView: SearchableComponent? = null

    private var searchAdapter: UserListAdapter? = null
    private var userListAdapter: UserListAdapter2? = null
    /**
     * Candidates shown in the search list; each successful load replaces it with the fetched list,
     * which is then filtered in place.
     */
    private var users = UserList()
    /**
     * One list for the fragment's whole lifetime, handed by reference to both adapters and changed
     * only by the bus handlers; because it belongs to the fragment rather than the view, it
     * survives a view being recreated.
     */
    private val selectedUsers = UserList()
    private var isMeeting = false

    /**
     * Set only when the "conversation" argument is present; its users are subtracted from the
     * candidates on every load.
     */
    private var conversation: Chat? = null
    private var existingUsers = UserList()

    override fun inflateBinding(inflater: LayoutInflater): NewGroupBinding {
        return NewGroupBinding.inflate(inflater)
    }

    override fun onInitView() {
        loadConversations()

        // Redraws the strip only when a selection is kept from an earlier view; with an empty
        // selection nothing is drawn here.
        if (selectedUsers.isNotEmpty()) {
            updateParticipantsView()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Paired with the unregister in onDestroyView, so the handlers below, which touch binding,
        // only run while a view exists.
        EventBus.getDefault().register(this)
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so the view can be changed whatever thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserSelectedEvent) {
        // The user is wrapped in a one-element UserList because the add and remove helpers take
        // lists.
        val addedUsers = UserList(listOf(event.user))
        selectedUsers.addMissingUsers(addedUsers)
        updateParticipantsView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserRemovedEvent) {
        val removedUsers = UserList(listOf(event.user))
        selectedUsers.removeUsers(removedUsers)
        searchAdapter?.addSelectedUser(event.user)
        updateParticipantsView()
    }

    override fun onContentShown() {
        RecyclerUtils.restoreScrollPosition(searchAdapter, layoutManager)

        // Fetches the candidate list again and applies the same three removals as
        // loadConversations; the full list is reloaded only if the filtered result differs from
        // the one on screen.
        conversationsService.fetchMeetingUsers(isMeeting, object : ResultCallback<UserList>() {

            override fun onFailure(errors: List<*>?) {
                ToastUtils.showError(
                    activity,
                    localiser.getString2("chat.message.load_users_failed")
                )
            }

            override fun onDataLoaded(data: UserList) {
                // The response can arrive after the fragment is detached; nothing is done then.
                if (!isAttached) return
                userService.currentUser()?.let { data.removeUsers(UserList(listOf(it))) }
                conversation?.let { data.removeUsers(it.users) }
                data.removeUsers(existingUsers)
                // Relies on UserList equality: an equal result keeps the current adapter and its
                // restored scroll position.
                if (users != data) {
                    loadConversations()
                }
            }
        })
    }

    /**
     * Chooses one of three outcomes: in non-meeting mode with a conversation it adds participants,
     * in non-meeting mode without one it opens group creation, and in meeting mode it posts the
     * selection on the bus.
     */
    private fun onSubmitClicked(view: View) {
        if (!isMeeting) {
            if (conversation != null) {

                // conversation was checked non-null on the line above.
                conversationsService.addParticipants(conversation!!.id, selectedUsers, object: ResultCallback<Chat>() {

                    override fun onFailure(errors: List<*>?) {

                        if (isAttached) {
                            ToastUtils.showError(
                                activity,
                                localiser.getString2("chat.new_group.participants_added_error")
                            )
                        }
                    }

                    override fun onDataLoaded(data: Chat) {

                        if (isAttached) {
                            ToastUtils.showSuccess(
                                activity,
                                localiser.getString2("chat.new_group.participants_added_success")
                            )
                            // The screen closes only on success; after a failure it stays open so
                            // the user can try again.
                            activity?.finish()
                        }
                    }
                })

            } else {
                if (selectedUsers.size == 0) {
                    ToastUtils.showError(
                        activity,
                        localiser.getString2("chat.new_group.no_participants_error")
                    )
                    return
                }

                val intent = Intent(context, CreateGroupConversationModalActivity::class.java)
                // Ids are joined with commas, so users with ids "7" and "9" give "7,9"; the
                // current level is passed along.
                IntentBuilder(intent).withLevel(level)
                    .putExtra(
                        "user_ids",
                        selectedUsers.joinToString(",") { user -> user.id }
                    ).build()

                activity?.startActivity(intent)
                activity?.finish()
            }
        } else {
            // Meeting mode requires at least one selected user, as the create-group branch does.
            if (selectedUsers.size == 0) {
                ToastUtils.showError(activity, localiser.getString2("chat.new_group.no_participants_error"))
                return
            }

            // In meeting mode the selection is handed back over the event bus
            EventBus.getDefault().post(PayloadHolder(selectedUsers.toString()))
            activity?.finish()
        }
    }

    override fun onPageLeave() {
        // The page can be left after the view is gone, so the scroll position is saved only while
        // a binding exists.
        if (hasBinding()) RecyclerUtils.saveScrollPosition(binding.list)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments
        // Created here because onCreate runs before the view callbacks that call
        // loadConversations.
        conversationsService = ConversationRepository(requireActivity(), level)
        layoutManager = LinearLayoutManager(activity)
        // args!! requires arguments to be set and throws without them; "is_meeting" defaults to
        // false.
        isMeeting = args!!.getBoolean("is_meeting", false)

        val convoStr = args.getString("conversation")

        if (convoStr != null) {
            // "conversation" must hold JSON object text and "existing_users" JSON array text.
            val convoJson = JsonParser.instance.parseObject(convoStr)
            this.conversation = Chat(convoJson)
        }

        val existingUsersStr = args.getString("existing_users")

        if (existingUsersStr != null) {
            val existingUsersArr = JsonParser.instance.parseArray(existingUsersStr)
            this.existingUsers = UserList(existingUsersArr)
        }
    }

    private fun loadConversations() {

        conversationsService.loadParticipantsAsync(object : ResultCallback<UserList>() {

            override fun onFailure(error: List<*>?) {
                if (isAttached) {
                    ToastUtils.showError(
                        activity,
                        localiser.getString2("chat.message.load_users_failed")
                    )
                    // Content is revealed on failure as well as on success.
                    revealContent()
                }
            }

            override fun onDataLoaded(data: UserList) {
                // Requires a signed-in user; a null current user throws here.
                val currentUser = userService.currentUser()!!

                // Only users who are not yet in the conversation can be picked
                data.removeUsers(UserList(listOf(currentUser)))

                // users now refers to the fetched list itself, so the removals below change that
                // same object.
                users = data

                if (conversation != null) {
                    users.removeUsers(conversation!!.users)
                }

                users.removeUsers(existingUsers)

                // The adapter receives the candidates and the shared selection; its callback gets
                // the list left after filtering, and an empty one shows the no-results view.
                searchAdapter = UserListAdapter(
                    requireActivity(),
                    users,
                    selectedUsers,
                    level,
                    object : ResultCallback<UserList>() {

                        override fun onFailure(errors: List<*>?) {}

                        override fun onDataLoaded(data: UserList) {

                            if (data.isEmpty()) {
                                emptyView?.show()
                            } else {
                                emptyView?.hide()
                            }
                        }
                    })

                binding.list.layoutManager = layoutManager
                binding.list.setHasFixedSize(true)
                binding.list.adapter = wrapAdapter(searchAdapter!!)

                revealContent()
            }
        })
    }

    private fun updateParticipantsView() {
        // The strip is hidden while nothing is selected.
        binding.selectedContainer.visibility = if (selectedUsers.isEmpty()) View.GONE else View.VISIBLE

        // A new adapter is built each time because UserListAdapter2 copies its list at
        // construction; reusing the old one would keep the old snapshot.
        userListAdapter = UserListAdapter2(requireActivity(), selectedUsers, level)

        binding.selectedList.layoutManager = LinearLayoutManager(
            activity,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        binding.selectedList.setHasFixedSize(true)
        binding.selectedList.adapter = wrapAdapter(userListAdapter!!)

        revealContent()
    }

    override fun applyTheme() {
        themer.themeView(requireView(), emptyList(), emptyList())
        binding.fab.setColorNormal(themer.accentColor())
        // The done icon is tinted with the on-accent color to sit on the accent-colored button.
        binding.fab.setIconDrawable(
            BitmapDrawable(
                activity?.resources,
                ImageUtils.tintedBitmap(
                    requireActivity(),
                    R.drawable.ic_done_24,
                    themer.onAccentColor()
                )
            )
        )
        binding.list.themeDividers(themer)
    }

    override fun setupViews() {
        binding.fab.setOnClickListener { v -> onSubmitClicked(v) }

        emptyView = NoContentView()
        emptyView?.bind(
            requireActivity(),
            requireView(),
            localiser.getString2("search.labels.no_results"),
            localiser.getString2("search.message.no_results"),
            themer,
            localiser
        )

        searchView = SearchableComponent()
        searchView!!.setup(
            requireActivity(),
            requireView(),
            themer,
            localiser,
            false,
            null,
            null,
            object : SearchListener() {
                override fun onSearchOpened() {}

                override fun onSearchChanged(query: String) {
                    // searchAdapter stays null until the first load completes, so queries typed
                    // before then are ignored.
                    val adapter = searchAdapter

                    if (adapter != null) {
                        adapter.filterUsers(query)
                    }
                }

                override fun onSearchCleared() {
                    // A cleared search is handled as an empty query.
                    onSearchChanged("")
                }
            })
    }

    override fun onDestroyView() {
        // Unregisters before the view is torn down, so no event reaches a fragment whose binding
        // is gone.
        EventBus.getDefault().unregister(this)

        super.onDestroyView()
    }
}
