package ui.address

import androidx.compose.runtime.mutableStateOf

/**
 * Holds the address a read-only address field shows, and what a tap on the field does.
 */
class AddressController(val label: String, private val onClick: () -> Unit) {

    val address = mutableStateOf("")

    fun onFieldClick() {
        onClick()
    }
}
