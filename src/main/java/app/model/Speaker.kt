/*
 * Builds a user profile from JSON and keeps the JSON string, which is used for parcelling and for
 * looking up fields by name at run time. Building one also adds it to the users of every company
 * it lists. Mentions and suggestions show the user as "@" plus the display name. The rule methods
 * compare this user's fields, or the fields of this user and another user, without regard to case.
 * getToken prefers a token stored for the given level and otherwise builds one from the id and the
 * authentication token.
 */
package app.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.defaults.Level
import app.defaults.PermissionChecker
import app.util.DateFormatter
import app.util.StringUtils
import app.json.JsonParser
import com.linkedin.android.spyglass.mentions.Mentionable
import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible
import org.json.JSONObject

class Speaker(json: JSONObject) : JsonModel(json.toString()), Authenticated, Suggestible, Mentionable {
    /**
     * id is required; the !! throws if the key is absent or null.
     */
    val id: String = JsonParser.getStringOrNull(json, "id")!!
    /**
     * firstName falls back to "" while lastName stays nullable; displayName handles both.
     */
    val firstName: String = JsonParser.getString(json, "first_name", "")
    val lastName: String? = JsonParser.getStringOrNull(json, "last_name")
    val email: String? = JsonParser.getStringOrNull(json, "email")
    val isCanChat: Boolean = JsonParser.getBoolean(json, "can_chat", false)
    val status: String? = JsonParser.getStringOrNull(json, "status")
    private val gender: String? = JsonParser.getStringOrNull(json, "gender")
    val company: String = JsonParser.getString(json, "company", "")
    val city: String = JsonParser.getString(json, "city", "")
    val linkedInUrl: String = JsonParser.getString(json, "linked_in_url", "")
    val twitterUrl: String = JsonParser.getString(json, "twitter_url", "")
    val websiteUrl: String = JsonParser.getString(json, "website_url", "")
    val designation: String = JsonParser.getString(json, "designation", "")
    private val facebookId: String? = JsonParser.getStringOrNull(json, "fb_id")
    val phone: String? = JsonParser.getStringOrNull(json, "phone")
    private val assistantPhone: String = JsonParser.getString(json, "assistant_phone", "")
    val about: String? = JsonParser.getStringOrNull(json, "about")
    val externalId: String? = JsonParser.getStringOrNull(json, "external_id")
    private val salutation: String? = JsonParser.getStringOrNull(json, "salutation")
    private val authenticationToken: String? = JsonParser.getStringOrNull(json, "authentication_token")
    /**
     * The getter is renamed so it does not clash on the JVM with the explicit getPhotoUrl() below.
     */
    @get:JvmName("photoUrlValue") val photoUrl: String? = JsonParser.getStringOrNull(json, "photo_url")
    val points: Int = JsonParser.getInt(json, "points", 0)
    val redeemedPoints: Int = JsonParser.getInt(json, "redeemed_points", 0)
    val monthlyPoints: Int = JsonParser.getInt(json, "monthly_points", 0)
    private val loginStatus: Int = JsonParser.getInt(json, "login_status", 0)
    val meetingStatus: Int = JsonParser.getInt(json, "meeting_status", 0)
    /**
     * standing, badge, targets and ticket are built only when the key holds an object, and are
     * null otherwise.
     */
    val standing: Standing? = JsonParser.getObjectOrNull(json, "standing")?.let { Standing(it) }
    val badge: Badge? = JsonParser.getObjectOrNull(json, "badge")?.let { Badge(it) }
    /**
     * score falls back to an empty object so TotalSummary always receives one; pointsText reads
     * its total.
     */
    private val score: TotalSummary = TotalSummary(JsonParser.getObject(json, "score", JSONObject()))
    val groups: GroupList = GroupList(JsonParser.getArray(json, "groups"))
    val targetsAndAchievements: PeriodData? = JsonParser.getObjectOrNull(json, "targets_and_achievements")?.let { PeriodData(it) }
    val badges: BadgeList = BadgeList(JsonParser.getArray(json, "badges"))
    val ticket: UserDetails? = JsonParser.getObjectOrNull(json, "ticket")?.let { UserDetails(it) }
    val sessions: AgendaItemList = AgendaItemList(JsonParser.getArray(json, "sessions"))
    val events: SessionList = SessionList(JsonParser.getArray(json, "events"))
    private val jobCategories: JobCategoryList = JobCategoryList(JsonParser.getArray(json, "job_categories"))
    val companies: StoreList = StoreList(JsonParser.getArray(json, "companies"))
    val isAdmin: Boolean = JsonParser.getBoolean(json, "is_admin", false)
    /**
     * Null when the key is missing or holds JSON null.
     */
    val dateOfBirth: java.util.Date? = if (json.isNull("date_of_birth")) null else JsonParser.getDate(json, "date_of_birth")
    private val locations: VenueList3 = VenueList3(JsonParser.getArray(json, "locations"))
    /**
     * Defaults to an empty object, so getAdditionalFieldValue can always look keys up in it.
     */
    val additionalFields: JSONObject = JsonParser.getObject(json, "additional_fields", JSONObject())
    val rank: Int? = JsonParser.getIntOrNull(json, "rank")
    val interests: InterestList = InterestList(JsonParser.getArray(json, "interests"))
    private val briefcaseFields: JSONObject? = JsonParser.getObjectOrNull(json, "briefcase_fields")
    val displayProfileFields: DisplayProfileFieldList = DisplayProfileFieldList(JsonParser.getArray(json, "display_profile_fields"))
    val isMeetingsEnabled: Boolean = JsonParser.getBoolean(json, "meetings_enabled", false)
    val hasMeetingSlots: Boolean = JsonParser.getBoolean(json, "has_meeting_slots", false)
    /** The attendee's answer to the meeting request they are listed in (1 accepted), 0 when none. */
    val slotRequestStatus: Int = JsonParser.getInt(json, "slot_request_status", 0)
    /**
     * The only mutable property, so contact status can be changed after parsing.
     */
    var isMyContact: Boolean = JsonParser.getBoolean(json, "is_my_contact", false)
    val userMedals: BadgeList2 = BadgeList2(JsonParser.getArray(json, "user_medals"))
    /** The user's role names ("roles"), matched against a timeline's allowed_roles. */
    private val roleNames: StringList2 = StringList2(JsonParser.getArray(json, "roles"))
    /**
     * Null when home_location is missing or is an empty object; the !! relies on the length check
     * having found a non-empty object.
     */
    val homeLocation: Venue3? = if (JsonParser.getObject(json, "home_location", JSONObject()).length() == 0) null else Venue3(JsonParser.getObjectOrNull(json, "home_location")!!)

