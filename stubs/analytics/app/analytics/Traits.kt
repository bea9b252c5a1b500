// A stand-in for the property map of the product-analytics client (see Analytics.kt): the
// properties sent with an identify or track call.
package app.analytics

class Traits : LinkedHashMap<Any?, Any?>() {

    fun add(key: String, value: Any?): Traits {
        put(key, value)
        return this
    }
}
