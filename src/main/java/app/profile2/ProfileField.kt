/*
 * Maps profile field keys to constants. toString returns the key, and fromValue returns null for
 * null or unknown keys.
 */
package app.profile2

enum class ProfileField(val value: String) {
    DEFAULT("default"),
    FIRST_NAME("first_name"),
    LAST_NAME("last_name");

    override fun toString(): String {
        return this.value
    }

    companion object {
        fun fromValue(value: String?): ProfileField? {
            return entries.firstOrNull { it.value == value }
        }
    }
}
