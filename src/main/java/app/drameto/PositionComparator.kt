/*
 * Orders JobField2 values by ascending position so field lists sort consistently.
 */
package app.drameto

import app.model.JobField2
import java.util.Comparator

internal class PositionComparator : Comparator<JobField2> {
    override fun compare(a: JobField2, b: JobField2): Int = compareValues(a.position, b.position)
}
