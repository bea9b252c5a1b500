/*
 * Lists the tags from myContactTags, showing selected ones fully opaque and the rest at half
 * opacity. Tapping a row toggles that tag in selectedTags, passes the list to
 * ContactDetailFragment.setSelectedTags, and rebinds every row so the opacity changes show.
 * selectedTags is the same NoteList object passed to the constructor, so changes made here also
 * change the caller's list. When selectionLocked is true, taps do nothing.
 */
package app.contacts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseViewHolder
import app.chat.ui.Themer
import app.defaults.Level
import app.model.Achievement2
import app.model.NoteList
import app.image.ImageLoader
import app.util.StringUtils
import io.aida.plato.R
import java.util.Arrays

class TagListAdapter(private val context: Context,
                     private val myContactTags: NoteList,
                     selectedTags: NoteList,
                     private val level: Level,
                     private val addContactFragment: ContactDetailFragment,
                     private val selectionLocked: Boolean) : RecyclerView.Adapter<TagListAdapter.TagViewHolder>() {
    /**
     * The empty list is replaced by the constructor argument in init.
     */
    private var selectedTags: NoteList = NoteList()
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val styler: Themer

    init {
        this.selectedTags = selectedTags
        this.styler = Themer(context, level)
    }

    override fun getItemCount(): Int {
        return myContactTags.size
    }

    fun bindTag(holder: TagViewHolder, position: Int) {
        val tag = myContactTags.get(position)
        holder.tag = tag
        // Both branches load an image, so a recycled row never keeps the previous tag's icon.
        if (StringUtils.isPresent(tag.imageUrl)) {
            ImageLoader.loadUrl(holder.icon, tag.imageUrl)
        } else {
            ImageLoader.loadResource(holder.icon, R.drawable.ic_label_white_24dp)
        }
        holder.label.setText(tag.title)

        // add selection style
        if (selectedTags.contains(tag)) {
            // Opacity is the only selection cue: 1.0 for selected and 0.5 for unselected.
            holder.container.setAlpha(1.0f)
        } else {
            holder.container.setAlpha(0.5f)
        }
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        this.bindTag(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val contactView = inflater.inflate(R.layout.item_filter_selection, parent, false)
        return TagViewHolder(contactView)
    }


    inner class TagViewHolder(rootView: View) : BaseViewHolder(rootView) {
        var tag: Achievement2? = null
        var rootView: View = rootView

        var icon: ImageView = itemView.findViewById(R.id.icon)
        var label: TextView
        var container: RelativeLayout = itemView.findViewById(R.id.container)

        init {
            label = itemView.findViewById(R.id.label)
            applyStyle()

            // The listener reads tag when clicked, so it acts on whichever tag was bound most
            // recently.
            container.setOnClickListener { view ->
                if (selectionLocked) return@setOnClickListener

                if (selectedTags.contains(tag)) {
                    selectedTags.remove(tag)
                } else {
                    // Requires the holder to have been bound; an unbound tag would throw here.
                    selectedTags.add(tag!!)
                }
                addContactFragment.setSelectedTags(selectedTags)
                // Every row is rebound, not just this one, because the opacity comes from the
                // shared selectedTags list.
                notifyDataSetChanged()
            }
        }

        fun applyStyle() {
            val subViews = Arrays.asList(label)
            styler.themeViews(container, subViews, ArrayList())
        }
    }

}
