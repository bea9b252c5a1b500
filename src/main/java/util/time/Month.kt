/*
 * Lists the months in calendar order, each with a private three-letter label; fromIndex relies on
 * that declaration order.
 */
package util.time

enum class Month(private val label : String) {
    JANUARY("Jan"),
    FEBRUARY("Feb"),
    MARCH("Mar"),
    APRIL("Apr"),
    MAY("May"),
    JUNE("Jun"),
    JULY("Jul"),
    AUGUST("Aug"),
    SEPTEMBER("Sep"),
    OCTOBER("Oct"),
    NOVEMBER("Nov"),
    DECEMBER("Dec");

    companion object {
        /**
         * Index 0 is JANUARY. An index outside 0..11 throws IndexOutOfBoundsException.
         */
        fun fromIndex(index : Int): Month {
            // entries follows declaration order, so index 11 gives DECEMBER.
            return Month.entries[index]
        }
    }
}
