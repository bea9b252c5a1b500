/*
 * Shows the user's conversations, and when there are none, a list of meeting participants to start
 * one from. Content flows through loadConversations: a non-empty result installs a
 * ConversationAdapter, while an empty one switches to loadUsers, which installs a UsersAdapter and
 * sets the searching flag so search queries go to that adapter instead. The remote fetches in
 * subscribeToConversations and loadUsers trigger a local reload only when the fetched list differs
 * from the one on screen. EventBus conversation events, received between onViewCreated and
 * onDestroyView, update a single row in the conversations adapter.
 */
package app.chats

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseBindingFragment
import app.defaults.PermissionChecker
import app.feature.NoContentView
import app.repository.ConversationRepository
import app.feature2.EventsCallback
import app.feature2.ResultCallback
import app.feature2.UserService
import app.model.ChatList
import app.model.Organisation
import app.model.UserList
import app.ui.binding.ConversationsBinding
import io.aida.plato.R
import io.aida.plato.activities.chats.NewGroupConversationModalActivity
import io.aida.plato.activities.chats.StartConversationModalActivity
import java.time.Instant
import markdown.themeDividers
import app.search.SearchListener
import app.search.SearchableComponent
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.PermissionHelper
import app.util.ToastUtils
import app.recycler.RecyclerUtils

class ConversationsFragment : BaseBindingFragment<ConversationsBinding>() {

    private lateinit var conversationsService: ConversationRepository
    private var conversationsAdapter: ConversationAdapter? = null
    private var searchAdapter: UsersAdapter? = null
    private var emptyView: NoContentView? = null
    private var searchComponent: SearchableComponent? = null
    /**
     * Chooses which adapter receives search queries: false means conversationsAdapter and true
     * means searchAdapter; loadConversations clears it and loadUserList sets it.
     */
    private var searching = false
    private var session: Organisation? = null
    /**
     * Last list delivered to loadConversations; fetched data is compared against it to skip
     * redundant reloads, and its emptiness decides whether user-list results are still applied.
     */
    private var conversations = ChatList()
    /**
     * User list last installed by loadUserList; loadUsers compares fetched users against it to
     * skip a reload when they are equal.
     */
    private var users = UserList()

    override fun inflateBinding(layoutInflater: LayoutInflater): ConversationsBinding {
        return ConversationsBinding.inflate(layoutInflater)
    }

    override fun onInitView() {
        PermissionHelper.runChecked(activity, getLevel()) {
            loadConversations()
            revealContent()
        }
    }

    override fun setupViews() {}

    /**
     * Each time content is shown, checkPermissionAndReloadConversations starts a remote fetch and
     * records a visit.
     */
    override fun onContentShown() {
        PermissionHelper.runChecked(activity, getLevel()) { this.checkPermissionAndReloadConversations() }
    }

    override fun loadData() {
        emptyView = NoContentView()
        emptyView?.bind(
            requireActivity(), requireView(),
            getLocaliser().translate("search.labels.no_results"),
            getLocaliser().translate("search.message.no_results"),
            getThemer(),
            getLocaliser()
        )

        searchComponent = SearchableComponent()
        searchComponent?.setup(
            requireActivity(), requireView(), getThemer(), getLocaliser(), false, null, null,
            object : SearchListener() {
                override fun onQueryChanged(query: String) {
                    // Sends the query to the adapter currently on screen, as tracked by searching.
                    if (!searching) {
                        conversationsAdapter?.filter(query)
                    } else {
                        searchAdapter?.filter(query)
                    }
                }

                override fun onSearchOpened() {}

                // Closing search passes an empty query to whichever adapter is active.
                override fun onSearchClosed() {
                    onQueryChanged("")
                }
            })

        binding.newConversationButton.setOnClickListener { view: View? -> this.onNewMessageClicked(view) }
        binding.newGroupLabel.setOnClickListener { view: View? -> this.onNewGroupClicked(view) }
        // The new-group card starts visible; loadConversations hides it once any conversation
        // exists, and loadUsers shows it again.
        binding.newGroupConversationCard.setVisibility(View.VISIBLE)
    }

    override fun initViews() {
        getThemer().styleView(requireView(), emptyList(), emptyList())
        getThemer().styleCard(binding.newGroupConversationCard, emptyList(), listOf(binding.newGroupLabel))
        binding.newConversationButton.setColorNormal(getThemer().primaryColor())
        binding.newConversationButton.setIconDrawable(
            BitmapDrawable(
                activity?.resources,
                ImageUtils.tintedBitmap(requireActivity(), R.drawable.chat_message_ico, getThemer().iconColor())
            )
        )
        binding.newConversationIcon.setImageBitmap(
            ImageUtils.tintedBitmap(
                requireActivity(),
                R.drawable.new_conversation_ico,
                getThemer().primaryColor()
            )
        )
        binding.newGroupLabel.setText(getLocaliser().translate("chats.labels.new_group"))
        binding.headerCard.setElevation(0f)
        binding.appBar.setElevation(0f)
        binding.list.themeDividers(getThemer())
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        conversationsService = ConversationRepository(requireActivity(), getLevel())
        setUserService(UserService(requireActivity(), getLevel()))
        session = getLevel()
            .createSettingsLoader(requireActivity())
            .loadOrganisation()
    }

    override fun onDestroyView() {
        // Unregistering here pairs with the register in onViewCreated, so events stop once the
        // view is gone and the next onViewCreated can register again, as EventBus rejects a second
        // register of the same subscriber.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ConversationId) {
        // Although this already runs on the main thread, handling is posted to the main looper so
        // it runs after the current message finishes.
        Handler(Looper.getMainLooper()).post { handleConversationEvent(event) }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        EventBus.getDefault().register(this)
    }

