/*
 * Builds the networking screen from a venue list loaded through AttendeeRepository: a card for the
 * first primary space, a horizontal list of open spaces, and a horizontal list of recommended
 * users. The flow runs from onInitView to loadNetworkingSpaces, whose callback stores the list in
 * networkingSpaces and then fills the card, the spaces list and the recommended list before
 * revealing content. onContentShown and onEventRefresh fetch a fresh list through requestEmpty and
 * reload only when it differs. onCreate must run first, because it sets the lateinit featureId and
 * networkingSpacesService that every later step reads.
 */
package app.networking

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingFragment
import app.events.ActivityEvent
import app.feature2.AttendeeRepository
import app.feature2.EventsCallback
import app.feature2.ResultCallback
import app.image.AvatarLoader
import app.image.ImageLoader
import app.model.UserList
import app.model.VenueList
import app.ui.binding.FabListBinding
import app.util.AccessCallback
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.PermissionHelper
import app.util.ToastUtils
import io.aida.plato.R
import io.aida.plato.activities.networking.NetworkingConnectModalActivity
import io.aida.plato.activities.networking.ValdaVoSpaceModalActivity
import io.aida.plato.activities.profile.MyConnectionsModalActivity

class NetworkingFragment : BaseBindingFragment<FabListBinding>() {
    private var recyclerView: RecyclerView? = null
    private var spacesAdapter: NetworkingSpaceAdapter? = null
    private var attendeesAdapter: UserListAdapter? = null
    private lateinit var featureId: String
    private lateinit var networkingSpacesService: AttendeeRepository
    /**
     * Set before the recommended request and cleared only on a failure seen while attached, so a
     * successful load is never repeated for this fragment instance.
     */
    private var loadingRecommended = false
    /**
     * Starts as an empty VenueList until the first load replaces it. The card, the spaces list and
     * the modal launcher all read this same field.
     */
    private var networkingSpaces = VenueList()
    private val imageLoader = AvatarLoader()

    private fun loadNetworkingSpaces()  {

        // The cache flag is not consulted, so cached data and fresh data go through the same
        // steps.
        networkingSpacesService.loadAsync(object : EventsCallback<Any>(this) {
            override fun onLoaded(isLoadedFromCache: Boolean, data: Any) {
                networkingSpaces = data as VenueList
                showValdaVoCard()
                showNetworkingSpaces()
                // Called on every load, but it returns at once after a recommended request has
                // already started, so reloads redraw only the card and the spaces list.
                loadRecommendedAttendees()
                revealContent()
            }
        })

    }

    private fun showNetworkingSpaces() {
        // When no spaces come back, only the header is hidden and binding.list keeps whatever
        // adapter it had before.
        val spaces = networkingSpaces.withStatusOpen()
        if (spaces.isEmpty()) {
            binding.header.visibility = View.GONE
            return
        }
        binding.header.visibility = View.VISIBLE
        val layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        // A new adapter is built on each call and replaces the previous one on the list.
        spacesAdapter = NetworkingSpaceAdapter(
            requireActivity(), level, featureId, spaces
        )
        binding.list.layoutManager = layoutManager
        binding.list.adapter = wrapAdapter(spacesAdapter!!)
    }

    private fun loadRecommendedAttendees(){
        // Prevents overlapping requests when the spaces reload while the recommended request is
        // still pending.
        if (loadingRecommended) return
        loadingRecommended = true
        binding.progress.visibility = View.VISIBLE
        binding.secondList.visibility = View.GONE
        userService.loadRecommendedUsers(8, object : ResultCallback<Any>() {
            override fun onSuccess(data: Any) {
                val userList = data as UserList
                // The callback can arrive after the fragment detaches, so the views are touched
                // only while it is attached.
                if (isAttached()) {
                    binding.progress.visibility = View.GONE
                    binding.secondList.visibility = View.VISIBLE
                    val layoutManager =
                        LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                    attendeesAdapter = UserListAdapter(
                        requireActivity(),
                        userList,
                        level
                    )
                    attendeesAdapter?.let {
                        binding.secondList.layoutManager = layoutManager
                        binding.secondList.adapter = wrapAdapter(it)
                    }
                }
            }

            override fun onFailure(errors: List<*>?) {
                if (isAttached()) {
                    // If the fragment is detached when the failure arrives, the flag stays true
                    // and later loads will not retry.
                    loadingRecommended = false
                    binding.progress.visibility = View.GONE
                    binding.secondList.visibility = View.VISIBLE
                    ToastUtils.showError(activity, "Failed to load recommended attendees")
                }
            }
        })
    }

