/*
 * Shows or hides a root view's empty-state block, a container with a title and a message. bind
 * must run first, because it fills the lateinit view fields that hide and show use, and it leaves
 * the block hidden until show is called.
 */
package app.feature

import android.content.Context
import android.view.View
import android.widget.TextView
import app.chat.ui.Localiser
import app.chat.ui.Themer
import io.aida.plato.R

class NoContentHelper {
    private var context: Context? = null
    private var rootView: View? = null
    private var themer: Themer? = null
    private var localiser: Localiser? = null
    private lateinit var noContentContainer: View
    private lateinit var noContentTitle: TextView
    private lateinit var noContentText: TextView

    fun bind(
        context: Context,
        rootView: View?,
        title: String?,
        text: String?,
        themer: Themer,
        localiser: Localiser
    ) {
        this.context = context
        this.rootView = rootView
        this.themer = themer
        this.localiser = localiser
        // rootView must be non-null and contain no_content_container, no_content_title and
        // no_content_text; otherwise these lines throw.
        noContentContainer = rootView!!.findViewById<View>(R.id.no_content_container)!!
        noContentTitle = rootView.findViewById<View>(R.id.no_content_title) as TextView
        noContentText = rootView.findViewById<View>(R.id.no_content_text) as TextView
        themer.styleTexts(listOf(noContentText), listOf(noContentTitle))
        if (title != null) {
            noContentTitle.text = title
            noContentTitle.visibility = View.VISIBLE
        } else {
            noContentTitle.visibility = View.GONE
        }
        // A null text falls back to the localised no-items label, while a null title hides the
        // title view entirely.
        if (text != null) {
            noContentText.text = text
        } else {
            noContentText.text = localiser.translate("global.labels.no_items")
        }
        hide()
    }

    fun hide() {
        noContentContainer.visibility = View.GONE
    }

    fun show() {
        noContentContainer.visibility = View.VISIBLE
    }
}
