// Stand-in for com.giphy.sdk.core.models.Image (the GIF SDK is not served by the package registry):
// one rendition's URL and size, holding what they are given.
package com.giphy.sdk.core.models

class Image(
    var gifUrl: String? = null,
    var width: Int = 0,
    var height: Int = 0,
)