    /**
     * Property initializers run in declaration order before this block, so companies is already
     * filled when each store receives a reference to this user.
     */
    init {
        for (store in companies) {
            store.users.add(this)
        }
    }

    /**
     * Reparses the string written by writeToParcel, so every field is rebuilt from the stored JSON
     * rather than read one by one.
     */
    constructor(parcel: Parcel) : this(JsonParser.parse(parcel.readString()!!))

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(json)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Derived from the id's hash, so two different ids can produce the same suggestion id.
     */
    override fun getSuggestibleId(): Int {
        return id.hashCode()
    }

    override fun getSuggestiblePrimaryText(): String {
        return "@" + displayName
    }

    override fun getTextForDisplayMode(mode: Mentionable.MentionDisplayMode): String {
        return "@" + displayName
    }

    override fun getDeleteStyle(): Mentionable.MentionDeleteStyle {
        return Mentionable.MentionDeleteStyle.FULL_DELETE
    }

    fun getPhotoUrl(): String? = photoUrl

    fun getAvatarUrl(): String? = photoUrl

    fun roles(): List<String> = roleNames.values

    /**
     * The property's getter is renamed by JvmName so that this explicit function can keep the name
     * getDisplayName.
     */
    fun getDisplayName(): String = displayName

    @get:JvmName("displayNameValue") val displayName: String
        get() {
            // Example: firstName "" and lastName "Lee" give " Lee", which the trim turns into
            // "Lee"; a null or empty lastName leaves just firstName.
            var name = firstName
            if (StringUtils.isNotEmpty(lastName)) {
                name += " " + lastName
            }
            return name.trim { it <= ' ' }
        }
    val titleAndCompany: String
        get() {
            // Example: designation "CTO" and company "Acme" give "CTO, Acme"; only one present
            // gives that one alone; both blank give "".
            if (!designation.isBlank() && !company.isBlank()) {
                return "$designation, $company"
            } else if (designation.isBlank() && !company.isBlank()) {
                return company
            } else if (!designation.isBlank() && company.isBlank()) {
                return designation
            }
            return ""
        }

