package geo

import android.location.Location

/**
 * Distances between two points on the earth.
 */
object DistanceUtils {

    /**
     * The distance in meters between the two points, along the earth's surface.
     */
    fun distance(latitude1: Double, longitude1: Double, latitude2: Double, longitude2: Double): Float {
        val results = FloatArray(1)
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results)
        return results[0]
    }
}
