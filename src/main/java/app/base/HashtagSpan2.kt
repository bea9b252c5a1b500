package app.base

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.chat.ui.Themer
import app.defaults.Level

/**
 * A hashtag or link in text that belongs to no feature. It is drawn in the theme accent; a link
 * opens in the browser, a hashtag has no search to open.
 */
class HashtagSpan2(private val context: Context, private val level: Level, private val themer: Themer, private val text: String) :
    ClickableSpan() {
    override fun onClick(widget: View) {
        if (text.startsWith("#")) {
            return
        }
        val url = if (text.startsWith("http://") || text.startsWith("https://")) text else "http://$text"
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
        ds.color = themer.getAccentColor()
    }
}
