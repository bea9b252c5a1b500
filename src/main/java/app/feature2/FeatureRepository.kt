package app.feature2

import android.content.Context
import app.cache.LevelFeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.Community
import app.model.FeatureList
import app.model.Organisation
import app.network.ApiCallback
import app.network.ApiClient

/**
 * The organisation's settings for one level: the organisation document (app_config, features,
 * splash images, ...) downloaded from Level.getOrganisationUrl() and kept as JSON in the local
 * cache table organisation_settings, one row per level.
 *
 * The loaders read the cached copy and throw IllegalStateException when none was downloaded yet;
 * ask isCached() first, or fetch() it.
 */
class FeatureRepository(private val context: Context, private val level: Level) {

    private val cache = SettingsCache(context, level)

    val organisationUrl: String
        get() = level.getOrganisationUrl()

    val isDownloaded: Boolean
        get() = isCached()

    fun isCached(): Boolean = cache.exists()

    fun isCommunityCached(): Boolean = isCached()

    val isLoaded: Boolean
        get() = isCached()

    val result: Community
        get() = load()

    /**
     * The cached organisation document as the community model.
     */
    fun load(): Community = Community(cachedJson())

    fun loadCommunity(): Community = load()

    fun loadSettings(): Community = load()

    fun getCached(): Community = load()

    val community: Community
        get() = load()

    @JvmName("findCommunity")
    fun getCommunity(): Community = load()

    fun community(): Community = load()

    /**
     * The cached organisation document as the organisation model.
     */
    fun loadOrganisation(): Organisation = Organisation(cachedJson())

    fun fetchOrganisation(): Organisation = loadOrganisation()

    val organisation: Organisation
        get() = loadOrganisation()

    @JvmName("findOrganisation")
    fun getOrganisation(): Organisation = loadOrganisation()

    val features: FeatureList
        get() = loadOrganisation().features

    @JvmName("findFeatures")
    fun getFeatures(): FeatureList = features

    /**
     * An event whose app is not enabled offers no sign-up or login.
     */
    fun isHidden(community: Community): Boolean = !community.appConfig.appEnabled

    /**
     * Downloads the organisation document, stores it, and reports the community built from it.
     * A failure leaves any cached copy as it was.
     */
    fun fetch(callback: ResultCallback<Community>) {
        val user = UserService(context, level).currentUser
        ApiClient.create(context, level, user)
            .get(level.getOrganisationUrl())
            .build()
            .start()
            .enqueue(OrganisationCallback(callback, this, level))
    }

    fun fetchCommunity(callback: ResultCallback<Community>) {
        fetch(callback)
    }

    /**
     * Downloads the item counts of the organisation's features (feature id -> count).
     */
    fun loadCounts(callback: ResultCallback<Any>) {
        val user = UserService(context, level).currentUser
        ApiClient.create(context, level, user)
            .get(level.buildJsonUrl("counts"))
            .build()
            .start()
            .enqueue(object : ApiCallback(level) {
                override fun onSuccess(result: String) {
                    val json = JsonParser.parseObject(result)
                    val counts = LinkedHashMap<String, Number>()
                    for (key in json.keys()) counts[key] = json.optLong(key, 0L)
                    callback.onSuccess(counts)
                }

                override fun onError(code: Int, message: String) {
                    callback.onError(code, UserService.errorsOf(message))
                }
            })
    }

    /**
     * Stores [community] as the cached organisation document of this level.
     */
    fun save(community: Community): Community = store(community.toString())

    private fun cachedJson() = JsonParser.parseObject(
        cache.load() as String? ?: throw IllegalStateException("The organisation of $level is not downloaded")
    )

    private fun store(json: String): Community {
        val community = Community(JsonParser.parseObject(json))
        cache.save(json)
        return community
    }

    private class OrganisationCallback(
        private val callback: ResultCallback<Community>,
        private val repository: FeatureRepository,
        level: Level
    ) : ApiCallback(level) {

        override fun onSuccess(result: String) {
            val community = try {
                repository.store(result)
            } catch (e: Exception) {
                callback.onError(0, listOf(e.toString()))
                return
            }
            callback.onSuccess(community)
        }

        override fun onError(code: Int, message: String) {
            callback.onError(code, UserService.errorsOf(message))
        }
    }

    /**
     * One row per level in organisation_settings; the value is the raw JSON text.
     */
    private class SettingsCache(context: Context, level: Level) : LevelFeatureRepository(context, level) {
        override fun getTableName(): String = level.getTableName("settings")

        override fun parse(json: String): Any? = json

        override fun createEmpty(): Any? = null
    }
}
