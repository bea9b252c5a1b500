/*
 * Loads the speakers of the section's selected feature and shows them two per card in a
 * horizontal, snapping list, with each card 90% of the screen width. bindData sets the title and
 * subscribes. Both loader callbacks feed updateSpeakers, which rebuilds the list only when the
 * data changed, and render then switches between the empty and content states. Tapping a speaker
 * first requests access: when granted, the current user's own card opens their profile modal and
 * every other card opens the user modal; when denied, the user modal opens directly. "See all"
 * opens the full feature screen.
 */
package app.home

import android.content.Intent
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import app.access.ElementPair
import app.defaults.Level
import app.feature.FeatureScreenFactory
import app.feature2.EventsCallback
import app.feature2.LoadSpeakersTask
import app.feature2.ResultCallback
import app.feature2.UserService
import app.chat.ui.BaseFragment
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.list.AdapterBuilder
import app.list.ItemList
import app.model.Feature3
import app.model.Speaker
import app.model.UserList
import app.ui.binding.SpeakerItemBinding
import app.ui.binding.SpeakersBinding
import app.adapter.BindingSpec
import app.util.IntentBuilder
import app.util.PermissionHelper
import app.image.AvatarLoader
import io.aida.plato.activities.connects.UserModalActivity
import io.aida.plato.activities.profile.MyProfileModalActivity

