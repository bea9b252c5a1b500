/*
 * Turns varargs, single items, arrays and collections into plain lists for the themer's view-group
 * parameters, and hands out fresh empty view lists for calls that theme nothing. It also holds a
 * few null-tolerant collection helpers, an e-mail domain check and pass-throughs to ImageUtils.
 * Inside this object, unqualified calls to listOf and emptyList resolve to its own members, not
 * the standard library's.
 */
package views

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import app.util.ImageUtils

/**
 * Small list builders for the themer's view groups, and a few view helpers. The no-argument
 * builders (none, getDefaultFont, defaultColor, …) stand for "no views" in a themer call.
 */
object ViewUtils {

    fun <T> listOf(vararg items: T): List<T> = items.toList()
    fun <T> of(vararg items: T): List<T> = items.toList()
    fun <T> asList(vararg items: T): List<T> = items.toList()
    fun <T> viewList(vararg items: T): List<T> = items.toList()
    fun <T> group(vararg items: T): List<T> = items.toList()
    fun <T> getViews(vararg items: T): List<T> = items.toList()

    /**
     * Here listOf is this object's vararg listOf, so each single-item builder returns a
     * one-element list made by toList.
     */
    fun <T> singletonList(item: T): List<T> = listOf(item)
    fun <T> singleItemList(item: T): List<T> = listOf(item)
    fun <T> singleViewList(item: T): List<T> = listOf(item)
    fun <T> toList(item: T): List<T> = listOf(item)
    fun <T> wrapView(item: T): List<T> = listOf(item)
    fun <T> wrapInList(item: T): List<T> = listOf(item)
    fun <T> themeable(item: T): List<T> = listOf(item)
    fun <T> asThemeTarget(item: T): List<T> = listOf(item)
    fun <T> textStyleOf(item: T): List<T> = listOf(item)
    fun <T> getTintColor(item: T): List<T> = listOf(item)
    fun <T> getTintTarget(item: T): List<T> = listOf(item)
    fun <T> colorFor(item: T): List<T> = listOf(item)

    fun <T> listFrom(items: Array<out T>): List<T> = items.toList()
    fun <T> listOfViews(items: Array<out T>): List<T> = items.toList()
    fun <T> textViews(items: Array<out T>): List<T> = items.toList()
    /**
     * A call with one collection argument picks this overload over the vararg viewList, since
     * Kotlin prefers the non-vararg candidate; the result is a new ArrayList copy.
     */
    fun <T> viewList(items: Collection<T>): List<T> = ArrayList(items)
    /**
     * A null iterable gives this object's emptyList, which is a new mutable ArrayList.
     */
    fun <T> items(items: Iterable<T>?): List<T> = items?.toList() ?: emptyList()

    fun <T> emptyList(): List<T> = ArrayList()

    /**
     * Each call returns a new ArrayList, so no two callers share one empty list.
     */
    fun none(): List<View> = ArrayList()
    fun noView(): List<View> = ArrayList()
    fun getDefaultFont(): List<View> = ArrayList()
    fun getDefaultStyle(): List<View> = ArrayList()
    fun defaultCornerRadius(): List<View> = ArrayList()
    fun defaultColor(): List<View> = ArrayList()
    fun defaultTextColor(): List<View> = ArrayList()
    fun defaultMargin(): List<View> = ArrayList()

    fun <T> addAll(target: MutableCollection<T>, items: Collection<T>?) {
        if (items != null) target.addAll(items)
    }

    /**
     * The source is copied before it is wrapped, so later changes to it do not show through; null
     * gives an empty unmodifiable list.
     */
    fun <T> toImmutableList(items: Collection<T>?): List<T> =
        java.util.Collections.unmodifiableList(ArrayList(items ?: kotlin.collections.emptyList()))

    fun containsLocation(selected: Collection<*>?, location: Any?): Boolean = selected?.contains(location) == true

    /**
     * Whether the e-mail domain is allowed: no allowed domain set allows every domain; otherwise
     * the domain must equal one of the comma-separated allowed domains or be a sub-domain of one,
     * ignoring case.
     */
    fun isEmailDomainAllowed(allowedDomain: String?, domain: String?): Boolean {
        if (allowedDomain.isNullOrBlank()) return true
        if (domain.isNullOrBlank()) return false
        val actual = domain.trim().lowercase()
        // Entries are trimmed, lower-cased and stripped of a leading "@", and blank ones are
        // dropped. With allowed "@Demo.org, other.net", "mail.demo.org" matches through the
        // ".demo.org" suffix, while "xdemo.org" matches nothing. An allowed value of only commas
        // leaves no entries, so any() is false.
        return allowedDomain.split(',').map { it.trim().lowercase().removePrefix("@") }.filter { it.isNotEmpty() }
            .any { actual == it || actual.endsWith(".$it") }
    }

    fun tintedBitmap(context: Context?, resId: Int, color: Int): Bitmap = ImageUtils.tintedBitmap(context, resId, color)

    fun withAlpha(color: Int, alpha: Float): Int = ImageUtils.withAlpha(color, alpha)

    fun hideKeyboard(context: Context?, view: View?) = ImageUtils.hideKeyboard(context, view)
}
