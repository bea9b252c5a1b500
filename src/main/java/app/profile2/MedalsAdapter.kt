/*
 * Binds a user's medal list to cards in a RecyclerView. Each holder inflates the badge card layout
 * and themes its card once when it is made, and each bind loads the medal's image URL into the
 * card's image view.
 */
package app.profile2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseViewHolder
import app.chat.ui.Themer
import app.defaults.Level
import app.image.ImageLoader
import app.model.BadgeList2
import io.aida.plato.R

/**
 * The strip of a user's game medals on the profile: one medal image per card.
 */
class MedalsAdapter(context: Context, private val medals: BadgeList2, level: Level) :
    RecyclerView.Adapter<MedalsAdapter.MedalHolder>() {

    private val inflater = LayoutInflater.from(context)
    private val themer = Themer(context, level)

    override fun getItemCount(): Int = medals.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MedalHolder {
        return MedalHolder(inflater.inflate(R.layout.view_holder_badge, parent, false))
    }

    override fun onBindViewHolder(holder: MedalHolder, position: Int) {
        // Only the image is bound, and it is set on every bind because a recycled holder still
        // shows the medal it had before.
        ImageLoader.loadImage(holder.image, medals[position].medal.imageUrl)
    }

    inner class MedalHolder(view: View) : BaseViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.icon2)

        init {
            // Theming runs once per holder, since the card's look does not depend on the position.
            themer.themeCard(view)
        }
    }
}
