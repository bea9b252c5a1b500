/*
 * Clickable span for a mention. It is drawn in the accent colour without an underline over a faint
 * accent background, and when tapped it opens UserModalActivity with the level and a user extra.
 */
package app.base

import app.util.IntentBuilder
import app.util.ImageUtils
import app.json.JsonBuilder
import android.content.Context
import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.chat.ui.Themer
import app.defaults.Level
import app.model.Mention
import io.aida.plato.activities.connects.UserModalActivity

class MentionSpan2(private val context: Context, private val level: Level, private val themer: Themer, private val mention: Mention) : ClickableSpan() {
    override fun onClick(widget: View) {
        val intent = Intent(context, UserModalActivity::class.java)
        IntentBuilder(intent)
            .withLevel(level)
            .put("user", JsonBuilder().put("id", mention.id).build().toString())
            .build()

        context.startActivity(intent)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
        ds.color = themer.getAccentColor()
        // bgColor fills the area behind the span's text with the translucent accent.
        ds.bgColor = ImageUtils.withAlpha(themer.getAccentColor(), 0.05f)
    }
}
