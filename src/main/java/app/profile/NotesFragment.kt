/*
 * Builds a list in code, with a message below it for when it is empty. The list is filled with the
 * text of NotesService's notes for the level, at init and again whenever the content is shown
 * while the fragment is attached.
 */
package app.profile

import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import app.chat.ui.BaseFragment
import app.feature2.NotesService

/**
 * The notes the signed-in user took on sessions and other items, newest last; an empty list
 * shows a message.
 */
class NotesFragment : BaseFragment() {

    private lateinit var list: ListView
    private lateinit var emptyText: TextView

    override fun getLayoutId(): Int = 0

    override fun createView(layoutInflater: LayoutInflater): View {
        list = ListView(requireContext())
        emptyText = TextView(requireContext())
        // ListView shows emptyText only while its adapter has no items and hides it otherwise, so
        // both views can share the frame.
        list.emptyView = emptyText
        val frame = android.widget.FrameLayout(requireContext())
        frame.addView(list)
        frame.addView(emptyText)
        return frame
    }

    override fun onInitView() {
        emptyText.text = localiser.getString("notes.labels.no_notes")
        emptyText.setTextColor(themer.textColor())
        showNotes()
        revealContent()
    }

    override fun onContentShown() {
        if (isAttached) showNotes()
    }

    private fun showNotes() {
        // A new service and adapter on every call, so the list shows the notes as they are now,
        // each row only the note's text.
        val notes = NotesService(requireActivity(), level).all()
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, notes.map { it.text })
    }
}
