package app.feature2

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.UserList
import app.remote.feature.HttpApiClient

/**
 * Loads the speakers of a speakers feature: the users listed under the feature selection
 * (GET <feature>/users/published.json; the server answers with the organisation's users when the
 * feature lists none). The last answer is kept in the feature's local table, so loadAsync shows it
 * at once while requestEmpty (or load) asks the server again.
 */
class LoadSpeakersTask(context: Context, featureId: String, level: Level) :
    HttpApiClient(context, featureId, level, SpeakersRepository(context, featureId, level)) {

    override val path: String
        get() = "users"

    /** Asks the server, stores the answer and hands the speakers to the callback. */
    fun load(callback: ResultCallback<UserList>) {
        requestEmpty(callback)
    }

    private class SpeakersRepository(context: Context, featureId: String, level: Level) :
        FeatureRepository<UserList>(context, featureId, level) {
        override fun getEntityName() = "speakers"
        override fun createEmpty() = UserList()
        override fun parse(json: String) = UserList(JsonParser.parseArray(json))
    }
}
