/*
 * Shows a list of strings as editable rows that can be typed into, deleted with a button, or
 * dragged and swiped through ItemTouchAdapter. Each row's holder has a text watcher that writes
 * edits into strings at the row's current adapter position, so the list tracks the fields with no
 * separate save step. Swipes and drags go through removeItem and moveItem, which notify exact
 * changes. The delete button rebinds every row instead.
 */
package app.form

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseViewHolder
import app.chat.ui.Themer
import app.common.ItemTouchAdapter
import app.defaults.Level
import app.util.ImageUtils
import io.aida.plato.R
import java.util.Arrays
import java.util.Collections

/**
 * Edits the caller's list in place, so the owner sees every edit, move and removal; [onEdit] tells
 * the owner of each typed change.
 */
class StringListAdapter(
    private val context: Context,
    private val strings: ArrayList<String>,
    private val level: Level,
    private val onEdit: () -> Unit = {}
) : RecyclerView.Adapter<StringListAdapter.EditableHolder>(), ItemTouchAdapter {

    private val inflater = LayoutInflater.from(context)
    private val theme = Themer(context, level)

    // position must be a valid index, or removeAt throws IndexOutOfBoundsException.
    private fun removeItem(position: Int) {
        strings.removeAt(position)
        notifyItemRemoved(position)
    }

    // Swaps only the two given positions. For example, moving 0 to 2 in [a, b, c] gives [c, b, a],
    // not [b, c, a], so rows shift in order only when moves arrive one row apart.
    private fun moveItem(fromPosition: Int, toPosition: Int) {
        Collections.swap(strings, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onItemDismiss(position: Int, direction: Int) {
        // removeItem already notifies the removal
        removeItem(position)
    }

    override fun getItemCount(): Int {
        return this.strings.size
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        moveItem(fromPosition, toPosition)
        return false
    }

    // currentPosition is set before setText so it is current when the watcher fires. That watcher
    // run also calls onEdit, so onEdit can fire during binding as well as on typing.
    fun bindItem(holder: EditableHolder, position: Int) {
        val text = strings[position]
        val editText = holder.editText

        // setText fires the watcher, which then writes this row's own text back to its own slot.
        holder.currentPosition = position
        editText.setText(text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditableHolder {
        val view = this.inflater.inflate(R.layout.editable_row, parent, false)
        return EditableHolder(this, view)
    }

    override fun onBindViewHolder(holder: EditableHolder, position: Int) {
        bindItem(holder, position)
    }

    class EditableHolder(
        private val adapter: StringListAdapter,
        itemView: View
    ) : BaseViewHolder(itemView) {

        val editText: EditText = itemView.findViewById(R.id.edit_text)
        private val deleteButton: ImageView = itemView.findViewById(R.id.delete_button)
        private val dragHandle: ImageView = itemView.findViewById(R.id.drag_handle)

        /**
         * Updated only in bindItem; the watcher and the delete button index strings with adapterPosition,
         * which stays current after moves and removals.
         */
        var currentPosition = 0

        init {
            applyTheme()

            this.deleteButton.setOnClickListener { view -> onDeleteClicked(this.adapter, this, view) }
            this.editText.addTextChangedListener(PositionTextWatcher(adapter, this))
        }

        /**
         * Reads adapterPosition rather than currentPosition, because earlier removals shift rows.
         * NO_POSITION means the row is no longer placed, so the click is ignored.
         * notifyDataSetChanged rebinds every row, and each rebind's setText reruns that row's
         * watcher.
         */
        private fun onDeleteClicked(adapter: StringListAdapter, holder: EditableHolder, view: View) {
            val position = holder.adapterPosition
            if (position == RecyclerView.NO_POSITION) return
            adapter.strings.removeAt(position)
            adapter.notifyDataSetChanged()
        }

        override fun applyTheme() {
            adapter.theme.applyTheme(Arrays.asList<TextView>(this.editText))

            // Tint the button icons
            val crossBitmap = ImageUtils.loadTintedBitmap(adapter.context, R.drawable.cross, adapter.theme.activeControlsColor())
            this.deleteButton.setImageBitmap(crossBitmap)
            val dragHandleBitmap = ImageUtils.loadTintedBitmap(adapter.context, R.drawable.drag_handle, adapter.theme.iconColor())
            this.dragHandle.setImageBitmap(dragHandleBitmap)
        }

        // We use this to capture field changes and keep the strings array in sync
        // with the UI.
        class PositionTextWatcher(
            private val adapter: StringListAdapter,
            private val holder: EditableHolder
        ) : TextWatcher {

            /**
             * Reading adapterPosition on every change keeps the write on the right slot after
             * drags and removals. For example, a row dragged from 3 to 1 writes to strings[1].
             */
            override fun afterTextChanged(edit: Editable?) {
                val position = holder.adapterPosition
                if (position == RecyclerView.NO_POSITION) return
                adapter.strings[position] = edit.toString()
                adapter.onEdit()
            }

            override fun beforeTextChanged(chars: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(chars: CharSequence?, start: Int, before: Int, count: Int) {}

        }
    }
}
