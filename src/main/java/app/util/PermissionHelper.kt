package app.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.defaults.Level
import app.defaults.PermissionChecker
import app.dialog.LoginDialog

/**
 * Runs an action only for a user who may do it, that is one logged in on the level. Otherwise the
 * "else" action runs when the caller gives one, and the login alert shows when it does not.
 */
object PermissionHelper {

    const val LOCATION_REQUEST_CODE = 4101

    fun isLoggedIn(context: Context?, level: Level?): Boolean {
        if (context == null || level == null) return false
        return try {
            PermissionChecker.isLoggedIn(context, level)
        } catch (e: Exception) {
            false
        }
    }

    fun hasPermission(context: Context?, level: Level?) = isLoggedIn(context, level)
    fun hasAccess(context: Context?, level: Level?) = isLoggedIn(context, level)
    fun isGranted(context: Context?, level: Level?) = isLoggedIn(context, level)
    fun isAllowed(context: Context?, level: Level?) = isLoggedIn(context, level)
    fun canAccess(context: Context?, level: Level?) = isLoggedIn(context, level)

    fun check(context: Context?, level: Level?, onGranted: Runnable) = run(context, level, onGranted, null)

    fun check(context: Context?, level: Level?, onGranted: Runnable, onDenied: Runnable?) =
        run(context, level, onGranted, onDenied)

    fun check(context: Context?, level: Level?, callback: AccessCallback) = run(context, level, Runnable { callback.execute() }, null)

    fun checkAccess(context: Context?, level: Level?, onGranted: Runnable, onDenied: Runnable?) =
        run(context, level, onGranted, onDenied)

    fun checkAccess(context: Context?, level: Level?, callback: AccessCallback) = check(context, level, callback)

    fun checkAccessForVote(context: Context?, level: Level?, callback: AccessCallback) = check(context, level, callback)

    fun requestAccess(context: Context?, level: Level?, onGranted: Runnable) = run(context, level, onGranted, null)

    fun requestAccess(context: Context?, level: Level?, callback: AccessCallback) = check(context, level, callback)

    fun requestAccess(context: Context?, level: Level?, onGranted: Runnable, onDenied: Runnable?) =
        run(context, level, onGranted, onDenied)

    fun runIfPermitted(context: Context?, level: Level?, onGranted: Runnable) = run(context, level, onGranted, null)

    fun runIfPermitted(context: Context?, level: Level?, callback: AccessCallback) = check(context, level, callback)

    fun runIfPermitted(context: Context?, level: Level?, onGranted: Runnable, onDenied: Runnable?) =
        run(context, level, onGranted, onDenied)

    fun withPermission(context: Context?, level: Level?, onGranted: Runnable) = run(context, level, onGranted, null)

    fun withPermission(context: Context?, level: Level?, onGranted: Runnable, onDenied: Runnable?) =
        run(context, level, onGranted, onDenied)

    fun checkAndRun(context: Context?, level: Level?, onGranted: Runnable) = run(context, level, onGranted, null)

    fun checkAndRun(context: Context?, level: Level?, onGranted: Runnable, onDenied: Runnable?) =
        run(context, level, onGranted, onDenied)

    fun requestPermission(context: Context?, level: Level?, onGranted: Runnable) = run(context, level, onGranted, null)

    fun requestPermission(context: Context?, level: Level?, onGranted: Runnable, onDenied: Runnable?) =
        run(context, level, onGranted, onDenied)

