/*
 * Shows a list of chat-message notes in a RecyclerView, each as a caption, an image and a media
 * container, and turns taps into edit or delete events. bindNote resets each recycled holder, then
 * shows only the parts the note has content for, preferring remote URLs over local files. A tap
 * posts an edit request for notes with text, and a long press opens a bottom-sheet menu whose
 * choices are handled by the holder's onMenuItemClick. Edit and delete leave the notes list
 * unchanged and only post events through the shared EventDispatcher.
 */
package app.agenda

import app.util.StringUtils
import app.image.ImageLoader
import app.events.EventDispatcher
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.model.ChatMessage
import app.model.EventRecord
import app.ui.binding.FitImageBinding
import app.media.ImageRequest
import com.flipboard.bottomsheet.BottomSheetLayout
import com.flipboard.bottomsheet.commons.MenuSheetView
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import io.aida.plato.R
import java.io.File
import java.util.Arrays
import util.NoteEditRequest

/**
 * notes is read only by index and size; bottomSheet may be null, in which case long presses are
 * consumed but no menu appears.
 */
class NotesAdapter(
    private val context: Context,
    level: Level,
    private val notes: EventRecord,
    val bottomSheet: BottomSheetLayout?) :
    RecyclerView.Adapter<NotesAdapter.NoteViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    /**
     * Themer for the given level, used by every holder to style its root view and caption.
     */
    private val tracks = Themer(context, level)
    private val translator = Localiser(context, level)

    override fun getItemCount(): Int = notes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteViewHolder {
        val binding = FitImageBinding.inflate(inflater, parent, false)
        return NoteViewHolder(binding)
    }

    override fun onBindViewHolder(holder: NoteViewHolder, position: Int) {
        bindNote(holder, position)
    }

    fun bindNote(holder: NoteViewHolder, position: Int) {

        // All three views start hidden because holders are recycled; without this, a note with no
        // image would keep showing the previous note's image.
        holder.binding.image.visibility = View.GONE
        holder.binding.caption.visibility = View.GONE
        holder.binding.container.visibility = View.GONE

        // Every item in notes must be a ChatMessage, otherwise this cast throws
        // ClassCastException.
        val note = notes[position] as ChatMessage
        holder.note = note

        // A media load started for the note this holder showed before is cancelled and dropped, so
        // it cannot fill the container after rebinding.
        holder.imageLoader?.let {
            it.cancel()
            holder.imageLoader = null
        }

        if (StringUtils.hasText(note.text)) {
            holder.binding.caption.visibility = View.VISIBLE
            holder.binding.caption.text = note.text
        }

        // A remote image URL wins over a local photo path; the local path is used only when its
        // file exists, so a missing file leaves the image hidden.
        if (StringUtils.hasText(note.imageUrl)) {

            holder.binding.image.visibility = View.VISIBLE
            ImageLoader.load(holder.binding.image, note.imageUrl)

        } else if (StringUtils.hasText(note.photo)) {

            val photo: File? = note.photo?.let { File(it) }

            if (photo?.exists() == true) {
                holder.binding.image.visibility = View.VISIBLE
                ImageLoader.load(holder.binding.image, photo.absolutePath)
            }
        }

        // Audio follows the same order, remote URL first and then an existing local file; the
        // request is kept on the holder so the next bind can cancel it.
        if (StringUtils.hasText(note.audioUrl)) {
            holder.binding.container.visibility = View.VISIBLE
            val loader = ImageRequest()

            loader.load(context, Uri.parse(note.audioUrl))
                .into(holder.binding.container, inflater)

            holder.imageLoader = loader

        } else if (StringUtils.hasText(note.audio)) {

            val file: File? = note.audio?.let { File(it) }

            if (file?.exists() == true) {
                holder.binding.container.visibility = View.VISIBLE
                val loader = ImageRequest()

                loader.load(context, Uri.fromFile(file))
                    .into(holder.binding.container, inflater)

                holder.imageLoader = loader
            }
        }
    }

    inner class NoteViewHolder(binding: FitImageBinding) : BaseBindingViewHolder<FitImageBinding>(binding) {
        var note: ChatMessage? = null
        /**
         * Set only when bindNote started media for the current note, otherwise null.
         */
        var imageLoader: ImageRequest? = null

        init {
            configureTracks()
            // The listeners read holder.note at click time, so they act on whichever note was
            // bound last.
            binding.root.setOnClickListener { view -> onNoteClick(this, view) }
            binding.root.setOnLongClickListener { view -> onNoteLongClick(this@NotesAdapter, this, view) }
        }

        fun onMenuItemClick(item: MenuItem): Boolean {

            // The sheet is closed before the chosen action runs.
            if (bottomSheet != null && bottomSheet.isSheetShowing) {
                bottomSheet.dismissSheet()
            }

            if (item.itemId == R.id.edit) {
                EventDispatcher.instance().post(NoteEditRequest(note!!))
                return true

            } else if (item.itemId == R.id.delete) {

                val alertDialog = AlertDialog.Builder(context)
                alertDialog.setMessage(translator.getString("notes.message.confirm_delete"))
                // The delete event is posted only when the user confirms; cancel does nothing.
                alertDialog.setPositiveButton(translator.getString("global.labels.ok"), DialogInterface.OnClickListener { di, i ->
                    EventDispatcher.instance().post(NoteHolder(note!!))
                })

                alertDialog.setNegativeButton(translator.getString("global.labels.cancel"), DialogInterface.OnClickListener { di, i ->
                    // ignore
                })
                val alertBox = alertDialog.create()
                alertBox.show()

                return true
            }

            // Any other menu item is also reported as handled.
            return true
        }

        fun configureTracks() {
            tracks.applyTheme(binding.root, Arrays.asList(binding.caption), ArrayList())
        }
    }

    private fun onNoteClick(holder: NoteViewHolder, view: View) {

        // Only notes with text can be edited
        if (holder.note != null) {
            if (holder.note!!.text != null && !holder.note!!.text!!.isBlank()) {
                EventDispatcher.instance().post(NoteEditRequest(holder.note!!))
            }
        }
    }

    private fun onNoteLongClick(adapter: NotesAdapter, holder: NoteViewHolder, view: View): Boolean {
        // The menu callback goes to the holder, so its current note is the one edited or deleted.
        val menu = MenuSheetView(adapter.context, MenuSheetView.MenuType.LIST, "") { item -> holder.onMenuItemClick(item) }

        menu.inflateMenu(R.menu.chat_message_context)

        val smenu = menu.menu
        var edit = smenu.findItem(R.id.edit)
        var delete = smenu.findItem(R.id.delete)

        // Edit is hidden for notes whose text is null or blank, which matches the tap rule in
        // onNoteClick.
        edit.isVisible = !holder.note!!.text.isNullOrBlank()

        edit.title = translator.getString("global.labels.edit")
        delete.title = translator.getString("global.labels.delete")

        adapter.bottomSheet?.showWithSheetView(menu)

        // Returning true consumes the long press, so no plain click follows it.
        return true
    }

}
