package app.util

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import app.defaults.Level
import java.io.Serializable

/**
 * Puts extras on the Intent it wraps, the way the receiving screens read them: the level as its
 * JSON string under "level" (BaseActivity reads it back with Level.fromJson), everything else
 * under the caller's key. Every call changes the wrapped Intent at once, so a chain needs no
 * closing call; build() and its other names return that Intent.
 */
class IntentBuilder(private val intent: Intent) {

    fun withLevel(level: Level?): IntentBuilder {
        if (level != null) intent.putExtra(LEVEL, level.toJsonString())
        return this
    }

    fun setLevel(level: Level?) = withLevel(level)

    fun putLevel(level: Level?) = withLevel(level)

    fun level(level: Level?) = withLevel(level)

    fun putIdeaId(level: Level?) = withLevel(level)

    fun put(key: String, value: Any?): IntentBuilder {
        putValue(intent, key, value)
        return this
    }

    fun putString(key: String, value: String?): IntentBuilder {
        intent.putExtra(key, value)
        return this
    }

    fun putBoolean(key: String, value: Boolean): IntentBuilder {
        intent.putExtra(key, value)
        return this
    }

    fun putInt(key: String, value: Int): IntentBuilder {
        intent.putExtra(key, value)
        return this
    }

    fun putSerializable(key: String, value: Serializable?): IntentBuilder {
        intent.putExtra(key, value)
        return this
    }

    fun putEnum(key: String, value: Enum<*>?) = putSerializable(key, value)

    fun putUri(key: String, value: Uri?): IntentBuilder {
        intent.putExtra(key, value)
        return this
    }

    fun putArray(key: String, value: Array<String>?): IntentBuilder {
        intent.putExtra(key, value)
        return this
    }

    fun putStringArray(key: String, value: Array<String>?) = putArray(key, value)

    fun putStringArrayExtra(key: String, value: Array<String>?) = putArray(key, value)

    fun putList(key: String, value: Collection<*>?) = put(key, value)

    fun putExtra(key: String, value: Any?) = put(key, value)

    fun putStringExtra(key: String, value: String?) = putString(key, value)

    fun putBooleanExtra(key: String, value: Boolean) = putBoolean(key, value)

    fun withExtra(key: String, value: Any?) = put(key, value)

    fun withString(key: String, value: String?) = putString(key, value)

    fun withBoolean(key: String, value: Boolean) = putBoolean(key, value)

    fun withInt(key: String, value: Int) = putInt(key, value)

    fun extra(key: String, value: Any?) = put(key, value)

    fun addExtra(key: String, value: Any?) = put(key, value)

    fun flag(key: String, value: Boolean) = putBoolean(key, value)

    fun build(): Intent = intent

    fun start(): Intent = intent

    fun send(): Intent = intent

    fun done(): Intent = intent

    fun commit(): Intent = intent

    fun apply(): Intent = intent

    fun addExtras(): Intent = intent

    fun applyToIntent(): Intent = intent

    companion object {
        const val LEVEL = "level"

        /**
         * Strings, numbers, flags, string arrays and lists, URIs and other parcelables, bundles
         * and serializables keep their type; any other value travels as its toString(), which is
         * how the models are passed (their JSON text).
         */
        fun putValue(intent: Intent, key: String, value: Any?) {
            when (value) {
                null -> intent.putExtra(key, null as String?)
                is String -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Double -> intent.putExtra(key, value)
                is Float -> intent.putExtra(key, value)
                is CharSequence -> intent.putExtra(key, value)
                is Bundle -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
                is Array<*> -> intent.putExtra(key, value.map { it?.toString() }.toTypedArray())
                is Collection<*> -> intent.putStringArrayListExtra(key, ArrayList(value.map { it?.toString() }))
                is Serializable -> intent.putExtra(key, value)
                else -> intent.putExtra(key, value.toString())
            }
        }
    }
}
