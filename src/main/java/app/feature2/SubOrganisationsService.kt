package app.feature2

import android.content.Context
import app.cache.LevelFeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.Community
import app.model.ContainerList
import app.model.Organisation
import app.network.ApiCallback
import app.network.ApiClient
import org.json.JSONObject

/**
 * The events (sub-organisations) of a container organisation: the user's own events, the upcoming
 * ones, and the list kept on the device for the container's level (table organisation_sub_organisations).
 */
class SubOrganisationsService(private val context: Context, organisationId: String, private val level: Level) {

    private val containerLevel = Level.factory.fromId(organisationId)
    private val cache = ListCache(context, level)

    /**
     * The events kept on the device; empty when none were stored yet.
     */
    fun organisations(): List<Community> = stored().map { Community(JSONObject(it.toString())) }

    private fun stored(): ContainerList = cache.load() as ContainerList

    /**
     * Reports the events kept on the device, read from disk (the first argument is true).
     */
    fun load(callback: EventsCallback<Any?>) {
        callback.onLoaded(true, stored())
    }

    /**
     * The events the current user is registered for; [params] are added to the query.
     */
    fun loadMyEvents(params: Map<String, String>, callback: ResultCallback<Any?>) {
        val builder = ApiClient.create(context, level, UserService(context, level).currentUser())
            .get(containerLevel.buildJsonUrl("sub_organisations/published"))
            .param("registered", "true")
        for ((key, value) in params) {
            builder.param(key, value)
        }
        builder.build().start().enqueue(ListCallback(callback, null, level))
    }

    /**
     * The container's upcoming events.
     */
    fun loadUpcoming(callback: ResultCallback<Any?>) {
        ApiClient.create(context, level, UserService(context, level).currentUser())
            .get(containerLevel.buildJsonUrl("sub_organisations/published"))
            .param("upcoming", "true")
            .build().start().enqueue(ListCallback(callback, null, level))
    }

    /**
     * Downloads the container's events and stores them; reports true when they differ from
     * [organisations].
     */
    fun refresh(organisations: ContainerList, callback: ResultCallback<Any?>) {
        ApiClient.create(context, level, UserService(context, level).currentUser())
            .get(containerLevel.buildJsonUrl("sub_organisations/published"))
            .build().start().enqueue(ListCallback(callback, cache, level, organisations))
    }

    /**
     * Downloads the organisation with this id or code; the settings of its level are stored too.
     */
    fun find(idOrCode: String, callback: ResultCallback<Any?>) {
        FeatureRepository(context, Level.factory.fromId(idOrCode)).fetch(object : ResultCallback<Community>() {
            override fun onSuccess(result: Community) {
                callback.onSuccess(result)
            }

            override fun onError(code: Int, errors: List<String>?) {
                callback.onError(errors)
            }
        })
    }

    /**
     * Downloads [organisation] again and puts the fresh copy in place of the stored one.
     */
    fun reload(organisation: Community, callback: ResultCallback<Community>, replace: Boolean) {
        FeatureRepository(context, organisation.communityType).fetch(object : ResultCallback<Community>() {
            override fun onSuccess(result: Community) {
                if (replace) {
                    val list = stored()
                    val index = list.indexOfOrganisation(result.organisation)
                    if (index >= 0) replace(result, index, false) else add(result, false)
                }
                callback.onSuccess(result)
            }

            override fun onError(code: Int, errors: List<String>?) {
                callback.onError(code, errors)
            }
        })
    }

    /**
     * Stores [organisation] in place of the stored event at [index]; [notify] is kept for callers.
     */
    fun replace(organisation: Community, index: Int, notify: Boolean) {
        val list = stored()
        list[index] = organisation.organisation
        store(list)
    }

    /**
     * Adds [organisation] to the stored events.
     */
    fun add(organisation: Community, notify: Boolean) {
        val list = stored()
        list.add(organisation.organisation)
        store(list)
    }

    private fun store(list: ContainerList) {
        cache.save(list.joinToString(",", "[", "]") { it.toString() })
    }

    private class ListCallback(
        private val callback: ResultCallback<Any?>,
        private val cache: ListCache?,
        level: Level,
        private val previous: ContainerList? = null
    ) : ApiCallback(level) {

        override fun onSuccess(result: String) {
            val list = try {
                ContainerList(JsonParser.parseArray(result))
            } catch (e: Exception) {
                callback.onError(0, listOf(e.toString()))
                return
            }
            if (cache == null) {
                callback.onSuccess(list)
            } else {
                cache.save(result)
                callback.onSuccess(list.map { it.id } != previous?.map { it.id })
            }
        }

        override fun onError(code: Int, message: String) {
            callback.onError(code, UserService.errorsOf(message))
        }
    }

    private class ListCache(context: Context, level: Level) : LevelFeatureRepository(context, level) {
        override fun getTableName(): String = level.getTableName("sub_organisations")

        override fun parse(json: String): Any? = ContainerList(JsonParser.parseArray(json))

        override fun createEmpty(): Any? = ContainerList()
    }
}
