/*
 * Clickable span that draws a hashtag in the theme's accent colour without an underline. When
 * tapped, it opens TimelineSearchModalActivity with the level, feature id, group ids and the
 * hashtag as extras.
 */
package app.base

import app.util.IntentBuilder
import android.content.Context
import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.chat.ui.Themer
import app.defaults.Level
import io.aida.plato.activities.timeline.TimelineSearchModalActivity

class HashtagSpan(private val context: Context, private val level: Level, private val featureId: String?, private val groupIdsFilter: ArrayList<String>, private val themer: Themer, private val hashtag: String) :
    ClickableSpan() {
    override fun onClick(widget: View) {
        // Without a feature id the tap does nothing.
        if (featureId != null) {
            val intent = Intent(context, TimelineSearchModalActivity::class.java)
            // IntentBuilder fills the passed intent, which is then started from context.
            IntentBuilder(intent)
                .withLevel(level)
                .put("feature_id", featureId)
                .putList("group_ids", groupIdsFilter)
                .put("hashtag", hashtag)
                .build()

            context.startActivity(intent)
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
        ds.color = themer.getAccentColor()
    }
}