    /**
     * fieldId must be non-null because of the !!; a key missing from additionalFields yields "".
     */
    fun getAdditionalFieldValue(fieldId: String?): String {
        return JsonParser.getString(additionalFields, fieldId!!, "")
    }

    val netPoints: String
        get() {
            // Example: 120 points with 50 redeemed give "70"; the result is negative when more
            // points were redeemed than earned.
            val pt = points - redeemedPoints
            return "" + pt
        }
    val pointsText: String
        get() = String.format("%s Points", score.total.toString())

    /**
     * The first flag that matches decides the result; every branch yields a string, with nullable
     * fields and unknown fields mapped to "".
     */
    fun getFieldValue(field: ProfileField2): String? {
        if (field.isFirstName) {
            return firstName
        }
        if (field.isLastName) {
            return lastName ?: ""
        }
        if (field.isEmail) {
            return email ?: ""
        }
        if (field.isPhone) {
            return phone ?: ""
        }
        if (field.isExternalId) {
            return externalId ?: ""
        }
        if (field.isDesignation) {
            return designation
        }
        if (field.isCompany) {
            return company
        }
        if (field.isAbout) {
            return about ?: ""
        }
        if (field.isDateOfBirth) {
            return DateFormatter.formatDate(dateOfBirth) ?: ""
        }
        return ""
    }

