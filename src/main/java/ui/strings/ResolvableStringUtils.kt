package ui.strings

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import oa.c_2

/**
 * Resolves this [c_2] instance to a `String` with the context of the current composition.
 */
@Composable
fun c_2.resolve(): String {
    // Reading LocalContext here ties the result to the context of the calling composition.
    val context = LocalContext.current

    return W0(context)
}
