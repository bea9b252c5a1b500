package app.model

/**
 * An item known to the server by its identity.
 */
interface Identifiable {

    fun getId(): String?

    fun getIdentity(): String
}
