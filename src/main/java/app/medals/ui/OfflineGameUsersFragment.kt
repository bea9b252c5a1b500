/*
 * Lists the users a medal can be awarded to and fills that list either by scanning or by
 * searching. onCreate reads the feature id and medal, builds the request helper and registers the
 * scan launcher. setupListeners creates the empty-state view and the search component. Each query
 * change goes to search, which requests matching users. A scan result or a search success replaces
 * scannedUsers, and updateList then rebuilds the adapter and switches between the list and the
 * empty state. The scan path and the search path share scannedUsers and the same views, so
 * whichever path responds last decides what is shown.
 */
package app.medals.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseBindingFragment
import app.feature.NoContentView
import app.feature2.ResultCallback
import app.feature2.RevokeRequest
import app.model.Achievement
import app.model.UserList
import app.ui.binding.OfflineGameUsersBinding
import app.search.SearchListener
import app.search.SearchableComponent
import app.util.IntentBuilder
import app.util.PermissionHelper
import app.util.ToastUtils
import app.json.JsonParser
import app.recycler.RecyclerUtils
import markdown.themeDividers
import io.aida.plato.activities.offline_games.ScanUserToAwardModalActivity

class OfflineGameUsersFragment : BaseBindingFragment<OfflineGameUsersBinding>() {

    private var adapter: MedalUsersAdapter? = null
    private var layoutManager: LinearLayoutManager? = null

    private var searchView: SearchableComponent? = null
    private var emptyState: NoContentView? = null

    private lateinit var scanResult: ActivityResultLauncher<Intent>

    private lateinit var gamesService: RevokeRequest
    private lateinit var offlineGameMedal: Achievement
    private lateinit var featureId: String

    /**
     * This holds the list from the most recent scan or search, and each of those replaces it
     * whole.
     */
    private var scannedUsers: UserList = UserList()
    /**
     * The search listener sets this before calling search, and updateList picks the no-results
     * text only when it is non-empty.
     */
    private var searchQuery: String = ""

