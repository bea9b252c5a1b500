/*
 * Builds a token from a JSONObject by reading eight string fields through JsonParser. Only vuid
 * and token are exposed. The @get:JvmName renames keep the property getters from clashing on the
 * JVM with the explicit getToken and getVuid methods.
 */
package app.agora

import app.json.JsonParser
import org.json.JSONObject

class AgoraToken(json: JSONObject) {

  @get:JvmName("vuidValue") val vuid: String = JsonParser.getString(json, "vuid", "")
  private val suid: String = JsonParser.getString(json, "suid", "")
  private val cuid: String = JsonParser.getString(json, "cuid", "")
  @get:JvmName("tokenValue") val token: String = JsonParser.getString(json, "token", "")
  private val stoken: String = JsonParser.getString(json, "stoken", "")
  private val ctoken: String = JsonParser.getString(json, "ctoken", "")
  private val turnUser: String = JsonParser.getString(json, "turn_un", "")
  private val turnPassword: String = JsonParser.getString(json, "turn_pw", "")

  fun getToken(): String {
    return token
  }

  fun getVuid(): String {
    return vuid
  }

}
