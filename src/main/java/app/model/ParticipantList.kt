/*
 * Holds FieldEntry participants, with named methods that call ArrayList's implementations through
 * super and standard overrides that forward to those methods, so neither path recurses.
 * excludingUser returns a filtered copy and leaves the list itself unchanged.
 */
package app.model

import app.common.isTrue

class ParticipantList : ArrayList<FieldEntry> {

    constructor() {}
    constructor(collection: Collection<FieldEntry>) : super(collection) {}

    fun containsParticipant(participant: FieldEntry): Boolean {
        return super.contains(participant);
    }

    override fun contains(element: FieldEntry): Boolean {
        return this.containsParticipant(element)
    }
    fun count(): Int {
        return super.size;
    }
    fun indexOfParticipant(participant: FieldEntry): Int {
        return super.indexOf(participant);
    }
    fun lastIndexOfParticipant(participant: FieldEntry): Int {
        return super.lastIndexOf(participant);
    }
    fun  removeParticipant(participant: FieldEntry): Boolean {
        return super.remove(participant);
    }
    override fun indexOf(element: FieldEntry): Int {
        return this.indexOfParticipant(element)
    }

    /**
     * Keeps every entry unless isTrue reports that matchesUser matched the given user, and returns
     * the kept entries in their original order as a new list.
     */
    fun excludingUser(user: User2): ParticipantList {
        val list = ArrayList<FieldEntry>()
        for (entry in this)
        {
            if (!entry.matchesUser(user).isTrue())
            {
                list.add(entry)
            }
        }
        return ParticipantList(list)
    }
    override fun lastIndexOf(element: FieldEntry): Int {
        return this.lastIndexOfParticipant(element)
    }
    override fun remove(element: FieldEntry): Boolean {
        return this.removeParticipant(element)
    }
    override val size : Int
        get() {
            return this.count()
        }
}
