/*
 * Opens a note editor in a bottom sheet for one entity. onCreate first stores the intent extras
 * with setExtras, then builds a NoteEditorFragment whose arguments copy the entity kind, entity
 * info and feature id from those extras. It places the fragment in the container and keeps it so
 * each resume can load content.
 */
package io.aida.plato.activities.notes

import android.os.Bundle
import app.chat.ui.BaseFragment
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import app.notes.ui.NoteEditorFragment
import utils.BundleUtils

class NotesModalActivity : BaseBottomSheetActivity() {

    private var fragment: BaseFragment? = null
    private var title: String = ""

    private fun createFragment(): BaseFragment {
        return NoteEditorFragment().apply {
            arguments = Bundle().apply {
                BundleUtils.putLevel(this, level)
                putString("entity_kind", extras2!!.getString("entity_kind"))
                putString("entity_info", extras2!!.getString("entity_info"))
                putString("feature_id", extras2!!.getString("feature_id"))
            }

            // String interpolation turns a missing title extra into the text "null" instead of
            // failing.
            title = "${extras2!!.getString("title")}"
        }
    }

    override fun getTitleText(): String {
        return title
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_networking_connect
    }

    override fun onShow() {

    }

    override fun onHide() {

    }

    override fun onReload() {

    }

    override fun closeScreen() {
        finish()
        overridePendingTransition(R.anim.close_bottom_sheet, R.anim.hold)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before createFragment, which reads extras2 with !!.
        setExtras(intent.extras)

        (supportFragmentManager.beginTransaction().replace(R.id.activity_fragment_container, createFragment().also {
            this.fragment = it
        })).commit()

    }

    override fun onResume() {
        super.onResume()

        fragment!!.loadContent()
    }
}