    private fun showValdaVoCard() {
        // The card is shown only when firstPrimary returns a space; a space without an image URL
        // falls back to the bundled background drawable.
        val space = networkingSpaces.firstPrimary()
        if (space != null) {
            binding.card.visibility = View.VISIBLE
            val imageUrl = space.imageUrl
            if (imageUrl != null) {
                ImageLoader.load(
                    binding.image,
                    imageUrl
                )
            } else {
                binding.image.setImageResource(R.drawable.networking_space_bg)
            }

        } else {
            binding.card.visibility = View.GONE
        }
    }


    fun openValdaVoModal() {
        // The modal opens only after access is granted and only if a primary space still exists at
        // that moment. The space is passed as its toString form under "networking_space".
        PermissionHelper.requestAccess(context, level, object : AccessCallback {
            override fun onGranted() {
                val valdaVoSpace = networkingSpaces.firstPrimary()
                valdaVoSpace?.let {
                    val intent = Intent(activity, ValdaVoSpaceModalActivity::class.java)
                    IntentBuilder(intent).withLevel(level).putString(
                        "feature_id",
                        featureId
                    ).putString("networking_space", valdaVoSpace.toString()).putBoolean(
                        "hide_toolbar", true
                    ).putBoolean("hide_status_bar", true).build()
                    val context: Context? = activity
                    context?.startActivity(intent)
                }
            }
        })
    }


    override fun onInitView() {
        loadNetworkingSpaces()
    }

    override fun onContentShown() {
        // Failures are ignored, so the screen keeps its current data. On a difference,
        // loadNetworkingSpaces fetches through loadAsync again and overwrites the list with that
        // result.
        networkingSpacesService.requestEmpty(object : ResultCallback<Any>() {
            override fun onFailure(errors: List<*>?) {

            }

            override fun onSuccess(data: Any) {
                val updatedNetworkingSpaces = data as VenueList
                // The comparison uses equals, so an equal list triggers no redraw.
                if (isAttached() && networkingSpaces != updatedNetworkingSpaces) {
                    networkingSpaces = updatedNetworkingSpaces
                    loadNetworkingSpaces()
                }
            }
        })
    }



    /**
     * Refresh events take the same compare-and-reload path as showing the content.
     */
    override fun onEventRefresh(event: ActivityEvent?) {
        onContentShown()
    }

    override fun findViews() {
        recyclerView = requireView().findViewById(R.id.list)
    }

    override fun setupViews() {
        themer.applyTheme(requireView(), emptyList(), listOf(binding.caption, binding.title))
        themer.styleButtons(listOf(binding.button))
        themer.styleCard(binding.card)

        // The fab is styled and given a click listener below, but it stays hidden here.
        binding.fab.visibility = View.GONE
        binding.fab.setColorNormal(themer.primaryColor())
        binding.fab.setIconDrawable(
            BitmapDrawable(
                activity?.resources,
                ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_connects, themer.iconColor())
            )
        )
        binding.title.setTextColor(themer.primaryColor())
        binding.progress.setBarColor(themer.progressBarColor())
        // The spinner runs from setup onward; loadRecommendedAttendees switches its visibility
        // against the second list.
        binding.progress.spin()
        binding.button.setText(localiser.getString("room.labels.join_now"))
        binding.caption.setText(localiser.getString("networking.labels.recommended"))
        binding.title.setText(localiser.getString("global.labels.show_more"))
    }

    override fun bindListeners() {
        // The card and the join button open the same modal.
        binding.card.setOnClickListener { openValdaVoModal() }
        binding.button.setOnClickListener { openValdaVoModal() }
        binding.title.setOnClickListener {
            val intent = Intent(activity, NetworkingConnectModalActivity::class.java)
            IntentBuilder(intent).withLevel(level).putString("feature_id", featureId).build()
            val context: Context? = activity
            context?.startActivity(intent)
        }
        binding.fab.setOnClickListener {
            val intent = Intent(activity, MyConnectionsModalActivity::class.java)
            IntentBuilder(intent).withLevel(level).build()
            val context: Context? = activity
            context?.startActivity(intent)
        }
    }




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the arguments or their "feature_id" entry are missing.
        featureId = arguments!!.getString("feature_id")!!
        networkingSpacesService = AttendeeRepository(
            requireActivity(),
            featureId,
            level
        )
    }

    override fun inflateBinding(inflater: LayoutInflater): FabListBinding {
        return FabListBinding.inflate(inflater)
    }
}
