// Stand-in for com.giphy.sdk.core.models.Images (the GIF SDK is not served by the package registry):
// the renditions of a Media, holding what they are given.
package com.giphy.sdk.core.models

class Images(
    var original: Image? = null,
    var fixedWidth: Image? = null,
    var fixedWidthSmall: Image? = null,
)
