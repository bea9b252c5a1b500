/*
 * Days of the week in order from Monday at index 0 to Sunday at 6, each with a private
 * three-letter label.
 */
package util.time

enum class Weekday(private val label : String) {
    MONDAY("Mon"),
    TUESDAY("Tue"),
    WEDNESDAY ("Wed"),
    THURSDAY("Thu"),
    FRIDAY("Fri"),
    SATURDAY("Sat"),
    SUNDAY("Sun");

    companion object {
        fun fromIndex(index : Int): Weekday {
            // An index outside 0..6 throws.
            return Weekday.entries[index]
        }
    }
}
