/*
 * Binds a list of medals into theme-styled profile cards, each showing the medal's title, image,
 * optional point value and up to three awardee avatars, with a "+N" count for the rest.
 * onCreateViewHolder inflates a card, and the holder wires its click listener and applies the
 * theme once. onBindViewHolder passes each position to bindItem, which fills the views and records
 * the medal on the holder. Tapping a card opens the awardees modal with the level, the feature id,
 * and the medal and game as strings.
 */
package app.medals.ui

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.image.AvatarLoader
import app.image.ImageLoader
import app.model.Achievement
import app.model.OfflineGame
import app.model.SectionList3
import app.ui.binding.ProfileCardBinding
import app.util.ImageUtils
import app.util.IntentBuilder
import io.aida.plato.R
import io.aida.plato.activities.offline_games.AwardeesModalActivity

/**
 * Every entry in medals is cast to Achievement when bound, so the list must hold only
 * achievements; any other type throws ClassCastException.
 */
class MedalListAdapter(private val context: Context, private val level: Level, private val featureId: String, private var game: OfflineGame, private var medals: SectionList3) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val themer: Themer = Themer(context, level)
    private val localiser: Localiser = Localiser(context, level)
    private val avatarLoader: AvatarLoader = AvatarLoader()

    override fun getItemCount(): Int {
        return medals.count()
    }

    fun bindItem(holder: MedalListAdapter.MedalViewHolder, index: Int) {
        val medal: Achievement = medals.get(index) as Achievement
        holder.binding.titleText.setText(medal.title)
        holder.setMedal(medal)
        ImageLoader.load(holder.binding.imageView, medal.imageUrl)
        // Points appear as a subtitle only when they are not assigned with the medal. For 10
        // points the text is "10", a space and the localised points label.
        if (!medal.assignPointsWithMedal) {
            holder.binding.subtitleText.setVisibility(View.VISIBLE)
            holder.binding.subtitleText.setText(medal.points.toString() + " " + localiser.getString("challenge_task.labels.points"))
        } else holder.binding.subtitleText.setVisibility(View.GONE)
        // Holders are recycled, so each avatar and the overflow count are hidden first and shown
        // again only as far as this medal's userCount reaches.
        holder.binding.firstAvatar.setVisibility(View.GONE)
        holder.binding.secondAvatar.setVisibility(View.GONE)
        holder.binding.thirdAvatar.setVisibility(View.GONE)
        holder.binding.statusText.setVisibility(View.GONE)
        // Each avatar slot reads topAwardees at a fixed index, so topAwardees must hold at least
        // min(userCount, 3) entries or get throws.
        if (medal.userCount >= 1) {
            holder.binding.firstAvatar.setVisibility(View.VISIBLE)
            avatarLoader.load(
                holder.binding.firstAvatar,
                medal.topAwardees.get(0).getPhotoUrl(),
                medal.topAwardees.get(0).getDisplayName()
            )
        }
        if (medal.userCount >= 2) {
            holder.binding.secondAvatar.setVisibility(View.VISIBLE)
            avatarLoader.load(
                holder.binding.secondAvatar,
                medal.topAwardees.get(1).getPhotoUrl(),
                medal.topAwardees.get(1).getDisplayName()
            )
        }
        if (medal.userCount >= 3) {
            holder.binding.thirdAvatar.setVisibility(View.VISIBLE)
            avatarLoader.load(
                holder.binding.thirdAvatar,
                medal.topAwardees.get(2).getPhotoUrl(),
                medal.topAwardees.get(2).getDisplayName()
            )
        }
        // Awardees beyond the three avatars are summed into the status text: a userCount of 7
        // shows "+4".
        if (medal.userCount >= 4) {
            holder.binding.statusText.setVisibility(View.VISIBLE)
            holder.binding.statusText.setText("+" + (medal.userCount - 3))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MedalListAdapter.MedalViewHolder {
        val binding: ProfileCardBinding = ProfileCardBinding.inflate(inflater, parent, false)
        return MedalViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as MedalListAdapter.MedalViewHolder, position)
    }


    /**
     * The holder keeps the medal it was last bound to, because its click listener is attached once
     * at creation and must read whichever medal the card currently shows.
     */
    inner class MedalViewHolder(binding: ProfileCardBinding) : BaseBindingViewHolder<ProfileCardBinding>(binding) {
        private var medal: Achievement? = null

        init {
            binding.medalCard.setOnClickListener() { view -> onMedalClick(this@MedalListAdapter, this@MedalViewHolder, view) }
            applyTheme()
        }

        /**
         * Builds the modal intent from the adapter's context and level, sends the medal and game
         * as strings under fixed extra keys, then starts the activity from that same context.
         */
        private fun onMedalClick(adapter: MedalListAdapter, holder: MedalListAdapter.MedalViewHolder, view: View) {
            val intent: Intent = Intent(adapter.context, AwardeesModalActivity::class.java)
            IntentBuilder(intent)
                .withLevel(adapter.level)
                .addExtra("offline_game_medal", holder.medal.toString())
                .addExtra("offline_game", adapter.game.toString())
                .addExtra("feature_id", adapter.featureId)
                .build()
            adapter.context.startActivity(intent)
        }

        fun setMedal(medal: Achievement) {
            this.medal = medal
        }

        /**
         * Runs once per holder from init, so theme colours are set at creation and not reapplied
         * on rebind. The status text background is cast to GradientDrawable, so the card layout
         * must give it a gradient shape drawable.
         */
        fun applyTheme() {
            val medalCard = binding.medalCard
            themer.applyStyle(
                medalCard,
                listOf(binding.subtitleText, binding.statusText),
                listOf(binding.titleText)
            )
            binding.badgeImage.setImageBitmap(
                ImageUtils.createBitmap(
                    context,
                    R.drawable.tab_offline_games_icon,
                    themer.getIconColor()
                )
            )
            val background: GradientDrawable = binding.statusText.getBackground() as GradientDrawable
            background.setColor(themer.getBackgroundColor())
            binding.statusText.setTextColor(themer.getTextColor())
        }
    }
}
