/*
 * Wraps AddressTextField in a tap handler; unless the caller supplies its own action, a tap goes
 * to controller.onFieldClick().
 */
package ui.address

import androidx.compose.ui.text.input.ImeAction
import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Read-only address field that runs [action] when tapped.
@Composable
fun renderAddressTextField(controller: AddressController, action: () -> Unit = { controller.onFieldClick() }) {
    AddressTextField(controller, false, ImeAction.Default, Modifier.clickable { action() })
}
