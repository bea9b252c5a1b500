// Stand-in for com.giphy.sdk.ui.GPHContentType (the GIF SDK is not served by the package registry):
// the picker's tabs.
package com.giphy.sdk.ui

enum class GPHContentType {
    gif,
    sticker,
    text,
    emoji,
    recents,
}
