package app.chat.ui

import android.content.Context
import app.defaults.Level
import app.feature2.ResultCallback

abstract class FragmentBridge {
    companion object {
        @JvmStatic
        fun fromFragment(fragment: BaseFragment): FragmentActions {
            return object : FragmentActions {
                override fun getSubtitleRes() = fragment.getSubtitleRes()
                override fun onActionTwoClicked(resultCallback: ResultCallback) = fragment.onActionTwoClicked(resultCallback)
                override fun isHiddenAt(
                    context: Context,
                    level: Level
                ) = fragment.isHiddenAt(context, level)

                override fun getTitleRes() = fragment.getTitleRes()
                override fun isVisibleAt(
                    context: Context,
                    level: Level
                ) = fragment.isVisibleAt(context, level)

                override fun onActionOneClicked(resultCallback: ResultCallback) = fragment.onActionOneClicked(resultCallback)
            }

        }
    }
}
