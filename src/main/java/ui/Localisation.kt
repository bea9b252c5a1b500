package ui

import app.chat.ui.BaseFragment
import app.chat.ui.FragmentActions
import app.chat.ui.FragmentBridge
import app.chat.ui.Localiser

/**
 * The text for a key alone: the level's strings first, then a string resource of that name.
 * Localiser's own replacePlaceholders takes the replacements; screens that have none call this.
 */
fun Localiser.replacePlaceholders(key: String): String = getString2(key)

/**
 * The menu actions of the fragment, for the bottom sheet that hosts it.
 */
fun BaseFragment.getFragmentBridge(): FragmentActions = FragmentBridge.fromFragment(this)

/*
 * The lookups by key alone, for code that reaches them as functions of this package; each is the
 * same lookup as Localiser.getString2.
 */
fun Localiser.translate(key: String): String = getString2(key)

fun Localiser.getString(key: String): String = getString2(key)

fun Localiser.localize(key: String): String = getString2(key)