    private fun onScanResult(result: ActivityResult) {
        // A cancelled scan leaves the current list untouched, while an OK result without the extra
        // clears it and shows the empty state.
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            val resultJson = data?.getStringExtra("SCAN_RESULT")

            scannedUsers = if (resultJson != null) {
                UserList(JsonParser.parseArray(resultJson))
            } else {
                UserList()
            }
            // Scanned results are shown with singleMode true, and search results in updateList use
            // false.
            updateList(true)
        }
    }

    private fun search(query: String) {
        // An empty query, which is also sent when the search closes, shows the default empty state
        // without a request; scannedUsers keeps its old contents but stays hidden.
        if (query.isEmpty()) {
            emptyState?.bind(
                requireActivity(),
                requireView(),
                localiser.getString("offline_game.labels.empty_title"),
                localiser.getString("offline_game.labels.empty_placeholder"),
                themer,
                localiser
            )

            emptyState?.show()
            binding.progressBar.visibility = View.GONE
            binding.usersList.visibility = View.GONE
            return
        }

        emptyState?.hide()
        binding.progressBar.visibility = View.VISIBLE

        gamesService.searchUsers(offlineGameMedal.offlineGameId, offlineGameMedal.id, query, "",
            object : ResultCallback<UserList>() {
                override fun onError(errors: List<String>?) {
                    // Both callbacks check isAttached because the response can arrive after the
                    // fragment has left its activity.
                    if (isAttached) {
                        binding.progressBar.visibility = View.GONE
                        // On failure, a list that is already shown stays visible; the empty state
                        // appears only when there were no earlier results.
                        if (this@OfflineGameUsersFragment.scannedUsers.isEmpty()) {
                            emptyState?.show()
                        }
                        ToastUtils.showError(activity, localiser.getString("global.message.error"))
                    }
                }

                override fun onSuccess(data: UserList) {
                    if (isAttached) {
                        this@OfflineGameUsersFragment.scannedUsers = data
                        updateList(false)
                    }
                }
            })
    }

    /**
     * Renders the current scannedUsers and then calls revealContent.
     */
    override fun refresh() {
        updateList(false)
        revealContent()
    }

    private fun updateList(singleMode: Boolean) {
        // With no users, the empty state is rebound with no-results text only while a query is
        // active; otherwise it keeps its last texts, for example the default ones from
        // setupListeners.
        if (scannedUsers.isEmpty()) {
            binding.usersList.visibility = View.GONE
            binding.progressBar.visibility = View.GONE
            if (searchQuery.isNotEmpty()) {
                emptyState?.bind(
                    requireActivity(),
                    requireView(),
                    localiser.getString("offline_game.labels.no_results"),
                    localiser.getString("offline_game.message.no_results"),
                    themer,
                    localiser
                )
            }
            emptyState?.show()
            return
        } else {
            emptyState?.hide()
            binding.progressBar.visibility = View.GONE
            binding.usersList.visibility = View.VISIBLE
        }

        // A new adapter is built on every update rather than reusing the old one, and it is
        // attached through wrapAdapter with the shared layoutManager.
        adapter = MedalUsersAdapter(
            requireActivity(),
            level,
            featureId,
            scannedUsers,
            offlineGameMedal,
            singleMode,
            localiser,
            false,
            this,
            childFragmentManager
        )

        binding.usersList.layoutManager = layoutManager
        binding.usersList.setHasFixedSize(true)
        binding.usersList.adapter = wrapAdapter(adapter!!)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing arguments bundle or feature_id throws here, whereas a missing medal instead
        // finishes the host activity.
        val args = arguments!!
        featureId = args.getString("feature_id")!!
        gamesService = RevokeRequest(requireActivity(), featureId, level)

        layoutManager = LinearLayoutManager(activity)
        args.getString("offline_game_medal")?.let { data ->
            offlineGameMedal = Achievement(JsonParser.parse(data))
        } ?: run {
            activity?.finish()
        }

        // The launcher is registered in onCreate because the Activity Result API requires
        // registration before the fragment is started.
        scanResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            onScanResult(result)
        }

    }

    override fun inflateBinding(inflater: LayoutInflater): OfflineGameUsersBinding {
        return OfflineGameUsersBinding.inflate(inflater)
    }

    override fun onInitView() {
        refresh()
    }

    fun releaseViews() {
        RecyclerUtils.clear(binding.usersList)
    }

    override fun applyTheme() {
        themer.themeView(requireView(), listOf(binding.scanButton), emptyList())
        themer.themeButtons(listOf(binding.scanButton))

        binding.scanButton.text = localiser.getString("offline_game.labels.scan")
        binding.progressBar.setBarColor(themer.progressColor())
        binding.progressBar.resetCount()

        binding.usersList.themeDividers(themer)
    }

    private fun onScanClicked(view: View) {
        // The scanner starts only through PermissionHelper.runWithPermission, which receives
        // launchScanner as the block to run.
        PermissionHelper.runWithPermission(activity, level) {
            launchScanner()
        }
    }

    private fun launchScanner() {
        val intent = Intent(activity, ScanUserToAwardModalActivity::class.java)
        // The scanner receives the level, flags to hide the toolbar and status bar, the feature id
        // and the medal's string form; its result returns through scanResult to onScanResult.
        IntentBuilder(intent)
            .level(level)
            .flag("hide_toolbar", true)
            .flag("hide_status_bar", true)
            .extra("feature_id", featureId)
            .extra("game_medal", offlineGameMedal.toString())
            .commit()
        scanResult.launch(intent)
    }

    override fun setupListeners() {
        binding.scanButton.setOnClickListener { onScanClicked(it) }

        // The empty state is first bound with the default texts; search rebinds the same texts and
        // updateList swaps in the no-results texts.
        emptyState = NoContentView()
        emptyState?.bind(
            requireActivity(),
            requireView(),
            localiser.getString("offline_game.labels.empty_title"),
            localiser.getString("offline_game.labels.empty_placeholder"),
            themer,
            localiser
        )

        searchView = SearchableComponent()
        searchView!!.attach(
            requireActivity(),
            requireView(),
            themer,
            localiser,
            false,
            1000,
            null,
            object : SearchListener() {
                override fun onQueryChanged(query: String) {
                    searchQuery = query
                    search(query)
                }

                override fun onSearchOpened() {
                }

                // Closing the search goes through onQueryChanged so that searchQuery is also reset
                // to empty.
                override fun onSearchClosed() {
                    onQueryChanged("")
                }
            }
        )
    }

}
