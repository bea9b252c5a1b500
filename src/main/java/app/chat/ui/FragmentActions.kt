package app.chat.ui

import android.content.Context
import app.defaults.Level
import app.feature2.ResultCallback

/**
 * The two toolbar actions a modal screen shows for its content: an icon each, a highlight badge
 * each, and what a tap does. A null icon hides the action. The callback reports when the action is
 * done, so the buttons can be used again.
 */
interface FragmentActions {
    fun getPrimaryIcon(): Int?

    fun getSecondaryIcon(): Int?

    fun isPrimaryHighlighted(context: Context, level: Level): Boolean

    fun isSecondaryHighlighted(context: Context, level: Level): Boolean

    fun onPrimaryAction(callback: ResultCallback<Boolean>)

    fun onSecondaryAction(callback: ResultCallback<Boolean>)
}
