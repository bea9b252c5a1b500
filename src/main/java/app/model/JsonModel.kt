/*
 * Base for models that keep their source JSON as text; equality, hashing and toString all derive
 * from that text alone.
 */
package app.model

import app.util.StringUtils
import java.io.Serializable
import java.util.Objects

abstract class JsonModel : Serializable {
    protected val json: String

    protected constructor() {
        json = ""
    }

    constructor(representation: String?) {
        if (representation == null) {
            throw RuntimeException("Json cannot be null")
        }
        json = representation
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any two JsonModel subclasses with identical text compare equal here, whatever their
        // runtime types.
        if (other !is JsonModel) return false
        return json == other.json
    }

    override fun hashCode(): Int {
        return Objects.hash(json)
    }

    override fun toString(): String {
        // Throws rather than return text that StringUtils.isEmpty judges empty.
        if(StringUtils.isEmpty(json)) throw RuntimeException("Json Representation not found, construct properly da!")
        return json
    }
}
