// Stand-in for com.giphy.sdk.core.models.enums.RenditionType (the GIF SDK is not served by the package
// registry): the renditions the app asks for.
package com.giphy.sdk.core.models.enums

enum class RenditionType {
    original,
    fixedWidth,
    fixedWidthSmall,
}
