// Stand-in for com.giphy.sdk.ui.GPHSettings (the GIF SDK is not served by the package registry): the
// picker's settings, of which the app sets the tabs.
package com.giphy.sdk.ui

class GPHSettings(
    var mediaTypeConfig: Array<GPHContentType> =
        arrayOf(GPHContentType.gif, GPHContentType.sticker, GPHContentType.text, GPHContentType.emoji),
)
