/*
 * Renders a Material OutlinedTextField bound to the controller's address state, so the field
 * recomposes whenever that state's value is set.
 */
package ui.address

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction

/**
 * A read-only field showing the controller's address under its label.
 */
@Composable
fun AddressTextField(controller: AddressController, enabled: Boolean, imeAction: ImeAction, modifier: Modifier) {
    // onValueChange ignores input and readOnly is set, so only code writing controller.address
    // changes the text.
    OutlinedTextField(
        value = controller.address.value,
        onValueChange = {},
        modifier = modifier,
        enabled = enabled,
        readOnly = true,
        label = { Text(controller.label) },
        keyboardOptions = KeyboardOptions(imeAction = imeAction)
    )
}
