// Stand-in for com.giphy.sdk.core.models.Media (the GIF SDK is not served by the package registry):
// a GIF's id and images, holding what they are given.
package com.giphy.sdk.core.models

class Media(
    val id: String,
    var images: Images = Images(),
)
