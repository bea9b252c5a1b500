package common

import app.chat.ui.BaseFragment
import app.chat.ui.FragmentActions
import app.chat.ui.FragmentBridge

/**
 * The menu actions of the fragment, for the bottom sheet that hosts it.
 */
fun BaseFragment.toBridge(): FragmentActions = FragmentBridge.fromFragment(this)
