package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.json.JsonParser
import app.model.AgendaItemList
import app.model.ContactList
import app.model.RegistrationList
import app.model.SectionList2
import app.model.OrganisationSessionList
import app.model.User2
import app.model.UserList
import app.model.TicketTypeList
import app.model.Payment
import app.model.Ticket
import app.form.FormItemList
import app.network.ApiCallback
import app.network.ApiClient
import org.json.JSONArray
import org.json.JSONObject

/**
 * The signed-in user of one level: logs in against organisations/ORG/users/... on the server,
 * keeps the answer (the user JSON with its authentication_token) through PermissionChecker, and
 * hands the current user to the clients that make requests for it.
 *
 * Paths (all under organisations/ORG/users/, ".json"): login (email or external_id, pin),
 * login_external (external_id), send_otp (email), verify_otp (email, otp), login_to_level,
 * firebase_token, me. Live sessions come from organisations/ORG/live_sessions.json.
 */
class UserService(private val context: Context, private val level: Level) {

    /**
     * The stored user of this level, or null when nobody is signed in.
     */
    val currentUser: User2?
        get() {
            if (!PermissionChecker.isLoggedIn(context, level)) return null
            val json = PermissionChecker.getUserJson(context, level) ?: return null
            return User2(JsonParser.parseObject(json))
        }

    /** The current user, under the name the list clients use. */
    val user: User2?
        get() = currentUser

    fun currentUser(): User2? = currentUser

    @JvmName("findCurrentUser")
    fun getCurrentUser(): User2? = currentUser

    /** The current user as the speaker of session and job requests. */
    fun speaker(): User2? = currentUser

    /**
     * Logs in with an e-mail address or an external id (anything without "@") and a PIN.
     */
    fun login(emailOrExternalId: String, pin: String, callback: ListCallback<User2>) {
        val key = if (emailOrExternalId.contains("@")) "email" else "external_id"
        request(level.buildJsonUrl("users/login"))
            .param(key, emailOrExternalId.trim())
            .param("pin", pin)
            .param("device_id", PermissionChecker.getDeviceId(context))
            .build().start().enqueue(LoginCallback(context, level, callback))
    }

    fun loginExternal(externalId: String, callback: ListCallback<User2>) {
        request(level.buildJsonUrl("users/login_external"))
            .param("external_id", externalId.trim())
            .param("device_id", PermissionChecker.getDeviceId(context))
            .build().start().enqueue(LoginCallback(context, level, callback))
    }

    /**
     * Asks the server to send a one-time code to the address; success reports true.
     */
    fun sendOtp(email: String, callback: ListCallback<Boolean>) {
        request(level.buildJsonUrl("users/send_otp"))
            .param("email", email.trim())
            .build().start().enqueue(object : ApiCallback(level) {
                override fun onSuccess(result: String) {
                    callback.onSuccess(200, true)
                }

                override fun onError(code: Int, message: String) {
                    callback.onError(code, errorsOf(message))
                }
            })
    }

    fun verifyOtpCode(otp: String, email: String, callback: ListCallback<User2>) {
        request(level.buildJsonUrl("users/verify_otp"))
            .param("email", email.trim())
            .param("otp", otp.trim())
            .param("device_id", PermissionChecker.getDeviceId(context))
            .build().start().enqueue(LoginCallback(context, level, callback))
    }

    /**
     * Signs in to this level as the person already signed in to another level, using that level's
     * token.
     */
    fun loginToLevel(otherLevel: Level, user: User2, callback: ListCallback<User2>) {
        ApiClient.create(context, otherLevel, user)
            .post(level.buildJsonUrl("users/login_to_level"))
            .param("device_id", PermissionChecker.getDeviceId(context))
            .build().start().enqueue(LoginCallback(context, level, callback))
    }

    /**
     * Reloads the current user from the server and stores the answer.
     */
    fun refreshUser(callback: ResultCallback<User2>) {
        val user = currentUser
        if (user == null) {
            callback.onError(null)
            return
        }
        ApiClient.create(context, level, user)
            .get(level.buildJsonUrl("users/me"))
            .build().start().enqueue(object : ApiCallback(level) {
                override fun onSuccess(result: String) {
                    PermissionChecker.updateUser(context, level, result)
                    callback.onSuccess(User2(JsonParser.parseObject(result)))
                }

                override fun onError(code: Int, message: String) {
                    callback.onError(code, errorsOf(message))
                }
            })
    }

