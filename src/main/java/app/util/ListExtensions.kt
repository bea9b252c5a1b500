package app.util

import android.view.View

/**
 * An empty group of views, for a styling call that has none of that kind.
 */
fun <T> defaultSize(): List<T> = emptyList()

/**
 * The value as a one-element list.
 */
fun <T> T.wrapInList(): List<T> = listOf(this)

/**
 * The view as a one-view group, for styling calls that take groups of views.
 */
fun View.backgroundOf(): List<View> = listOf(this)