internal class SpeakersSection(
    val fragment: BaseFragment,
    private val activity: FragmentActivity,
    private val level: Level,
    private val section: Feature3,
    private val themer: Themer,
    private val localiser: Localiser
) : BaseCard<SpeakersBinding>() {

    /**
     * Requires the section to have a feature selection with an id; otherwise constructing this
     * card throws NullPointerException.
     */
    private var speakerLoader = LoadSpeakersTask(
        activity,
        section.featureSelection?.id!!,
        level
    )

    /**
     * Last list rendered; it starts empty and is what the failure path checks before showing the
     * empty state.
     */
    private var speakers = UserList()

    private val avatarLoader = AvatarLoader()

    private var snapHelper = LinearSnapHelper()

    private fun subscribe() {
        // Two requests are registered. loadAsync delivers loaded results, and requestEmpty reports
        // results or failure. Each bindData or refresh registers both again.
        speakerLoader.loadAsync(object : EventsCallback<UserList>(fragment) {
            override fun onResult(success: Boolean, data: UserList) {
                if (success) updateSpeakers(data)
            }
        })
        speakerLoader.requestEmpty(object : ResultCallback<UserList>() {
            override fun onFailure(list: List<*>?) {
                // A failure only shows the empty state if nothing has been rendered yet, so a
                // failure after speakers arrived leaves them on screen.
                if (fragment.isAttached && speakers.isEmpty()) {
                    showEmpty()
                }
            }

            override fun onResult(data: UserList) {
                if (fragment.isAttached) updateSpeakers(data)
            }
        })
    }

    private fun requestOpenUser(speaker: Speaker) {
        activity.supportFragmentManager
        // The self-versus-other check runs only when access is granted; a denial always goes to
        // the user modal, even for the user's own card.
        PermissionHelper.requestAccess(
            activity, level,
            onGranted = { openSelfOrUser(speaker) },
            onDenied = { startUserModal(speaker) }
        )
    }

    private fun openSelfOrUser(speaker: Speaker) {
        val userService = UserService(activity, level)
        // Throws if the user service has no current user.
        val me = userService.currentUser()!!
        if (me.id == speaker.id) {
            val intent = Intent(activity, MyProfileModalActivity::class.java)
            IntentBuilder(intent)
                .withLevel(level)
                .apply()
            activity.startActivity(intent)
        } else {
            startUserModal(speaker)
        }
    }

    private fun startUserModal(speaker: Speaker) {
        val intent = Intent(activity, UserModalActivity::class.java)
        IntentBuilder(intent)
            .withLevel(level)
            .withExtra("user", speaker.toString())
            .apply()
        activity.startActivity(intent)
    }

    private fun updateSpeakers(results: UserList) {
        // Compared with equals, so identical data delivered by both callbacks renders once rather
        // than rebuilding the adapter twice.
        if (this.speakers != results) {
            this.speakers = results
            render()
        }
    }

    private fun render() {
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        val screenWidth = displayMetrics.widthPixels
        // For example, a 1080 px wide display gives 972 px cards.
        val cardViewWidth = (screenWidth * 0.9).toInt()
        binding?.let {
            // Speakers are laid out two to a card
            val itemList = ItemList.of(speakers.groupIntoPairs(), 0)
            with(it) {
                speakersList.layoutManager = LinearLayoutManager(activity,
                    RecyclerView.HORIZONTAL, false)
                // A new layout manager and adapter are built and attached on every render.
                val builder = AdapterBuilder.Builder(fragment)
                    .setItems(itemList)
                    .withSpec(
                        BindingSpec<SpeakerItemBinding, ElementPair>(
                            activity,
                            0,
                            inflater = { viewGroup, layoutInflater ->
                                inflateSpeakerRow(viewGroup, layoutInflater)
                            },
                            onBind = { holder, binding, _ ->
                                holder.itemView.layoutParams.width = cardViewWidth
                                themer.styleCard(
                                    binding.speaker1Container,
                                    listOf(binding.speaker1Title),
                                    listOf(binding.speaker1Name)
                                )
                                themer.styleCard(
                                    binding.speaker2Container,
                                    listOf(binding.speaker2Title),
                                    listOf(binding.speaker2Name)
                                )
                                binding.speaker1Container.setOnClickListener {
                                    // Reads the pair stored by onBindDetails at click time, so a
                                    // recycled holder's listener always acts on its current pair.
                                    val (speaker, _) = holder.getExtra("element") as ElementPair
                                    speaker?.let {
                                        requestOpenUser(speaker)
                                    }
                                }
                                binding.speaker2Container.setOnClickListener {
                                    val (_, speaker) = holder.getExtra("element") as ElementPair
                                    // An empty slot yields null and the tap is ignored.
                                    speaker?.let {
                                        requestOpenUser(speaker)
                                    }
                                }
                            },
                            onClick = { _, _, _ ->

                            },
                            onBindDetails = { holder, binding, pair ->
                                holder.putExtra("element", pair)
                                val (speaker1, speaker2) = pair
                                speaker1?.let {
                                    binding.speaker1Container.visibility = VISIBLE
                                    avatarLoader.load(
                                        binding.speaker1Avatar,
                                        it.photoUrl,
                                        it.displayName
                                    )
                                    binding.speaker1Name.text = it.displayName
                                    val titleAndCompany = it.titleAndCompany
                                    // A blank title line collapses with GONE, leaving only avatar
                                    // and name.
                                    if (titleAndCompany.isBlank()) {
                                        binding.speaker1Title.visibility = GONE
                                    } else {
                                        binding.speaker1Title.visibility = VISIBLE
                                        binding.speaker1Title.text = titleAndCompany
                                    }
                                } ?: let {
                                    // INVISIBLE rather than GONE keeps the empty slot's space, so
                                    // a card with one speaker keeps the same layout as a full one.
                                    binding.speaker1Container.visibility = INVISIBLE
                                }
                                speaker2?.let {
                                    binding.speaker2Container.visibility = VISIBLE
                                    avatarLoader.load(
                                        binding.speaker2Avatar,
                                        it.photoUrl,
                                        it.displayName
                                    )
                                    binding.speaker2Name.text = it.displayName
                                    val titleAndCompany = it.titleAndCompany
                                    if (titleAndCompany.isBlank()) {
                                        binding.speaker2Title.visibility = GONE
                                    } else {
                                        binding.speaker2Title.visibility = VISIBLE
                                        binding.speaker2Title.text = titleAndCompany
                                    }
                                } ?: let {
                                    binding.speaker2Container.visibility = INVISIBLE
                                }
                            }
                        )
                    )
                builder.attachTo(speakersList)
                // With no speakers the list is hidden, and the title stays as set
                // in bindData.
                if (speakers.isEmpty()) {
                    speakersList.visibility = GONE
                } else {
                    title.text = section.title
                    speakersList.visibility = VISIBLE
                }
            }
        }
        // The empty or content state is set even when there is no binding.
        if (speakers.isEmpty()) {
            showEmpty()
        } else {
            showContent()
        }
    }

    private fun inflateSpeakerRow(
        viewGroup: ViewGroup,
        layoutInflater: LayoutInflater
    ): SpeakerItemBinding {
        return SpeakerItemBinding.inflate(
            layoutInflater,
            viewGroup,
            false
        )
    }

    private fun openSection(view: View) {
        // Nothing opens if the selection, its id or the matching community feature is missing.
        section.featureSelection?.let {
            it.id?.let { featureId ->
                val feature = level.createSettingsLoader(activity).community.findFeatureById(featureId)
                feature?.let { selected ->
                    val intent = FeatureScreenFactory.createFeatureIntent(
                        activity, level, selected
                    )
                    activity.startActivity(intent)
                }
            }
        }
    }

    override fun onBindViews() {
        binding?.let { bd ->
            snapHelper.attachToRecyclerView(bd.speakersList)
            // The method reference matches View.OnClickListener because openSection takes the
            // clicked view.
            bd.seeAll.setOnClickListener(this@SpeakersSection::openSection)
        }
    }

    override fun bindData() {
        binding?.let { bd ->
            bd.title.text = section.title
        }
        // Subscribing here means every refresh, which calls bindData, requests speakers again.
        subscribe()
    }

    override fun createView(inflater: LayoutInflater) {
        setBinding(SpeakersBinding.inflate(inflater))
    }

    override fun refresh() {
        bindData()
    }

    override fun applyTheme() {
        binding?.let { bd ->
            themer.styleView(emptyList(), listOf(bd.title, bd.seeAll))
            // Set after styleView so seeAll ends up in the theme's text colour whatever styleView
            // applied.
            bd.seeAll.setTextColor(themer.textColor())
            bd.seeAll.text = localiser.getString2("global.labels.see_all")
        }
    }
}
