/*
 * current and refresh both read the organisation through the one repository built for this level.
 * refresh starts the repository's fetch and, once it succeeds, answers with the organisation
 * loaded from the repository again. Errors from the fetch go to the caller unchanged.
 */
package services

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.feature2.FeatureRepository
import app.feature2.ResultCallback
import app.model.Community
import app.model.Organisation

/** The organisation of a level: the stored copy, a fresh download, and whether the user joined it. */
class OrganisationsService(private val context: Context, private val level: Level) {

    private val repository = FeatureRepository(context, level)

    fun current(): Organisation = repository.loadOrganisation()

    fun refresh(callback: ResultCallback<Organisation>) {
        repository.fetch(object : ResultCallback<Community>() {
            override fun onSuccess(result: Community) {
                // The Community from the fetch is not passed on; the caller gets the organisation
                // reloaded from the repository after the fetch succeeded.
                callback.onSuccess(repository.loadOrganisation())
            }

            override fun onError(errors: List<String>?) {
                callback.onError(errors)
            }
        })
    }

    /**
     * True when either check passes; both checks use the organisation's own level, not the level
     * this service was built with.
     */
    fun hasJoined(organisation: Organisation): Boolean =
        PermissionChecker.isLoggedIn(context, organisation.level()) || PermissionChecker.hasJoined(context, organisation.level())
}