    /**
     * A rule applies when this user is in its fromGroup and the other user is in its toGroup; a
     * rule without a comparison grants eligibility straight away. The first rule that passes
     * returns true, and an empty list gives false.
     */
    fun isEligibleForBadge(user: Speaker, userBadgeRules: LocationList): Boolean {
        for (rule in userBadgeRules) {
            if (rule.fromGroup.matches(this) && rule.toGroup.matches(user)) {
                if (rule.comparison == null || matchesOtherUserRule(rule.comparison!!, user)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Linear search that returns the first award whose medal id matches, or null.
     */
    fun getMedalById(medalId: String): MedalAward? {
        for (medalAward in userMedals) {
            if (medalAward.medal.id == medalId) {
                return medalAward
            }
        }
        return null
    }

    fun hasInterests(): Boolean {
        return !interests.isEmpty()
    }

    fun isAdditionalFieldsComplete(additionalUserFields: OfferList): Boolean {
        // A field blocks completion only if it is mandatory, visible, has its dependencies met by
        // this user's additional fields (or has none), and has an empty value; an empty list
        // passes.
        for (field in additionalUserFields) {
            if (field.isMandatory && field.isVisible &&
                    (!field.hasDependencies || field.isDependencySatisfied(additionalFields)) &&
                    StringUtils.isEmpty(getAdditionalFieldValue(field.id))) {
                return false
            }
        }
        return true
    }

    /**
     * Company and designation default to "" when absent, so they count as missing. Date of birth
     * only needs to be non-null. Optional fields are skipped, and an empty list passes.
     */
    fun areMandatoryFieldsFilled(mandatoryUserFields: QuestionList): Boolean {
        // Returns false at the first unmet mandatory field, so the order of checks does not change
        // the outcome.
        for (field in mandatoryUserFields) {
            if (!field.isMandatory) {
                continue
            }
            if (field.isFirstName && StringUtils.isEmpty(firstName)) {
                return false
            }
            if (field.isLastName && StringUtils.isEmpty(lastName)) {
                return false
            }
            if (field.isEmail && StringUtils.isEmpty(email)) {
                return false
            }
            if (field.isPhone && StringUtils.isEmpty(phone)) {
                return false
            }
            if (field.isExternalId && StringUtils.isEmpty(externalId)) {
                return false
            }
            if (field.isCompany && StringUtils.isEmpty(company)) {
                return false
            }
            if (field.isDesignation && StringUtils.isEmpty(designation)) {
                return false
            }
            if (field.isAbout && StringUtils.isEmpty(about)) {
                return false
            }
            if (field.isStatus && StringUtils.isEmpty(status)) {
                return false
            }
            if (field.isDateOfBirth && dateOfBirth == null) {
                return false
            }
        }
        return true
    }

    /**
     * True as soon as any briefcase field has a non-blank value for this user.
     */
    fun hasBriefcaseValue(bfs: BriefcaseFields): Boolean {
        if (bfs.isEmpty()) {
            return false
        }
        for (bf in bfs) {
            val value = getBriefcaseValue(bf)
            if (value != null && !value.isBlank()) {
                return true
            }
        }
        return false
    }

    fun isInGroup(group: AudienceSegment): Boolean {
        return hasGroupWithId(group.id)
    }

    /**
     * Membership is decided by id alone, so a group object that is not equal to a listed one still
     * matches if its id does.
     */
    fun hasGroupWithId(id: String): Boolean {
        for (g in groups) {
            if (g.id == id) {
                return true
            }
        }
        return false
    }

    /**
     * Every rule must match; an empty list gives true.
     */
    fun matchesAllRules(rules: LocationList2): Boolean {
        for (r in rules) {
            if (!matchesRule(r)) {
                return false
            }
        }
        return true
    }

    /**
     * Rules on additional fields read additionalFields by the short field name; other rules read
     * the top-level JSON key of the same name, which must be present because of the !!. Values are
     * compared without regard to case.
     */
    private fun matchesRule(r: FieldFilter): Boolean {
        if (r.isAdditionalField()) {
            val value = getAdditionalFieldValue(r.getShortFieldName())
            return r.value.equals(value, ignoreCase = true)
        }
        val value = r.value
        val userField = getRawField(r.fieldName)!!
        return value.equals(userField, ignoreCase = true)
    }

    /**
     * Both users must hold the same non-empty value, so "Sales" and "sales" match while two empty
     * values do not. In the raw-field branch the other user must have the field because of the !!.
     */
    private fun matchesOtherUserRule(e: CustomField, w: Speaker): Boolean {
        if (e.isAdditionalField) {
            val fieldKey = e.fieldKey
            val this_field_value = getAdditionalFieldValue(fieldKey)
            val other_field_value = w.getAdditionalFieldValue(fieldKey)
            return StringUtils.isNotEmpty(this_field_value) && this_field_value.equals(other_field_value, ignoreCase = true)
        } else {
            val fieldName = e.fieldName
            val this_field_value = getRawField(fieldName)
            if (StringUtils.isNotEmpty(this_field_value)) {
                val other_field_value = w.getRawField(fieldName)!!
                return this_field_value.equals(other_field_value, ignoreCase = true)
            }
            return false
        }
    }

    /**
     * Reparses the stored JSON string on every call and looks up the key at the top level.
     */
    private fun getRawField(s: String?): String? {
        return JsonParser.getStringOrNull(JsonParser.parse(json), s!!)
    }

    /**
     * Null when the user has no briefcase_fields object; otherwise whatever the lookup returns for
     * the field's id.
     */
    fun getBriefcaseValue(bf: BriefcaseField): String? {
        if (briefcaseFields != null) {
            return JsonParser.getStringOrNull(briefcaseFields!!, bf.id)
        }
        return null
    }

    /**
     * The stored token for the level wins; otherwise builds Token token="U:<id>:<authentication
     * token>".
     */
    override fun getToken(pref: PermissionChecker, context: Context, level: Level): String {
        var token = pref.getToken(context, level)
        if (token == null) {
            token = String.format("Token token=\"U:%s:%s\"", id, authenticationToken)
        }
        return token
    }

    /**
     * Naming the companion CREATOR produces the static CREATOR field that Parcelable uses to
     * rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<Speaker> {
        private const val USER_TYPE = "User"

        val typeName: String
            get() = USER_TYPE

        override fun createFromParcel(parcel: Parcel): Speaker {
            return Speaker(parcel)
        }

        override fun newArray(size: Int): Array<Speaker?> {
            // Returns an array of nulls for the parcel framework to fill.
            return arrayOfNulls(size)
        }
    }
}
