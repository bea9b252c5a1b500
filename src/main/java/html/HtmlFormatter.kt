package html

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import androidx.core.text.HtmlCompat
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level

/**
 * Turns the HTML of a description into styled text for a TextView, with its links drawn in the
 * level's accent colour.
 */
object HtmlFormatter {

    fun format(html: String, context: Context, level: Level, themer: Themer, localiser: Localiser): CharSequence {
        val spanned: Spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)
        val text = SpannableStringBuilder(spanned)
        for (link in text.getSpans(0, text.length, URLSpan::class.java)) {
            text.setSpan(
                ForegroundColorSpan(themer.accentColor()),
                text.getSpanStart(link), text.getSpanEnd(link),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Trailing blank lines that the HTML paragraphs leave are dropped.
        while (text.isNotEmpty() && text[text.length - 1].isWhitespace()) text.delete(text.length - 1, text.length)
        return text
    }
}