    /**
     * Makes one of the badges the current user holds the one shown on their profile; the answer
     * is the updated user, which is stored.
     */
    fun claimBadge(user: User2, badgeId: String, callback: ResultCallback<User2>) {
        ApiClient.create(context, level, user)
            .post(level.buildJsonUrl("users/${user.id}/claim_badge")).param("badge_id", badgeId)
            .build().start().enqueue(object : ApiCallback(level) {
                override fun onSuccess(result: String) {
                    PermissionChecker.updateUser(context, level, result)
                    callback.onSuccess(User2(JsonParser.parseObject(result)))
                }

                override fun onError(code: Int, message: String) {
                    callback.onError(code, errorsOf(message))
                }
            })
    }

    /**
     * A token for the realtime database, for the current user.
     */
    fun fetchFirebaseToken(callback: ResultCallback<String>) {
        val user = currentUser
        if (user == null) {
            callback.onError(null)
            return
        }
        ApiClient.create(context, level, user)
            .get(level.buildJsonUrl("users/firebase_token"))
            .build().start().enqueue(object : ApiCallback(level) {
                override fun onSuccess(result: String) {
                    val token = JsonParser.getString(JsonParser.parseObject(result), "token")
                    if (token == null) callback.onError(null) else callback.onSuccess(token)
                }

                override fun onError(code: Int, message: String) {
                    callback.onError(code, errorsOf(message))
                }
            })
    }

    /**
     * The organisation's sessions that are live now.
     */
    fun loadSessions(callback: ResultCallback<Any>) {
        ApiClient.create(context, level, currentUser)
            .get(level.buildJsonUrl("live_sessions"))
            .build().start().enqueue(object : ApiCallback(level) {
                override fun onSuccess(result: String) {
                    callback.onSuccess(OrganisationSessionList(JsonParser.parseArray(result)))
                }

                override fun onError(code: Int, message: String) {
                    callback.onError(code, errorsOf(message))
                }
            })
    }

    /**
     * Blocks a user for the signed-in user: their posts are no longer shown to them.
     */
    fun blockUser(userId: String, callback: ListCallback<Any?>) {
        val user = currentUser
        if (user == null) {
            callback.onError(0, null)
            return
        }
        ApiClient.create(context, level, user)
            .post(level.buildJsonUrl(String.format("users/%s/block", userId)))
            .build().start().enqueue(object : ApiCallback(level) {
                override fun onSuccess(result: String) {
                    callback.onSuccess(200, null)
                }

                override fun onError(code: Int, message: String) {
                    callback.onError(code, errorsOf(message))
                }
            })
    }

    /**
     * The level's users matching the query, for @mention suggestions; the page is always 1.
     */
    fun searchUsers(query: String, callback: ListCallback<UserList>) {
        ApiClient.create(context, level, currentUser)
            .get(level.buildJsonUrl("users"))
            .param("query", query)
            .build().start().enqueue(object : ApiCallback(level) {
                override fun onSuccess(result: String) {
                    callback.onSuccess(1, UserList(JsonParser.parseArray(result)))
                }

                override fun onError(code: Int, message: String) {
                    callback.onError(code, errorsOf(message))
                }
            })
    }

    /**
     * Forgets the signed-in user of this level on this device.
     */
    fun clearSession() {
        PermissionChecker.clearUser(context, level)
    }

    private fun request(url: String): ApiClient.Builder = ApiClient.create(context, level, null).post(url)

    /**
     * Reloads the signed-in user's own profile and stores it.
     */
    fun loadSpeaker(callback: ResultCallback<Any>) {
        loadOwn("users/me", callback) { result ->
            PermissionChecker.updateUser(context, level, result)
            User2(JsonParser.parseObject(result))
        }
    }

    /**
     * The signed-in user's session statuses (the sessions they chose, with their state).
     */
    fun loadSections(callback: ResultCallback<Any>) {
        loadOwn("users/me/sections", callback) { SectionList2(JsonParser.parseArray(it)) }
    }

    /**
     * The signed-in user's game registrations.
     */
    fun loadRegistrations(callback: ResultCallback<Any>) {
        loadOwn("users/me/game_registrations", callback) { RegistrationList(JsonParser.parseArray(it)) }
    }

    /**
     * The signed-in user's bookmarked sessions, sponsors and exhibitors.
     */
    fun loadContacts(callback: ResultCallback<Any>) {
        loadOwn("users/me/bookmarks", callback) { result ->
            val array = JsonParser.parseArray(result)
            ContactList((0 until array.length()).map { JsonParser.getObjectAt(array, it) })
        }
    }

