/*
 * Shows a home-screen card of recommended attendees as avatar tiles in a three-column grid and
 * opens a user screen when a tile is tapped. bindData calls observeAttendees, which asks
 * UserService for recommended users; a different list is stored in attendees, and setupAdapter
 * rebuilds the grid from it. Only the first chunk of three users is shown, as a single page. A tap
 * passes through PermissionHelper with two actions, openProfileOrUser and openUserModal, and the
 * card's button opens the full recommended-attendees screen.
 */
package app.home

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import app.chat.ui.BaseFragment
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.feature2.ResultCallback
import app.feature2.UserService
import app.image.AvatarLoader
import app.list.AdapterBuilder
import app.adapter.BindingSpec
import app.list.ItemList
import app.model.Feature3
import app.model.User2
import app.model.UserList
import app.ui.binding.AvatarRowBinding2
import app.ui.binding.LoadingListBinding
import app.util.IntentBuilder
import app.util.PermissionHelper
import io.aida.plato.activities.connects.UserModalActivity
import io.aida.plato.activities.networking.RecommendedAttendeesModalActivity
import io.aida.plato.activities.profile.MyProfileModalActivity

class RecommendedAttendeesSection(
    val fragment: BaseFragment,
    private val activity: FragmentActivity,
    private val level: Level,
    private val section: Feature3,
    private val themer: Themer,
    private val localiser: Localiser
) : BaseCard<LoadingListBinding>() {

    /**
     * Used for the recommended-users request; openProfileOrUser creates its own UserService to
     * read the current user.
     */
    private val attendeeList = UserService(activity, level)
    /**
     * Last list shown; compared with != so an equal result does not rebuild the grid.
     */
    private var attendees = UserList()
    private val imageLoader = AvatarLoader()

    /**
     * The two actions differ only in whether the tapped user is first compared with the current
     * user.
     */
    private fun openUserDetails(user: User2) {
        activity.supportFragmentManager
        PermissionHelper.withPermission(
            activity,
            level,
            { openProfileOrUser(user) },
            { openUserModal(user) }
        )
    }

    private fun openProfileOrUser(user: User2) {
        // The !! throws when UserService has no current user.
        val currentUser = UserService(activity, level).currentUser!!
        val currentUserId = currentUser.id
        val userId = user.id

        // When the tapped user's id equals the current user's id, MyProfileModalActivity opens
        // instead of the user modal; any other id goes to openUserModal.
        return when (currentUserId) {
            userId -> {
                val intent = Intent(activity, MyProfileModalActivity::class.java)
                IntentBuilder(intent)
                    .withLevel(level)
                    .build()

                // build()'s return value is not kept; startActivity receives the intent created
                // above.
                activity.startActivity(intent)
            }
            else -> openUserModal(user)
        }
    }

    private fun openUserModal(user: User2) {
        val intent = Intent(activity, UserModalActivity::class.java)
        IntentBuilder(intent)
            .withLevel(level)
            .withExtra("user", user.toString())
            .build()

        activity.startActivity(intent)
    }

    /**
     * Without a binding the grid is left alone, but the empty or content state below is still set
     * from attendees.
     */
    private fun setupAdapter() {
        (binding as? LoadingListBinding)?.let {
            val count = 3
            val layoutManager = GridLayoutManager(activity, count)
            it.recyclerView.layoutManager = layoutManager
            // chunked(3) splits users into rows of three and only the first row is kept: 8 users
            // give chunks of 3, 3 and 2, and the grid shows 3; an empty list has no chunk, and
            // orEmpty gives an empty page.
            val list = attendees.chunked(count)
            val pageElements = list.firstOrNull().orEmpty()
            val pageElementList = ItemList.of(pageElements, 0)

            // onBind themes each card; onClick reads the tapped element's payload as a User2 and
            // opens its details; onBindDetails stores the user as the holder's element extra,
            // loads the avatar from photoUrl and shows displayName.
            val binder = BindingSpec<AvatarRowBinding2, User2>(
                context = activity,
                viewType = 0,
                inflater = { parent, inflater ->
                    AvatarRowBinding2.inflate(inflater, parent, false)
                },

                onBind = { _, binding, _ ->
                    val cardView = binding.cardView
                    themer.themeCard(cardView, listOf(binding.nameText), emptyList())
                },

                onClick = { _, holder, pageElement ->
                    val value = pageElement.payload!! as User2
                    openUserDetails(value)
                },

                onBindDetails = { holder, binding, user ->
                    holder.putExtra("element", user)
                    imageLoader.load(binding.avatar, user.photoUrl, user.displayName)
                    binding.nameText.text = user.displayName
                }
            )
            // The builder chain sets the first page and the binding spec, then attaches the result
            // to the recycler view.
            val adapterBuilder = AdapterBuilder.Builder(fragment)
            val pagedBuilder = adapterBuilder.setItems(pageElementList)
            val bindingSpec = pagedBuilder.setBindingSpec(binder)
            val recyclerView = it.recyclerView
            bindingSpec.attachTo(recyclerView)
        }

        when {
            attendees.isEmpty() -> showEmpty()
            else -> showContent()
        }
    }

    private fun refreshAdapter() {
        setupAdapter()
    }

    private fun openRecommendedAttendees(view: View) {
        val intent = Intent(activity, RecommendedAttendeesModalActivity::class.java)
        IntentBuilder(intent)
            .withLevel(level)
            .build()

        activity.startActivity(intent)
    }

    /**
     * Results that arrive after the fragment is detached are dropped. A different list replaces
     * attendees and rebuilds the grid, and an empty list then shows the empty state.
     */
    private fun observeAttendees() {
        attendeeList.loadRecommendedUsers(8, object: ResultCallback<Any>() {
            override fun onResult(data: Any) {
                val userList = data as UserList
                updateAttendees(userList)
            }

            fun updateAttendees(data: UserList) {
                if (!fragment.isAttached())
                    return

                if (attendees != data) {
                    attendees = data
                    refreshAdapter()
                }

                if (attendees.isEmpty())
                    showEmpty()
            }

            // A list result never changes attendees; it only shows the empty state when nothing
            // has been stored yet.
            override fun onListResult(data: List<*>?) {
                if (!fragment.isAttached())
                    return

                if (attendees.isEmpty())
                    showEmpty()
            }
        })
    }

    /**
     * applyTheme labels this button with the find-connections text, and it opens the full
     * recommended-attendees screen rather than repeating the request.
     */
    override fun onBindViews() {
        (binding as? LoadingListBinding)?.retryButton?.let {
            it.setOnClickListener { openRecommendedAttendees(it) }
        }
    }

    override fun createView(inflater: LayoutInflater) {
        binding = LoadingListBinding.inflate(inflater)
    }

    /**
     * Requests attendees only once the view exists; without a binding nothing is loaded.
     */
    override fun bindData() {
        if ((binding as? LoadingListBinding) != null)
            observeAttendees()
    }

    override fun applyTheme() {
        (binding as? LoadingListBinding)?.let {
            themer.themeViews(listOf(it.emptyText), listOf(it.messageText))
            themer.themeTexts(listOf(it.retryButton), themer.getAccentColor(), themer.getTextColor(), themer.getAccentColor())

            it.messageText.text = localiser.getString2("networking.labels.recommended")
            it.retryButton.text = localiser.getString2("networking.labels.find_connections")
        }
    }
}
