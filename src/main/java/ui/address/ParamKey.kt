package ui.address

/**
 * The name of one request parameter, nested names written as "a[b]".
 */
data class ParamKey(val name: String) {

    override fun toString(): String = name

    companion object {
        fun from(name: String): ParamKey = ParamKey(name)
    }
}
