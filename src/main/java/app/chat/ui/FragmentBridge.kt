/*
 * Adapts a BaseFragment to FragmentActions by sending each call straight to a fragment method.
 * Primary calls go to the title, visible and action-one methods; secondary calls go to the
 * subtitle, hidden and action-two methods.
 */
package app.chat.ui

import android.content.Context
import app.defaults.Level
import app.feature2.ResultCallback

abstract class FragmentBridge {
    companion object {
        @JvmStatic
        fun fromFragment(fragment: BaseFragment): FragmentActions {
            // Nothing is cached, so each call reads the fragment's current answer.
            return object : FragmentActions {
                override fun getSecondaryIcon() = fragment.getSubtitleRes()
                override fun onSecondaryAction(callback: ResultCallback<Boolean>) = fragment.onActionTwoClicked(callback)
                override fun isSecondaryHighlighted(
                    context: Context,
                    level: Level
                ) = fragment.isHiddenAt(context, level)

                override fun getPrimaryIcon() = fragment.getTitleRes()
                override fun isPrimaryHighlighted(
                    context: Context,
                    level: Level
                ) = fragment.isVisibleAt(context, level)

                override fun onPrimaryAction(callback: ResultCallback<Boolean>) = fragment.onActionOneClicked(callback)
            }

        }
    }
}
