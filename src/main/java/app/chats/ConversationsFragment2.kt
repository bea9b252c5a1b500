package app.chats

import io.aida.plato.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.search.SearchListener
import app.search.SearchableComponent
import app.model.ChatList
import app.model.Community
import app.model.Exhibitor
import app.ui.binding.ConversationsBinding
import app.repository.ConversationRepository
import app.feature2.ResultCallback
import app.feature2.UserService
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.PermissionHelper
import app.util.ToastUtils
import app.json.JsonParser
import app.recycler.RecyclerUtils
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseBindingFragment
import io.aida.plato.activities.chats.NewGroupConversationModalActivity
import io.aida.plato.activities.chats.StartConversationModalActivity
import markdown.themeDividers

/**
 * Lists the conversations for one exhibitor. onCreate builds the repository and parses the
 * exhibitor, onContentShown loads the list, and EventBus events refresh single rows.
 */
class ConversationsFragment2 : BaseBindingFragment<ConversationsBinding>() {

    /**
     * Set in onCreate; loadConversations and onEvent read it, so they need onCreate to have run
     * first.
     */
    private lateinit var conversationsService: ConversationRepository
    /**
     * Starts empty, so the first loaded list is compared against an empty ChatList before being
     * shown.
     */
    private var conversations: ChatList = ChatList()
    private lateinit var exhibitor: Exhibitor
    private var conversationsAdapter: ConversationAdapter? = null
    private var messageComposer: SearchableComponent? = null
    private lateinit var settings: Community
    /**
     * Chooses which adapter receives search text: conversationsAdapter when false, searchAdapter
     * when true.
     */
    private var searchActive = false
    private var searchAdapter: UsersAdapter? = null

    override fun inflateBinding(inflater: LayoutInflater): ConversationsBinding {
        return ConversationsBinding.inflate(inflater)
    }

    /**
     * Inside the level's PermissionHelper.check callback, hides both new-conversation controls and
     * resets search to the conversation list before revealing content.
     */
    override fun onInitView() {
        PermissionHelper.check(activity, level) {
            binding.newGroupConversationCard.visibility = View.GONE
            binding.startConversationButton.visibility = View.GONE
            searchActive = false
            revealContent()
        }
    }

    override fun onContentShown() {
        // Conversations reload every time content is shown, so returning to the screen fetches
        // them again.
        PermissionHelper.check(activity, level) {
            loadConversations()
        }
    }

    fun onSearchCleared() {

    }

    override fun applyTheme() {
        themer.themeBackground(requireView(), emptyList(), emptyList())
        themer.themeCard(binding.newGroupConversationCard, emptyList(), listOf(binding.newGroupLabel))
        binding.startConversationButton.colorNormal = themer.accentColor()
        // The person icon is tinted with the on-accent color to contrast with the accent-colored
        // button background.
        binding.startConversationButton.setIconDrawable(BitmapDrawable(activity?.resources, ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_person_black_24dp, themer.onAccentColor())))
        binding.newGroupIcon.setImageBitmap(
                ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_group_white_24dp, themer.accentColor())
        )
        binding.newGroupLabel.text = localiser.getString("chats.labels.new_group")
        binding.toolbar.elevation = 0f
        binding.appBar.elevation = 0f

        binding.list.themeDividers(themer)
    }

    /**
     * Also sets the new-group card to VISIBLE while onInitView sets it to GONE, so the card's
     * final state depends on which of the two runs last.
     */
    override fun setupListeners() {
        messageComposer = SearchableComponent()
        // The same search box drives both lists, and searchActive decides which adapter is
        // filtered.
        messageComposer!!.setup(requireActivity(), requireView(), themer, localiser, false, null, null, object : SearchListener() {
            override fun onSearch(s: String) {
                if(!searchActive) {
                    conversationsAdapter?.filter(s)
                } else {
                    searchAdapter?.filter(s)
                }
            }

            override fun onOpen() {

            }

            override fun onClear() {
                // Clearing sends an empty string through onSearch, so whichever adapter is active
                // is filtered with "".
                onSearch("")
            }
        })
        binding.startConversationButton.setOnClickListener {
            val intent = Intent(context, StartConversationModalActivity::class.java)
            // The fragment's level goes into the intent, so both modals start with the same level
            // as this screen.
            IntentBuilder(intent).withLevel(level).build()
            activity?.startActivity(intent)
        }
        binding.newGroupLabel.setOnClickListener {
            val intent = Intent(context, NewGroupConversationModalActivity::class.java)
            IntentBuilder(intent).withLevel(level).build()
            activity?.startActivity(intent)
        }
        binding.newGroupConversationCard.visibility = View.VISIBLE
    }

    private fun loadConversations() {
        // The result is cast to ChatList in onSuccess, so any other result type would throw
        // ClassCastException there.
        conversationsService.createExhibitorConversation(exhibitor, object : ResultCallback<Any?>() {
            override fun onSuccess(o: Any?) {
                onLoaded(o as ChatList)
            }

            override fun onError(list: List<String>?) {
                // The toast is shown only while the fragment is attached, because the callback can
                // arrive after it has detached.
                if (isAttached()) {
                    ToastUtils.show(activity, localiser.getString("chat.conversations.load_error"))
                }
            }

            fun onLoaded(data: ChatList) {
                // Only rebuild the list when the loaded conversations changed
                if (isAttached()) {
                    // Uses ChatList's equals, so an equal reload keeps the current adapter
                    // together with its filter and scroll state.
                    if (conversations != data) {
                        conversations = data
                        setupList(data)
                    }
                }
            }
        })
    }

    /**
     * Each call builds a new adapter and layout manager, wraps the adapter with wrapAdapter, and
     * then lets RecyclerUtils configure the list.
     */
    private fun setupList(list: ChatList) {
        val layoutManager = LinearLayoutManager(activity)
        conversationsAdapter = ConversationAdapter(requireActivity(), list, level)
        binding.list.layoutManager = layoutManager
        binding.list.setHasFixedSize(true)
        binding.list.adapter = wrapAdapter(conversationsAdapter!!)
        RecyclerUtils.configure(binding.list)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built here, so the repository exists before onContentShown triggers loadConversations.
        conversationsService = ConversationRepository(requireActivity(), level)
        setUserService(
                UserService(requireActivity(), level)
        )
        settings = level.createSettingsLoader(requireActivity()).load()
        // The arguments must hold the exhibitor as a JSON string under "exhibitor"; if either is
        // missing, !! throws NullPointerException.
        val exhibitorJson = arguments!!.getString("exhibitor")!!
        exhibitor = Exhibitor(
                JsonParser.parse(exhibitorJson)
        )
    }

    override fun onDestroyView() {
        // This call is made before super, and it mirrors the EventBus.getDefault() call in onViewCreated. Both
        // pass this fragment.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering here and unregistering in onDestroyView means onEvent is delivered only
        // while the view exists.
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ConversationId) {
        // ThreadMode.MAIN already delivers on the main thread, so this post only defers the local
        // lookup to a later pass of the loop. Before the first load, conversationsAdapter is null
        // and the update is dropped.
        Handler(Looper.getMainLooper()).post {
            val conversation = conversationsService.getLocalConversation(event.conversationId)
            conversation?.let { conversationsAdapter?.onConversationUpdated(it) }
        }
    }
}
