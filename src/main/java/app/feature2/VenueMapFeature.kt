/*
 * Serves venue maps through the shared HTTP client under the venue_maps path. fetchMapConfig also
 * fetches one map's config with a GET and hands only the config string to the caller through
 * MapConfigCallback.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.model.Venue2
import app.network.ApiCallback
import app.network.ApiClient
import app.remote.feature.HttpApiClient
import app.repository.VenueMapDataSource
import app.json.JsonParser

class VenueMapFeature(context: Context, featureId: String, level: Level) :
    HttpApiClient(context, featureId, level, VenueMapDataSource(context, featureId, level)) {

    override val path: String get() =  "venue_maps"

    fun fetchMapConfig(venueMap: Venue2, callback: ResultCallback<Any?>) {
        val currentUser = helper.currentUser
        // Without a current user the caller gets onFailure(null), and no request is made.
        if (currentUser == null) {
            callback.onFailure(null)
            return
        }

        val client = ApiClient.create(context.applicationContext, level, currentUser)
        // For a venue map with id 3 the path is venue_maps/3/map_config.
        val request = client.get(level.buildFeatureJsonUrl(featureId, java.lang.String.format("venue_maps/%s/map_config", venueMap.id)))

        val call = request.build().start()
        call.enqueue(MapConfigCallback(callback, level))
    }

    private class MapConfigCallback(private val callback: ResultCallback<Any?>, level: Level) : ApiCallback(level) {
        override fun onSuccess(result: String) {
            val jsonParser = JsonParser.getInstance()
            val obj = jsonParser.parseObject(result)
            // Only the config field goes back to the caller, read as a string with an empty
            // fallback.
            callback.onSuccess(jsonParser.getString(obj, "config", ""))
        }

        override fun onError(code: Int, message: String) {
            callback.onFailure(null)
        }
    }
}
