/*
 * Renders a list of medal awards in a RecyclerView, one card per award showing its title, image,
 * points and description. Each holder is styled once when it is created. bindMedal then fills it
 * from the award at that position.
 */
package app.profile2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.image.ImageLoader
import app.model.BadgeList2
import app.model.MedalAward
import app.ui.binding.MedalItemBinding
import app.util.ImageUtils

/**
 * Used to render the list of Medals
 */
internal class MedalAdapter(
    context: Context,
    level: Level,
    private var medals: BadgeList2,
) : RecyclerView.Adapter<MedalAdapter.MedalViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private val helper = Themer(context, level)
    private val translator = Localiser(context, level)

    override fun getItemCount(): Int {
        return medals.size
    }

    override fun onBindViewHolder(holder: MedalViewHolder, i: Int) {
        this.bindMedal(holder, i)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MedalViewHolder {
        val binding = MedalItemBinding.inflate(inflater, parent, false)

        return MedalViewHolder(binding)
    }

    private fun bindMedal(holder: MedalViewHolder, i: Int) {
        // Items are read from medals by adapter position.
        val medal = medals[i]
        holder.binding.medalTitle.setText(medal.medal.title)
        holder.setMedal(medal)
        ImageLoader.loadImage(holder.binding.medalImage, medal.medal.imageUrl)
        // The points line joins the award's points and a localised label with a space; for
        // example, 20 points and label L give "20 L".
        holder.binding.medalPoints.text = "${medal.points} ${translator.getString("offline_game_medals.labels.points")}"
        holder.binding.medalDescription.text = medal.medal.description

        // The divider is hidden on the first row only, so it separates each later card from the
        // one above it.
        holder.binding.divider.visibility = if (i == 0) View.GONE else View.VISIBLE
    }

    /**
     * The View Holder to be used to bind each of the medals
     */
    inner class MedalViewHolder(
        binding: MedalItemBinding,
    ) : BaseBindingViewHolder<MedalItemBinding>(binding) {

        private var medal: MedalAward? = null

        fun setMedal(medal: MedalAward?) {
            this.medal = medal
        }

        init {
            // Styling runs once per created holder, since it uses only theme colours and no award
            // data.
            this.applyStyling()
        }

        fun applyStyling(){
            // The fields to be styled
            val fields = listOf(
                binding.medalDescription,
                binding.medalPoints
            )

            val card = binding.medalCard

            // The color and style fields
            helper.styleCard(card, fields, listOf(binding.medalTitle))
            // The divider uses the text colour at 10% alpha.
            binding.divider.setBackgroundColor(ImageUtils.adjustAlpha(helper.textColor(), 0.1F))
        }
    }
}
