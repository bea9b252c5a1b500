package app.model

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker

/**
 * A signed-in user whose token authorises requests. Implementations give either the token or the
 * whole header; each default falls back to the other, so an implementation overrides one of them.
 */
interface Authenticated {

    fun getToken(pref: PermissionChecker, context: Context, level: Level): String {
        return authorizationHeader(pref, context, level)
    }

    fun authorizationHeader(pref: PermissionChecker, context: Context, level: Level): String {
        return getToken(pref, context, level)
    }
}
