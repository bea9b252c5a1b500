package app.model

import app.chat.ui.Localiser

/**
 * One row of a participant's details: either a default user field (first name, email…) or a
 * profile field of the organisation. Exactly one side is set.
 */
class FieldEntry(val userField: ProfileField2?, val profileField: ProfileField?) {

    /**
     * Profile fields keep their position; default fields come before them.
     */
    val sortOrder: Int?
        get() = profileField?.position

    fun labelFor(localiser: Localiser): String {
        return profileField?.displayName ?: userField?.getLabel(localiser) ?: ""
    }

    /**
     * The user's answer to the profile field, or "" for default fields and unanswered ones.
     */
    fun valueFor(user: User2): String {
        return profileField?.let { user.getAdditionalFieldValue(it.id) } ?: ""
    }

    /**
     * Whether the entry is about this very user: a default field always belongs to the user
     * whose details are shown; a profile field does when the user answered it.
     */
    fun matchesUser(user: User2): Boolean? {
        if (userField != null) return true
        return valueFor(user).isNotEmpty()
    }
}
