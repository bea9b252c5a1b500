// Stand-in for com.giphy.sdk.ui.utils's Media extensions (the GIF SDK is not served by the package
// registry): width over height of the original rendition, 1 when its size is unknown.
package com.giphy.sdk.ui.utils

import com.giphy.sdk.core.models.Media

val Media.aspectRatio: Float
    get() {
        val original = images.original ?: return 1f
        return if (original.width > 0 && original.height > 0) original.width.toFloat() / original.height else 1f
    }