    private fun onNewMessageClicked(view: View?) {
        val intent = Intent(context, StartConversationModalActivity::class.java)
        IntentBuilder(intent)
            .withLevel(getLevel())
            .build()
        activity?.startActivity(intent)
    }

    private fun onNewGroupClicked(view: View?) {
        val intent = Intent(context, NewGroupConversationModalActivity::class.java)
        IntentBuilder(intent)
            .withLevel(getLevel())
            .build()
        activity?.startActivity(intent)
    }

    private fun subscribeToConversations() {
        conversationsService.fetchConversations(object : ResultCallback<ChatList>() {
            override fun onError(errors: List<String>?) {
                // Callbacks check isAttached before using activity or views, because they can
                // arrive after the fragment has left its activity.
                if (isAttached) {
                    ToastUtils.showError(activity, getLocaliser().translate("chat.conversations.load_error"))
                }
            }

            override fun onSuccess(data: ChatList) {
                // A fetched list equal to the one shown causes no reload; a different one rereads
                // conversations through loadConversations rather than using data directly.
                if (isAttached && conversations != data) {
                    loadConversations()
                }
            }
        })
    }

    private fun checkPermissionAndReloadConversations() {
        subscribeToConversations()
        // The visit time is passed in milliseconds built from whole seconds: an epochSecond of 5
        // becomes 5000, so any sub-second part is dropped.
        PermissionChecker.recordVisit(
            requireActivity(), getLevel(), getLevel().getId(),
            Instant.now().epochSecond * 1000
        )
    }

    private fun loadConversations() {
        conversationsService.loadConversationsAsync(object : EventsCallback<ChatList>(this) {
            override fun onResult(fromSync: Boolean, data: ChatList) {
                conversations = data
                // An empty result switches the screen to the participant list instead of showing
                // an empty conversation list; the early return leaves the current adapter and
                // searching unchanged.
                if (conversations.isEmpty()) {
                    loadUsers()
                    return
                }
                searching = false
                binding.newConversationButton.setVisibility(View.VISIBLE)
                binding.newGroupConversationCard.setVisibility(View.GONE)
                val layoutManager = LinearLayoutManager(activity)
                // A new adapter and layout manager are built on every non-empty result, replacing
                // whatever adapter the list held, including a users adapter.
                conversationsAdapter = ConversationAdapter(
                    requireActivity(),
                    conversations,
                    getLevel(),
                    object : ResultCallback<ChatList>() {
                        override fun onError(errors: List<String>?) {}

                        // The adapter reports a list through this callback; an empty one shows the
                        // no-content view and any other hides it.
                        override fun onSuccess(list: ChatList) {
                            if (list.isEmpty()) {
                                emptyView?.show()
                            } else {
                                emptyView?.hide()
                            }
                        }
                    })
                binding.list.setLayoutManager(layoutManager)
                binding.list.setHasFixedSize(true)
                binding.list.setAdapter(wrapAdapter(conversationsAdapter!!))
                RecyclerUtils.prepare(binding.list)
            }
        })
    }

    private fun handleConversationEvent(event: ConversationId) {
        // Only a conversation found locally is forwarded; a null lookup, or a null
        // conversationsAdapter while the user list is shown, makes the event a no-op.
        conversationsService.getLocalConversation(event.conversationId)
            ?.let { conversationsAdapter?.onConversationUpdated(it) }
    }

    // **** USER LOADING METHODS ****
    private fun loadUsers() {
        binding.newConversationButton.setVisibility(View.GONE)
        binding.newGroupConversationCard.setVisibility(View.VISIBLE)
        // The local participant list is installed first, and the remote fetch below reinstalls it
        // only when its result differs.
        PermissionHelper.runChecked(activity, getLevel()) { this.loadUserList() }
        conversationsService.fetchMeetingUsers(false, object : ResultCallback<UserList>() {
            override fun onError(errors: List<String>?) {
                if (isAttached) {
                    ToastUtils.showError(activity, getLocaliser().translate("chat.message.load_users_failed"))
                }
            }

            override fun onSuccess(data: UserList) {
                // Results are dropped if conversations have appeared in the meantime, so a late
                // user fetch does not replace the conversation list.
                if (isAttached && conversations.isEmpty() && data != users) {
                    PermissionHelper.runChecked(activity, getLevel()) { this@ConversationsFragment.loadUserList() }
                }
            }
        })
    }

    private fun loadUserList() {
        conversationsService.loadParticipantsAsync(object : ResultCallback<UserList>() {
            override fun onError(errors: List<String>?) {}

            override fun onSuccess(data: UserList) {
                // Checks again that no conversations exist, because this can complete after
                // loadConversations has since shown some.
                if (isAttached && conversations.isEmpty()) {
                    searching = true
                    val currentUser = getUserService().getCurrentUser()
                    // getCurrentUser must return a user here, because the !! throws on null; that
                    // user is wrapped in a one-element list and passed to addMissingUsers on the
                    // fetched list before the list is stored in users.
                    val currentUserList = UserList(listOf(currentUser!!))
                    data.addMissingUsers(currentUserList)
                    users = data
                    searchAdapter = UsersAdapter(
                        requireActivity(),
                        users,
                        getLevel(),
                        null,
                        true,
                        object : ResultCallback<UserList>() {
                            override fun onError(errors: List<String>?) {}

                            override fun onSuccess(list: UserList) {
                                if (list.isEmpty()) {
                                    emptyView?.show()
                                } else {
                                    emptyView?.hide()
                                }
                            }
                        })
                    binding.list.setLayoutManager(LinearLayoutManager(activity))
                    binding.list.setHasFixedSize(true)
                    binding.list.setAdapter(wrapAdapter(searchAdapter!!))
                }
            }
        })
    }

}
