package util

import android.view.ViewGroup
import app.util.InsetsUtils

/**
 * Posted on the event bus when a note is to be edited; the note's JSON is its toString().
 */
class NoteEditRequest(val note: Any) {

    companion object {

        /**
         * Keeps a screen's root clear of the system bars, see [InsetsUtils.applyInsets].
         */
        fun setup(root: ViewGroup?) = InsetsUtils.applyInsets(root)

        fun prepare(root: ViewGroup?) = InsetsUtils.applyInsets(root)
    }
}