    /**
     * The sessions of the signed-in user's agenda.
     */
    fun loadAgenda(callback: ResultCallback<Any>) {
        loadOwn("users/me/agenda", callback) { AgendaItemList(JsonParser.parseArray(it)) }
    }

    /**
     * Asks the server for presigned uploads: the body lists the files ("uploads": key, kind,
     * file_name ...), the answer is one entry per file with its presigned_url.
     */
    fun postJson(body: JSONObject, callback: ListCallback<JSONArray>) {
        ApiClient.create(context, level, currentUser)
            .post(level.buildJsonUrl("uploads"))
            .body(com.google.gson.JsonParser().parse(body.toString()))
            .build().start().enqueue(object : ApiCallback(level) {
                override fun onSuccess(result: String) {
                    val uploads = try {
                        JsonParser.parseArray(result)
                    } catch (e: Exception) {
                        callback.onError(500, listOf(e.toString()))
                        return
                    }
                    callback.onSuccess(200, uploads)
                }

                override fun onError(code: Int, message: String) {
                    callback.onError(code, errorsOf(message))
                }
            })
    }

    /**
     * Places a registration order (organisations/ORG/orders.json) for the ticket type, its add-ons
     * and the codes (an upgrade pays the difference to the current ticket); the answer is
     * {"order": ..., "stripe_client_secret": ...} (a bare order is wrapped so).
     */
    fun createOrder(user: User2?, defaultLevel: Level, userFields: FormItemList, billingFields: FormItemList,
                    ticketType: Ticket, addonIds: List<String>, promoCode: String?, accessCode: String?,
                    isUpgrade: Boolean, callback: ListCallback<JSONObject>) {
        val amount = ticketType.amount + ticketType.addons.filter { it.id in addonIds }.sumOf { it.price.toInt() } -
            (if (isUpgrade) (user ?: currentUser)?.ticket?.ticket?.amount ?: 0 else 0)
        val body = JSONObject()
            .put("ticket_type_id", ticketType.id).put("ticket_type_addon_ids", JSONArray(addonIds))
            .put("promo_code", promoCode).put("access_code", accessCode).put("is_upgrade", isUpgrade)
            .put("amount", amount).put("status", 0).put("fields", userFields.toJson())
            .put("billing", billingFields.toJson()).put("default_level", defaultLevel.organisationId)
        ApiClient.create(context, level, user ?: currentUser)
            .post(level.buildJsonUrl("orders"))
            .body(com.google.gson.JsonParser().parse(body.toString()))
            .build().start().enqueue(object : ApiCallback(level) {
                override fun onSuccess(result: String) {
                    val answer = JsonParser.parseObject(result)
                    callback.onSuccess(200, if (answer.has("order")) answer else JSONObject().put("order", answer))
                }

                override fun onError(code: Int, message: String) {
                    callback.onError(code, errorsOf(message))
                }
            })
    }

    /** Issues the ticket of a free order (organisations/ORG/tickets.json). */
    fun createTicket(user: User2?, defaultLevel: Level, payment: Payment, userFields: FormItemList, ticketType: Ticket,
                     callback: ListCallback<Void?>) {
        val body = JSONObject().put("order_id", payment.getId()).put("ticket_type_id", ticketType.id)
            .put("fields", userFields.toJson()).put("default_level", defaultLevel.organisationId)
        ApiClient.create(context, level, user ?: currentUser)
            .post(level.buildJsonUrl("tickets"))
            .body(com.google.gson.JsonParser().parse(body.toString()))
            .build().start().enqueue(object : ApiCallback(level) {
                override fun onSuccess(result: String) {
                    callback.onSuccess(200, null)
                }

                override fun onError(code: Int, message: String) {
                    callback.onError(code, errorsOf(message))
                }
            })
    }

    /** The ticket types the signed-in user's ticket can be upgraded to, with the refreshed user. */
    fun fetchUpgradableTicketTypes(callback: ResultCallback<Pair<TicketTypeList, *>>) {
        refreshUser(object : ResultCallback<User2>() {
            override fun onSuccess(result: User2) {
                callback.onSuccess(Pair(result.ticket?.upgrades ?: TicketTypeList(), result))
            }

            override fun onError(errors: List<String>?) {
                callback.onError(errors)
            }
        })
    }

