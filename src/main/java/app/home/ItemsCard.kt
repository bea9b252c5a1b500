/*
 * Home card that shows the top three users of a leaderboard feature and opens that feature's full
 * screen on tap. bindData sets the section title and starts two loads on a LeaderboardFeature2
 * built from the section's feature id. Either result goes through setItems, which rebinds only
 * when the list differs from the one held. bindItems fills three fixed name and avatar slots, then
 * switches the base card between its empty and content layouts. A load error shows the empty
 * layout only while no items are held.
 */
package app.home

import io.aida.plato.R

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.feature2.EventsCallback
import app.feature2.LeaderboardFeature2
import app.feature2.ResultCallback
import app.ui.binding.ProfileCardBinding
import app.defaults.Level
import app.feature.FeatureScreenFactory
import app.image.AvatarLoader
import app.model.Feature3
import app.model.UserList
import app.chat.ui.BaseFragment
import app.chat.ui.Localiser
import app.chat.ui.Themer

class ItemsCard(
    val fragment: BaseFragment,
    private val activity: FragmentActivity,
    private val level: Level,
    private val section: Feature3,
    private val themer: Themer,
    private val localiser: Localiser
) : BaseCard<ProfileCardBinding>() {

    /**
     * Built at construction; the !! throws NullPointerException when the section has no feature
     * selection id, so such a section cannot create this card.
     */
    private var loader = LeaderboardFeature2(activity, section.featureSelection?.id!!, "", level, false)
    private val imageLoader = AvatarLoader()

    private var items = UserList()

    private fun observeData() {

        // Results are dropped unless success is true, so a failed load keeps whatever is already
        // shown.
        loader.loadAsync(object: EventsCallback<UserList>(fragment) {
            override fun onResult(success: Boolean, data: UserList) {
                onEventsLoaded(success, data )
            }

            fun onEventsLoaded(success: Boolean, data: UserList) {
                if (success) {
                    updateItems(data)
                }
            }
        })

        loader.requestEmpty(object: ResultCallback<UserList>(){

            override fun onSuccess(data: UserList) {
                onLoaded(data)
            }

            override fun onError(errors: List<String>?) {
                // A failure after items have arrived leaves them on screen instead of switching to
                // the empty layout.
                if (fragment.isAttached() && items.isEmpty()) {
                    showEmpty()
                }
            }

            override fun onLoaded(data: UserList) {
                if (fragment.isAttached()) {
                    updateItems(data)
                }
            }


        })

    }

    private fun updateItems(data: UserList) {
        setItems(data)
    }

    private fun onRootClick(view: View) {
        openDetail()
    }

    private fun onSeeAllClick(view: View) {
        openDetail()
    }

    /**
     * Both the whole card and the see-all label lead here. If the id is missing, or the loaded
     * settings hold no feature with it, the tap does nothing.
     */
    private fun openDetail() {
        val featureId = section.featureSelection?.id
        if (featureId != null) {
            val feature = level.createSettingsLoader(activity).loadSettings().findFeatureById(featureId)
            if (feature != null) {
                val intent = FeatureScreenFactory.createFeatureIntent(activity, level, feature)
                activity.startActivity(intent)
            }
        }
    }

    //bind items to ui components
    private fun bindItems() {

        // Only the first three entries are shown and further ones are ignored. With fewer than
        // three, the unused slots are cleared.
        val binding = binding as? ProfileCardBinding

        binding?.let { v ->
            val itemsCount = items.size
            // Example: with two items, slots one and two get names and avatars, while the third
            // gets empty text and an INVISIBLE avatar. INVISIBLE keeps the slot's space, so the
            // row does not shift.
            if (itemsCount >= 1) {
                v.subtitleText.text = items[0].displayName
                imageLoader.load(v.avatarView, items[0].photoUrl, items[0].displayName)
                v.avatarView.visibility = View.VISIBLE
            } else {
                v.subtitleText.text = ""
                v.avatarView.visibility = View.INVISIBLE
            }
            if (itemsCount >= 2) {
                v.secondSubtitle.text = items[1].displayName
                imageLoader.load(v.secondAvatar, items[1].photoUrl, items[1].displayName)
                v.secondAvatar.visibility = View.VISIBLE
            } else {
                v.secondSubtitle.text = ""
                v.secondAvatar.visibility = View.INVISIBLE
            }

            if (itemsCount >= 3) {
                v.thirdSubtitle.text = items[2].displayName
                imageLoader.load(v.thirdAvatar, items[2].photoUrl, items[2].displayName)
                v.thirdAvatar.visibility = View.VISIBLE
            } else {
                v.thirdSubtitle.text = ""
                v.thirdAvatar.visibility = View.INVISIBLE
            }
        }


        // Runs even when the binding is not a ProfileCardBinding, so the empty/content switch
        // still happens.
        if (items.isEmpty()) {
            showEmpty()
        } else {
            showContent()
        }
    }


    private fun setItems(items: UserList) {
        // Compared with UserList's own equals; an equal reload skips bindItems and leaves the
        // views as they are.
        if (this.items != items) {
            this.items = items
            bindItems()
        }
    }


    override fun onBindViews() {
        val binding = binding as? ProfileCardBinding
        binding?.root?.setOnClickListener { onRootClick(it) }
        binding?.fourthSubtitle?.setOnClickListener { onSeeAllClick(it) }
    }


    override fun bindData() {
        val binding = binding as? ProfileCardBinding
        binding?.fourthTitle?.text = section.title
        observeData()
    }

    override fun createView(inflater: LayoutInflater) {
        binding = ProfileCardBinding.inflate(inflater)
    }

    /**
     * Re-runs bindData, which resets the title and starts both loads again.
     */
    override fun refresh() {
        bindData()
    }

    /**
     * The three badge backgrounds are cast to GradientDrawable, so the layout must use that
     * drawable type there, or the cast throws ClassCastException.
     */
    override fun applyTheme() {
        val binding = binding as? ProfileCardBinding
        binding?.let { b ->
            themer.applyTextStyles(listOf(b.titleText, b.secondTitle, b.thirdTitle), listOf(b.fourthTitle, b.fourthSubtitle, b.subtitleText, b.secondSubtitle, b.thirdSubtitle))

            listOf(b.subtitleText, b.secondSubtitle, b.thirdSubtitle).forEach { v ->
                v.setTextColor(themer.primaryTextColor())
            }

            listOf(b.titleText, b.secondTitle, b.thirdTitle).forEach { v ->
                v.setTextColor(themer.badgeTextColor())
            }

            (b.secondTitle.background as GradientDrawable).setColor(themer.secondBadgeColor())
            (b.thirdTitle.background as GradientDrawable).setColor(themer.thirdBadgeColor())
            (b.titleText.background as GradientDrawable).setColor(themer.firstBadgeColor())

            b.imageView.setImageResource(R.drawable.question_bubble)
            b.secondImage.setImageResource(R.drawable.session_bubble)
            b.thirdImage.setImageResource(R.drawable.conversation_bubble)

            b.fourthSubtitle.setTextColor(themer.actionColor())
            b.fourthSubtitle.text = localiser.getString("global.labels.see_all")


        }

    }
}
