/*
 * Adds a feature id to BaseRepositoryClient and lets the current user's stored items be cleared.
 * The two constructors differ only in whether they pass offlineMode on.
 */
package app.remote.feature

import android.content.Context
import app.cache.UserFeatureRepository
import app.defaults.Level

abstract class BaseFeatureClient : BaseRepositoryClient {

    @get:JvmName("featureIdValue")
    protected val featureId: String

    constructor(
        context: Context,
        featureId: String,
        level: Level,
        repository: UserFeatureRepository<*>
    ) : super(context, level, repository) {
        this.featureId = featureId
    }

    constructor(
        context: Context,
        featureId: String,
        level: Level,
        repository: UserFeatureRepository<*>,
        offlineMode: Boolean
    ) : super(context, level, repository, offlineMode) {
        this.featureId = featureId
    }


    /**
     * The safe cast makes this do nothing when the repository is not a UserFeatureRepository.
     */
    fun refresh(){
        (getRepository() as? UserFeatureRepository<*>)?.deleteForUser()
    }

    protected fun getFeatureId(): String{
        return featureId
    }


}
