/*
 * Shows a note's attachments as 80dp square tiles built in code, each with a remove icon over its
 * top-end corner. The adapter owns its own copy of the list. addAttachment appends to it, and a
 * remove tap deletes from it and then reports the removed index through onRemove. enable and
 * disable set one flag that both the bind step and the click handler read, then rebind every row
 * so the buttons' look follows it.
 */
package app.notes.ui

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.Themer
import app.defaults.Level
import app.image.ImageLoader
import app.model.Attachment
import app.util.ImageUtils
import io.aida.plato.R

/**
 * The attachments of a note in a row: a thumbnail for an image, a voice icon for a recording, each
 * with a remove button. While disabled (a save is running) nothing can be removed.
 */
internal class AttachmentAdapter(
    private val context: Context,
    level: Level,
    attachments: List<Attachment>,
    private val onRemove: (Int) -> Unit
) : RecyclerView.Adapter<AttachmentAdapter.AttachmentViewHolder>() {
    private val themer = Themer(context, level)
    /**
     * A mutable copy, so adding and removing never change the caller's list; getItems hands back
     * this live list.
     */
    private val items = attachments.toMutableList()
    private var enabled = true

    fun getItems(): List<Attachment> = items

    /**
     * Appends the attachment and scrolls the list to it.
     */
    fun addAttachment(attachment: Attachment, list: RecyclerView) {
        items.add(attachment)
        // After the add, the new item sits at size - 1; for example, a third attachment lands at
        // index 2 and the list scrolls there.
        notifyItemInserted(items.size - 1)
        list.scrollToPosition(items.size - 1)
    }

    fun enable() {
        enabled = true
        // Rebinds every row because each remove button's state is set from enabled in
        // onBindViewHolder.
        notifyDataSetChanged()
    }

    fun disable() {
        enabled = false
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentViewHolder {
        val size = ImageUtils.dpToPx(80)
        val frame = FrameLayout(context)
        frame.layoutParams = RecyclerView.LayoutParams(size, size)
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        frame.addView(image, FrameLayout.LayoutParams(size, size))
        val remove = ImageView(context)
        remove.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        frame.addView(remove, FrameLayout.LayoutParams(ImageUtils.dpToPx(24), ImageUtils.dpToPx(24), Gravity.TOP or Gravity.END))
        return AttachmentViewHolder(frame, image, remove)
    }

    override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
        val attachment = items[position]
        // Recordings show the voice icon tinted with the level's accent colour instead of loading
        // their URL.
        if (attachment.isAudio) {
            holder.image.setImageBitmap(ImageUtils.tintedBitmap(context, R.drawable.ic_voice_primary, themer.accentColor()))
        } else {
            ImageLoader.loadImage(holder.image, attachment.url)
        }
        holder.remove.isEnabled = enabled
        // Disabled buttons are dimmed to half opacity; the click handler checks enabled again, so
        // a tap still does nothing.
        holder.remove.alpha = if (enabled) 1f else 0.5f
    }

    internal inner class AttachmentViewHolder(
        frame: FrameLayout,
        val image: ImageView,
        val remove: ImageView
    ) : RecyclerView.ViewHolder(frame) {
        init {
            remove.setOnClickListener {
                // The position is read at click time, so a row shifted by earlier removals still
                // removes its own item; NO_POSITION means the row is being removed or unbound, and
                // the tap is ignored.
                val index = bindingAdapterPosition
                if (enabled && index != RecyclerView.NO_POSITION) {
                    items.removeAt(index)
                    notifyItemRemoved(index)
                    // Called after the list has changed, with the index the item had; removing the
                    // second of three passes 1 and leaves two items.
                    onRemove(index)
                }
            }
        }
    }
}
