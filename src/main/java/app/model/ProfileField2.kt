/*
 * Describes one user profile field read from JSON and maps its name to an icon and a display
 * label. The name string drives every role check, so a field's role comes only from its name and
 * never from its id. mandatory defaults to false, while user_editable and visible default to true,
 * so a field that leaves these keys out is shown and editable.
 */
package app.model

import app.chat.ui.Localiser
import app.form.FormItem
import app.json.JsonParser
import org.json.JSONObject

class ProfileField2(json: JSONObject) : JsonModel(json.toString()) {

    /**
     * Both id and name must be present, or the !! throws at construction.
     */
    val id = JsonParser.optString(json, "id")!!

    val name = JsonParser.optString(json, "name")!!

    private val mandatory = JsonParser.getBoolean(json, "mandatory", false)

    val position = JsonParser.getInt(json, "position", 0)

    private val userEditable = JsonParser.getBoolean(json, "user_editable", true)

    private val visible = JsonParser.getBoolean(json, "visible", true)

    /**
     * A missing registration_config becomes an empty object before it is wrapped in Visibility.
     */
    val registrationConfig = JsonParser.getJsonObject(json, "registration_config", JSONObject()).let { Visibility(it) }

    val iconResId: Int
        get() {
            // Names are checked in the order about, phone, email; every other name, first_name
            // included, gets the default icon.
            return if (isAbout) {
                FormItem.aboutIcon()
            } else if (isPhone) {
                FormItem.phoneIcon()
            } else if (isEmail) {
                FormItem.emailIcon()
            } else {
                FormItem.defaultIcon()
            }
        }

    /**
     * Known names map to a fixed localiser key; any other name, such as date_of_birth, image or
     * status, is returned raw as the label.
     */
    fun getLabel(localiser: Localiser): String {
        return when {
            isFirstName -> localiser.getString2("edit_profile.labels.first_name")
            isLastName -> localiser.getString2("edit_profile.labels.last_name")
            isEmail -> localiser.getString2("edit_profile.labels.email")
            isPhone -> localiser.getString2("edit_profile.labels.phone")
            isExternalId -> localiser.getString2("edit_profile.labels.external_id")
            isDesignation -> localiser.getString2("edit_profile.labels.designation")
            isCompany -> localiser.getString2("edit_profile.labels.company")
            isAbout -> localiser.getString2("edit_profile.labels.about")
            else -> name
        }
    }

    val isAbout get() = name == "about"

    val isCompany get() = name == "company"

    val isDateOfBirth get() = name == "date_of_birth"

    val isDesignation get() = name == "designation"

    val isEmail get() = name == "email"

    val isExternalId get() = name == "external_id"

    val isFirstName get() = name == "first_name"

    val isImage get() = name == "image"

    val isLastName get() = name == "last_name"

    val isMandatory get() = mandatory

    val isPhone get() = name == "phone"

    val isStatus get() = name == "status"

    val isUserEditable get() = userEditable

    val isVisible get() = visible
}