    /** Asks for presigned uploads of the picked files, with the captcha token. */
    fun requestUploadUrls(files: Map<String, android.net.Uri>, captchaToken: String, callback: ListCallback<JSONArray>) {
        val uploads = JSONArray()
        for ((key, uri) in files) {
            uploads.put(JSONObject().put("key", key).put("file_name", uri.lastPathSegment))
        }
        postJson(JSONObject().put("uploads", uploads).put("captcha_token", captchaToken), callback)
    }

    /**
     * GETs one of the signed-in user's own documents and reports what parse makes of it; without a
     * user, or when the answer does not parse, the callback gets onError.
     */
    private fun loadOwn(path: String, callback: ResultCallback<Any>, parse: (String) -> Any) {
        val user = currentUser
        if (user == null) {
            callback.onError(null)
            return
        }
        ApiClient.create(context, level, user)
            .get(level.buildJsonUrl(path))
            .build().start().enqueue(object : ApiCallback(level) {
                override fun onSuccess(result: String) {
                    val parsed = try {
                        parse(result)
                    } catch (e: Exception) {
                        callback.onError(0, listOf(e.toString()))
                        return
                    }
                    callback.onSuccess(parsed)
                }

                override fun onError(code: Int, message: String) {
                    callback.onError(code, errorsOf(message))
                }
            })
    }

    /**
     * Stores the user the server answered with, then reports it. A login refused for the login
     * limit also blocks the level's start until the next successful login.
     */
    private class LoginCallback(
        private val context: Context,
        private val level: Level,
        private val callback: ListCallback<User2>
    ) : ApiCallback(level) {

        override fun onSuccess(result: String) {
            val json = JsonParser.parseObject(result)
            val user = User2(json)
            val token = JsonParser.getString(json, "authentication_token")
            if (token == null) {
                callback.onError(500, null)
                return
            }
            PermissionChecker.storeUser(
                context, level, user.id, result,
                String.format("Token token=\"U:%s:%s\"", user.id, token)
            )
            callback.onSuccess(200, user)
        }

        override fun onError(code: Int, message: String) {
            val errors = errorsOf(message)
            if (code == 403 && errors.contains(LOGIN_LIMIT_EXCEEDED)) {
                PermissionChecker.setStartupBlocked(context, level, true)
            }
            callback.onError(code, errors)
        }
    }

    /**
     * Connects the current user with the person whose badge code (their user id) was scanned
     * (users/<code>/connect), then answers that person's user record.
     */
    fun addContact(code: String, callback: ResultCallback<Any>) {
        val user = currentUser
        if (user == null) {
            callback.onError(null)
            return
        }
        val client = ApiClient.create(context, level, user)
        client.post(level.buildJsonUrl("users/" + code + "/connect")).build().start().enqueue(object : ApiCallback(level) {
            override fun onSuccess(result: String) {
                ApiClient.create(context, level, user).get(level.buildJsonUrl("users/" + code))
                    .build().start().enqueue(object : ApiCallback(level) {
                        override fun onSuccess(result: String) {
                            val contact = try {
                                User2(JsonParser.parseObject(result))
                            } catch (e: Exception) {
                                callback.onError(null)
                                return
                            }
                            callback.onSuccess(contact)
                        }

                        override fun onError(code: Int, message: String) {
                            callback.onError(code, errorsOf(message))
                        }
                    })
            }

            override fun onError(code: Int, message: String) {
                callback.onError(code, errorsOf(message))
            }
        })
    }

    /**
     * People the server recommends the current user to meet (users/recommended), at most count.
     */
    fun loadRecommendedUsers(count: Int, callback: ResultCallback<Any>) {
        ApiClient.create(context, level, currentUser)
            .get(level.buildJsonUrl("users/recommended")).param("count", count.toString())
            .build().start().enqueue(object : ApiCallback(level) {
                override fun onSuccess(result: String) {
                    val users = try {
                        UserList(JsonParser.parseArray(result))
                    } catch (e: Exception) {
                        callback.onError(null)
                        return
                    }
                    callback.onSuccess(if (users.size > count) UserList(users.subList(0, count)) else users)
                }

                override fun onError(code: Int, message: String) {
                    callback.onError(code, errorsOf(message))
                }
            })
    }

