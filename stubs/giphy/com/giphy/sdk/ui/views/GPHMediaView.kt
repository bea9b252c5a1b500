// Stand-in for com.giphy.sdk.ui.views.GPHMediaView (the GIF SDK is not served by the package registry):
// a GifView, as in the real SDK.
package com.giphy.sdk.ui.views

import android.content.Context
import android.util.AttributeSet

class GPHMediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : GifView(context, attrs, defStyleAttr)
