/*
 * A fixed profile entry among dated items; the constant ID serves as its id, its type and the
 * source of its hash.
 */
package app.model

import io.aida.plato.R

import app.comments.list.PostList
import java.util.Date

class ProfileItem : DatedItem {
    /**
     * Returns 1 when this date is earlier, so sorting puts later dates first, the reverse of
     * Chat's order.
     */
    fun compareByDate(otherItem: DatedItem): Int {
        return when {
            getDate() == otherItem.getDate() -> 0
            getDate().before(otherItem.getDate()) -> 1
            else -> -1
        }
    }

    override fun compareTo(other: DatedItem): Int = compareByDate(other)

    /**
     * Builds a new current-time Date on each call, so repeated calls rarely compare equal;
     * getTimestamp returns it too.
     */
    override fun getDate(): Date = Date()

    /**
     * Any two ProfileItems are equal, which matches hashCode being the same for every instance.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || other is ProfileItem
    }

    override fun getDescription(): String = ""

    override fun getIconRes(): Int? = R.drawable.ic_exhibitor_profile

    override fun getId(): String? {
        return ID
    }

    override fun hashCode(): Int {
        return ID.hashCode()
    }

    override fun getSubtitle(): String? = ""

    override fun getOwner(): PostList? = PostList()
    override fun getTimestamp(): Date? = getDate()
    override fun type(): String? = ID

    companion object {
        private const val ID = "Profile"
        fun getProfileId(): String = ID
        fun type(): String = ID
        @get:JvmName("profileIdValue") val profileId: String get() = ID
    }
}
