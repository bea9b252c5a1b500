/*
 * Base for items shown in a poll. It adds a selection flag, off by default, and an optional sort
 * key, with -1 standing for "no key". Subclasses supply getLabel, and the label property reads
 * through it.
 */
package app.model

abstract class PollableItem(json: String) : JsonModel(json)
{

    private var selected: Boolean
    @get:JvmName("sortKeyRaw") @set:JvmName("sortKeyRaw")
    var sortKey : Long

    /**
     * Maps the -1 sentinel to null, so setSortKey(-1) clears the key. Any other value, including 0
     * or another negative number, is returned as it is.
     */
    fun getSortKey () : Long?
    {
        if (sortKey != -1L)
        {
            return sortKey
        }
        return null
    }

    fun isSelected(): Boolean
    {
        return this.selected
    }

    fun setSortKey(key : Long)
    {
        sortKey = key
    }

    fun setSelected (selected: Boolean)
    {
        this.selected = selected
    }

    init {
        this.selected = false;
        this.sortKey = -1L
    }
    abstract fun getLabel(): String

    @get:JvmName("labelValue")
    val label: String
        get() = getLabel()

}

val PollableItem.label: String
    get() = getLabel()