    /**
     * Deactivates the signed-in user's account (DELETE users/me) and forgets them on this device.
     */
    fun deactivateAccount(callback: ListCallback<Any?>) {
        val user = currentUser
        if (user == null) {
            callback.onError(0, null)
            return
        }
        ApiClient.create(context, level, user)
            .delete(level.buildJsonUrl("users/me"))
            .build().start().enqueue(object : ApiCallback(level) {
                override fun onSuccess(result: String) {
                    clearSession()
                    callback.onSuccess(200, null)
                }

                override fun onError(code: Int, message: String) {
                    callback.onError(code, errorsOf(message))
                }
            })
    }

    /**
     * The ticket types the signed-in user can change to: the organisation's available types
     * other than the one they hold.
     */
    fun loadTicketTypes(callback: ResultCallback<TicketTypeList>) {
        val types = FeatureRepository(context, level).getOrganisation().ticketTypes.availableTypes()
        val ownTypeId = currentUser?.ticket?.ticket?.id
        callback.onSuccess(TicketTypeList(types.filter { it.id != ownTypeId }))
    }

    /**
     * Saves the signed-in user's profile (PUT users/me with the changed fields, files as parts)
     * and stores the user the server answers with.
     */
    fun saveProfile(params: Map<String, String?>, files: Map<String, java.io.File>, callback: ResultCallback<User2>) {
        val user = currentUser
        if (user == null) {
            callback.onError(null)
            return
        }
        val builder = ApiClient.create(context, level, user).put(level.buildJsonUrl("users/me"))
        params.forEach { (key, value) -> builder.param(key, value) }
        files.forEach { (key, file) -> builder.file(key, file) }
        builder.build().start().enqueue(object : ApiCallback(level) {
            override fun onSuccess(result: String) {
                PermissionChecker.updateUser(context, level, result)
                callback.onSuccess(User2(JsonParser.parseObject(result)))
            }

            override fun onError(code: Int, message: String) {
                callback.onError(code, errorsOf(message))
            }
        })
    }

    /**
     * Saves the edit-profile form: each field under its key (the additional fields gathered into
     * "additional_fields"), the interests, and the picked photo, if any, as "photo".
     */
    fun saveProfile(user: User2, photo: java.io.File?, fields: app.form.FormItemList, interests: app.model.InterestList, callback: ResultCallback<User2>) {
        val params = LinkedHashMap<String, String?>()
        val additional = JSONObject(user.additionalFields.toString())
        for (field in fields) {
            if (field.key.startsWith(ADDITIONAL_PREFIX)) {
                additional.put(field.key.removePrefix(ADDITIONAL_PREFIX), field.value)
            } else {
                params[field.key] = field.value
            }
        }
        params["additional_fields"] = additional.toString()
        params["interests"] = JSONArray(interests.map { JSONObject(it.toString()) }).toString()
        val files = if (photo != null) mapOf("photo" to photo) else emptyMap()
        saveProfile(params, files, callback)
    }

    /**
     * Asks for upload targets for the files picked for profile fields (users/me/uploads, with the
     * reCAPTCHA token); the answer lists, per field key, its "upload_url" and final "url".
     */
    fun submitWithCaptcha(files: Map<String, android.net.Uri>, token: String, callback: ListCallback<JSONArray>) {
        val user = currentUser
        if (user == null) {
            callback.onError(0, null)
            return
        }
        val builder = ApiClient.create(context, level, user).post(level.buildJsonUrl("users/me/uploads"))
            .param("captcha_token", token)
        files.forEach { (key, uri) -> builder.param("keys[]", key + ":" + (uri.lastPathSegment ?: key)) }
        builder.build().start().enqueue(object : ApiCallback(level) {
            override fun onSuccess(result: String) {
                val targets = try {
                    JsonParser.parseArray(result)
                } catch (e: Exception) {
                    callback.onError(500, listOf(e.toString()))
                    return
                }
                callback.onSuccess(200, targets)
            }

            override fun onError(code: Int, message: String) {
                callback.onError(code, errorsOf(message))
            }
        })
    }

    companion object {
        private const val ADDITIONAL_PREFIX = "additional_fields."
        const val LOGIN_LIMIT_EXCEEDED = "users.message.login_limit_exceeded"

        /**
         * The server answers errors as a JSON array of message keys; other text is one message.
         */
        fun errorsOf(message: String): List<String> {
            return try {
                val array = JsonParser.parseArray(message)
                (0 until array.length()).mapNotNull { JsonParser.getStringAt(array, it) }
            } catch (e: Exception) {
                if (message.isEmpty()) emptyList() else listOf(message)
            }
        }
    }
}

/**
 * The account helper of the list clients is the same service.
 */
typealias AccountApi = UserService
