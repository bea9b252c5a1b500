/*
 * Shows an AlbumList as a RecyclerView grid, one grid_view_item per album. Binding copies the
 * album's cover and title into the holder and then applies the Themer colours. A tap opens
 * AlbumModalActivity for that album. The holder remembers the album it was last bound to, and
 * onClick depends on a bind having run first, because album starts out null. The level and
 * featureId given to the adapter are passed on unchanged in the launch intent.
 */
package app.album

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.defaults.Level
import io.aida.plato.R
import io.aida.plato.activities.galleries.AlbumModalActivity
import io.aida.plato.components.aspectviews.CoverImageView
import app.model.Album
import app.model.AlbumList
import app.chat.ui.BaseViewHolder
import app.chat.ui.Themer
import app.util.IntentBuilder

class AlbumListAdapter(
    private val context: Context,
    private val albums: AlbumList,
    private val level: Level,
    private val featureId: String
) :
    RecyclerView.Adapter<AlbumListAdapter.AlbumViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Built once for the whole adapter; every holder reads its colours through the inner class.
     */
    private val styles: Themer = Themer(context, level)

    override fun getItemCount(): Int {
        return albums.count()
    }

    private fun bindAlbum(holder: AlbumViewHolder, i: Int) {
        val album: Album = albums[i]
        // Stored so that onClick later opens the album now shown in this row, not the one the
        // recycled view held before.
        holder.album = album
        holder.cover.setCover(album.cover)
        holder.title.text = holder.album!!.title
        holder.applyStyle()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): AlbumViewHolder {
        val inflate = inflater.inflate(R.layout.grid_view_item, viewGroup, false)
        return AlbumViewHolder(inflate)
    }

    override fun onBindViewHolder(view: AlbumViewHolder, i: Int) {
        bindAlbum(view, i)
    }

    /**
     * Declared inner so that it can use the adapter's styles, context, level and featureId.
     */
    inner class AlbumViewHolder(view: View) : BaseViewHolder(view), View.OnClickListener  {
        val cover: CoverImageView
        private val background: RelativeLayout
        private val hiddenLayout: RelativeLayout
        val title: TextView
        var album: Album? = null

        init {
            cover = view.findViewById(R.id.coverImageView)
            background = view.findViewById(R.id.imageBG)
            hiddenLayout = view.findViewById(R.id.hiddenLayout)
            // Hidden as soon as the view is created; nothing in this adapter shows it again.
            hiddenLayout.visibility = View.GONE
            title = view.findViewById(R.id.txt_title)
            itemView.setOnClickListener(this)
        }

        fun applyStyle() {
            itemView.setBackgroundColor(styles.backgroundColor)
            val shadeColors =
                intArrayOf(styles.gradientStart, styles.gradientEnd)

            // With BOTTOM_TOP, gradientStart is at the bottom edge and fades to gradientEnd at the
            // top.
            val bottomBarDrawable: Drawable = GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, shadeColors
            )
            background.background = bottomBarDrawable
            title.setTextColor(styles.titleColor)
        }

        override fun onClick(view: View) {
            val intent = Intent(context, AlbumModalActivity::class.java)
            IntentBuilder(intent).withLevel(level)
                .put("album", album!!.toString())
                .put("feature_id", featureId)
                .build()
            context.startActivity(intent)
        }
    }
}
