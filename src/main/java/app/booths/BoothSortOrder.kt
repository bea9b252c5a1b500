/*
 * Sort options whose value string is returned by toString and parsed back by fromValue, which
 * gives null for unknown text.
 */
package app.booths

enum class BoothSortOrder(val value: String) {
    DEFAULT("default"),
    NAME("name"),
    BOOTH_NO("booth_no");

    override fun toString(): String {
        return value
    }

    companion object {
        fun fromValue(str: String?): BoothSortOrder? {
            return entries.find { it.value == str }
        }
    }
}
