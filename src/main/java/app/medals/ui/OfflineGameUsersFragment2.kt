/*
 * Lists the users holding one medal of an offline game, page by page and searchable, and shows
 * admins an award button while the game is open. onCreate reads the feature id, game and medal
 * from the arguments. fetchUsers asks for the current page with the current query: page 1 replaces
 * the list and rebuilds the adapter through doSetupViews, and later pages are appended. The search
 * listener, the scroll listener and the fetch callbacks all share page, loading, allLoaded, query
 * and fetchGeneration, and resetPaging bumps the generation so replies still in flight are
 * dropped.
 */
package app.medals.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingFragment
import app.recycler.RecyclerUtils
import app.feature.NoContentView
import app.feature2.OfflineGamesService
import app.feature2.ResultCallback
import app.json.JsonParser
import app.model.Achievement
import app.model.OfflineGame
import app.model.UserList
import app.search.SearchListener
import app.search.SearchableComponent
import app.ui.binding.FragmentOfflineGameUsersBinding
import markdown.themeDividers
import app.util.IntentBuilder
import app.util.PermissionHelper
import io.aida.plato.activities.offline_games.AwardMedalToUsersModalActivity

class OfflineGameUsersFragment2 : BaseBindingFragment<FragmentOfflineGameUsersBinding>() {

    private lateinit var featureId: String
    private lateinit var offlineGameMedal: Achievement
    /**
     * Null until doSetupViews first runs; until then a search changes only the query and starts no
     * fetch.
     */
    private var adapter: MedalUsersAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private lateinit var gamesService: OfflineGamesService
    private lateinit var offlineGame: OfflineGame
    private var searchService: SearchableComponent? = null
    private var emptyStateDialog: NoContentView? = null

    /**
     * Holds only the first page; later pages go straight into the adapter.
     */
    private var users: UserList = UserList()
    /**
     * The next page to request; it goes up by one after each non-empty reply.
     */
    private var page: Int = 1
    /**
     * True while a request is in flight, so the scroll and search paths do not start overlapping
     * fetches.
     */
    private var loading: Boolean = false
    /**
     * Set when a page comes back empty, which stops paging until a reset.
     */
    private var allLoaded: Boolean = false
    /**
     * An empty query means no filter.
     */
    private var query: String = ""
    /**
     * Each fetch captures this value, and resetPaging increments it. For example, a fetch starts
     * at 3 and a search moves the counter to 4, so the reply tagged 3 is ignored.
     */
    private var fetchGeneration: Int = 0


    override fun inflateBinding(inflater: LayoutInflater): FragmentOfflineGameUsersBinding = FragmentOfflineGameUsersBinding.inflate(inflater)

    override fun onInitView() = doSetupViews()

    /**
     * Each showing scrolls to the top and requests page 1 again with the current query; that page
     * replaces the list when it arrives.
     */
    override fun onContentShown() {
        super.onContentShown()

        RecyclerUtils.scrollToTop(adapter, layoutManager)
        this.page = 1
        this.loading = false
        binding.progressWheel.visibility = View.GONE
        this.allLoaded = false
        this.fetchUsers()
    }

    fun releaseListeners() {
        RecyclerUtils.release(binding.usersList)
    }

    override fun applyTheme() {
        themer.applyTheme(requireView(), listOf(binding.awardeeLabel), emptyList())
        themer.styleButtons(listOf(binding.awardButton))

        binding.awardButton.text = localiser.translate("offline_game.labels.award")
        binding.awardeeLabel.text = localiser.translate("offline_game.labels.awardee")

        binding.header.setBackgroundColor(themer.backgroundColor)

        binding.progressWheel.setBarColor(themer.accentColor)
        binding.progressWheel.spin()

        binding.usersList.themeDividers(themer)

    }

    override fun bindListeners() {
        binding.awardButton.setOnClickListener(this::onAwardClick)

        this.emptyStateDialog = NoContentView().apply {
            bind(requireActivity(),
                requireView(),
                localiser.translate("offline_game.labels.no_users"),
                localiser.translate("offline_game.message.no_users"),
                themer,
                localiser
            )
        }

        val search = SearchableComponent().apply {
            attach(requireActivity(), requireView(), themer, localiser, false, 1000, null, object : SearchListener() {
                override fun onSearch(s: String) {
                    // Queries shorter than two characters fall back to the unfiltered list. For
                    // example, "a" becomes "" while "ab" is kept.
                    query = if (s.length >= 2) s else ""
                    if (adapter != null) {
                        resetPaging()

                        // A reset has just cleared loading and allLoaded, so a fetch starts at once.
                        // Queries shorter than two characters fetch the unfiltered list.
                        if(!loading && !allLoaded) {
                            fetchUsers()
                        }
                    }
                }

                override fun onOpen() {
                }

                // This resets here, and onSearch("") resets again before fetching the unfiltered
                // list, once an adapter exists.
                override fun onClear() {
                    resetPaging()
                    query = ""

                    onSearch("")
                }
            })
        }

        this.searchService = search
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // feature_id is required; without it the non-null assertions throw.
        featureId = arguments!!.getString("feature_id")!!

        gamesService = OfflineGamesService(requireActivity(), featureId, level)

        layoutManager = LinearLayoutManager(getActivity())

        // If the game or medal JSON is absent, the host activity is asked to finish.
        arguments!!.getString("offline_game")?.let {
            val json = JsonParser.parse(it)
            offlineGame = OfflineGame(json)
        } ?: activity?.finish()

        arguments!!.getString("offline_game_medal")?.let {
            val json = JsonParser.parse(it)
            offlineGameMedal = Achievement(json)
        } ?: activity?.finish()
    }

