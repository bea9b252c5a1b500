/*
 * Reads one login-provider configuration from JSON into fields, each falling back to an empty
 * string or false when its key is absent. isOidc tests the service type, and isComplete checks
 * that the values the login flow needs are not blank.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class OidcConfig(json: JSONObject) : JsonModel(json.toString()) {

  private val serviceType: String
  private val enabled: Boolean
  private val consumerKey: String
  private val consumerSecret: String
  val clientId: String
  val authorizationEndpoint: String
  val tokenEndpoint: String
  private val userinfoEndpoint: String
  private val introspectionEndpoint: String
  private val revocationEndpoint: String
  val claims: String
  val redirectUrl: String

  init {
    // Because of these defaults a missing key yields "" rather than null, so isOidc and isComplete
    // simply turn false.
    this.serviceType = JsonParser.getString(json, "service_type", "")
    this.enabled = JsonParser.getBoolean(json, "enabled", false)
    this.consumerKey = JsonParser.getString(json, "consumer_key", "")
    this.consumerSecret = JsonParser.getString(json, "consumer_secret", "")
    this.clientId = JsonParser.getString(json, "client_id", "")
    this.authorizationEndpoint = JsonParser.getString(json, "authorization_endpoint", "")
    this.tokenEndpoint = JsonParser.getString(json, "token_endpoint", "")
    this.userinfoEndpoint = JsonParser.getString(json, "userinfo_endpoint", "")
    this.introspectionEndpoint = JsonParser.getString(json, "introspection_endpoint", "")
    this.revocationEndpoint = JsonParser.getString(json, "revocation_endpoint", "")
    this.claims = JsonParser.getString(json, "claims", "")
    this.redirectUrl = JsonParser.getString(json, "redirect_url", "")
  }

  val isOidc: Boolean
    get() = serviceType == "oidc"

  // True when none of the fields needed for the login flow is blank
  val isComplete: Boolean
    get() {
      // The consumer key and secret and the userinfo, introspection and revocation endpoints are
      // not checked, so a config can be complete while those are empty.
      val requiredFields = listOf(
          clientId,
          authorizationEndpoint,
          tokenEndpoint,
          claims,
          redirectUrl
      )
      if (requiredFields.isEmpty()) {
        return true
      }
      for (field in requiredFields) {
        // isBlank also treats whitespace as missing, so a client_id of " " makes the config
        // incomplete.
        if (field.isBlank()) {
          return false
        }
      }
      return true
    }
}