    fun runIfAllowed(context: Context?, level: Level?, onGranted: Runnable) = run(context, level, onGranted, null)
    fun runWithPermission(context: Context?, level: Level?, onGranted: Runnable) = run(context, level, onGranted, null)
    fun runIfLoggedIn(context: Context?, level: Level?, onGranted: Runnable) = run(context, level, onGranted, null)
    fun runChecked(context: Context?, level: Level?, onGranted: Runnable) = run(context, level, onGranted, null)
    fun requirePermission(context: Context?, level: Level?, onGranted: Runnable) = run(context, level, onGranted, null)
    fun checkPermissionAndRun(context: Context?, level: Level?, onGranted: Runnable) = run(context, level, onGranted, null)
    fun checkPermission(context: Context?, level: Level?, onGranted: Runnable) = run(context, level, onGranted, null)
    fun checkPermissionOrElse(context: Context?, level: Level?, onGranted: Runnable) = run(context, level, onGranted, null)
    fun checkPermissionOrElse(context: Context?, level: Level?, onGranted: Runnable, onDenied: Runnable?) =
        run(context, level, onGranted, onDenied)
    fun runWithAccess(context: Context?, level: Level?, onGranted: Runnable) = run(context, level, onGranted, null)
    fun runWhenGranted(context: Context?, level: Level?, onGranted: Runnable) = run(context, level, onGranted, null)
    fun requireLogin(context: Context?, level: Level?, onGranted: Runnable) = run(context, level, onGranted, null)
    fun runWithLogin(context: Context?, level: Level?, onGranted: Runnable) = run(context, level, onGranted, null)
    fun guard(context: Context?, level: Level?, onGranted: Runnable) = run(context, level, onGranted, null)
    fun runWithPermissionCheck(context: Context?, level: Level?, onGranted: Runnable) = run(context, level, onGranted, null)
    fun runWhenLoggedIn(context: Context?, level: Level?, onGranted: Runnable) = run(context, level, onGranted, null)
    fun whenPermitted(context: Context?, level: Level?, onGranted: Runnable) = run(context, level, onGranted, null)
    fun ifLoggedIn(context: Context?, level: Level?, onGranted: Runnable) = run(context, level, onGranted, null)
    fun runIfEligible(context: Context?, level: Level?, onGranted: Runnable) = run(context, level, onGranted, null)
    fun runIfAllowedFor(context: Context?, level: Level?, onGranted: Runnable) = run(context, level, onGranted, null)
    fun whenReady(context: Context?, level: Level?, onGranted: Runnable) = run(context, level, onGranted, null)
    fun requestThen(context: Context?, level: Level?, onGranted: Runnable) = run(context, level, onGranted, null)

    fun runAllowedOrElse(context: Context?, level: Level?, onGranted: Runnable, onDenied: Runnable?) =
        run(context, level, onGranted, onDenied)
    fun runIfPermittedOr(context: Context?, level: Level?, onGranted: Runnable, onDenied: Runnable?) =
        run(context, level, onGranted, onDenied)
    fun runForUser(context: Context?, level: Level?, onGranted: Runnable, onDenied: Runnable?) =
        run(context, level, onGranted, onDenied)
    fun runOrElse(context: Context?, level: Level?, onGranted: Runnable, onDenied: Runnable?) =
        run(context, level, onGranted, onDenied)
    fun requestPermissionWithFallback(context: Context?, level: Level?, onGranted: Runnable, onDenied: Runnable?) =
        run(context, level, onGranted, onDenied)
    fun runWithPermissionOrElse(context: Context?, level: Level?, onGranted: Runnable, onDenied: Runnable?) =
        run(context, level, onGranted, onDenied)
    fun runIfAllowedOrElse(context: Context?, level: Level?, onGranted: Runnable, onDenied: Runnable?) =
        run(context, level, onGranted, onDenied)
    fun runIfAllowedElse(context: Context?, level: Level?, onGranted: Runnable, onDenied: Runnable?) =
        run(context, level, onGranted, onDenied)
    fun checkRegisteredUser(context: Context?, level: Level?, onGranted: Runnable, onDenied: Runnable?) =
        run(context, level, onGranted, onDenied)
    fun requireLoginOrElse(context: Context?, level: Level?, onGranted: Runnable, onDenied: Runnable?) =
        run(context, level, onGranted, onDenied)
    fun ifLoggedInOrElse(context: Context?, level: Level?, onGranted: Runnable, onDenied: Runnable?) =
        run(context, level, onGranted, onDenied)

    /**
     * Android's location permission: granted runs the first action, otherwise the second runs and
     * an Activity asks the user for the permission (the screen retries when shown again).
     */
    fun runWithLocationPermission(context: Context?, level: Level?, onGranted: Runnable, onDenied: Runnable) {
        if (context == null) return
        val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        if (granted) {
            onGranted.run()
        } else {
            onDenied.run()
            if (context is Activity) {
                ActivityCompat.requestPermissions(
                    context,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                    LOCATION_REQUEST_CODE
                )
            }
        }
    }

    /** A user who may take part gets onStay; any other leaves through onExit (onShown is kept for the callers). */
    fun showExitDialog(context: Context?, level: Level?, onStay: Runnable, onShown: Runnable, onExit: Runnable) =
        run(context, level, onStay, onExit)

    private fun run(context: Context?, level: Level?, onGranted: Runnable, onDenied: Runnable?) {
        if (context == null || level == null) return
        if (isLoggedIn(context, level)) {
            onGranted.run()
        } else if (onDenied != null) {
            onDenied.run()
        } else {
            LoginDialog.showLoginAlert(context, level, null, null)
        }
    }
}