    private fun onAwardClick(view: View) {
        PermissionHelper.runWithLogin(activity, level) {
            launchAwardActivity()
        }
    }

    private fun launchAwardActivity() {
        val intent = Intent(context, AwardMedalToUsersModalActivity::class.java)
        // The award screen gets the medal's toString() text, the feature id and the level.
        IntentBuilder(intent).withLevel(level)
            .put("offline_game_medal", offlineGameMedal.toString())
            .put("feature_id", featureId)
            .build()

        requireContext().startActivity(intent)
    }

    private fun fetchUsers() {
        binding.progressWheel.visibility = View.VISIBLE
        this.loading = true

        val medal = this.offlineGameMedal
        // Captured so that the callbacks can tell whether a reset happened while the request was
        // out.
        val generation = this.fetchGeneration

        this.gamesService.getMedalUsers(medal.offlineGameId, medal.id, this.page, query, object : ResultCallback<UserList>() {

            override fun onSuccess(data: UserList) {
                // The response can arrive after the fragment is detached, when the binding must
                // not be touched. Replies to requests made before a paging reset are ignored.
                if (isAttached() && generation == fetchGeneration) {

                    // An empty page marks the end of the list.
                    if (!data.isEmpty()) {
                        // Page 1 replaces the stored list and rebuilds the adapter; later pages
                        // are appended to the existing adapter.
                        if (page == 1) {
                            users = data
                            doSetupViews()
                        } else {
                            appendUsersToAdapter(data)
                        }
                        page++
                    } else {
                        allLoaded = true
                    }

                    // Runs on both paths, so an empty first reply shows the empty state.
                    updateEmptyState()

                    binding.progressWheel.visibility = View.GONE
                    loading = false
                }
            }

            // On an error, page and allLoaded stay as they are, so the next scroll asks for the
            // same page again.
            override fun onError(errors: List<String>?) {
                if (isAttached() && generation == fetchGeneration) {
                    binding.progressWheel.visibility = View.GONE
                    loading = false
                }
            }
        })
    }

    /**
     * The adapter is emptied and the empty state is shown at once, until a reply arrives.
     */
    private fun resetPaging() {
        fetchGeneration++
        page = 1
        loading = false
        allLoaded = false
        binding.progressWheel.visibility = View.GONE
        adapter?.replaceUsers(UserList())
        emptyStateDialog?.show()
    }

    private fun doSetupViews() {
        val currentUser = userService.currentUser
        // Only an admin sees the award button, and only while the game is not closed.
        if (currentUser?.isAdmin == true) {
            if (!offlineGame.isClosed) {
                binding.awardButton.visibility = View.VISIBLE
            } else {
                binding.awardButton.visibility = View.GONE
            }
        } else {
            binding.awardButton.visibility = View.GONE
        }

        adapter = MedalUsersAdapter(requireActivity(),
            level,
            featureId,
            users,
            offlineGameMedal,
            false,
            localiser,
            true,
            this,
            childFragmentManager
        )

        binding.usersList.layoutManager = layoutManager
        binding.usersList.setHasFixedSize(true)
        binding.usersList.adapter = wrapAdapter(adapter!!)
        binding.usersList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val visibleItemCount = layoutManager!!.childCount
                val totalItemCount = layoutManager!!.itemCount
                val visibleThreshold = 5
                val firstVisible = layoutManager!!.findFirstVisibleItemPosition()

                // Load the next page when the end of the list comes close
                if (!loading && !allLoaded) {
                    // For example, 10 visible children, a first visible position of 12 and 25
                    // items give 22 >= 20, so the next page is fetched.
                    if (visibleItemCount + firstVisible >= totalItemCount - visibleThreshold) {
                        fetchUsers()
                    }
                }
            }
        })

        updateEmptyState()
        revealContent()
    }

    private fun updateEmptyState() {
        // With no adapter yet, null == false is false, so the empty state is hidden.
        val shouldShowDialog = adapter?.hasUsers() == false
        if (shouldShowDialog) {
            emptyStateDialog?.show()
        } else {
            emptyStateDialog?.hide()
        }
    }

    /**
     * Reached only for pages after the first, which follow a page-1 reply that already built the
     * adapter.
     */
    private fun appendUsersToAdapter(users: UserList) = adapter!!.addUsers(users)

}
