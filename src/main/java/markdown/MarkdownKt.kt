/*
 * Extension helpers for themed lists and markdown. Both RecyclerView helpers first remove every
 * decoration of their own kind and then add one fresh one, so repeated calls never stack dividers
 * or spacing. withAlpha scales a packed colour's alpha channel. toMarkdown2 builds a Markwon
 * renderer styled from the themer. When linkable, it routes link taps to handleLink, which copies
 * text, opens in-app deep links for the organisation's event, or opens plain web links through an
 * ACTION_VIEW intent.
 */
package markdown

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.decoration.SpacingDecoration
import app.defaults.Level
import app.model.ContentType
import app.model.DeepLink
import app.model.Organisation
import app.util.ImageUtils
import app.util.ToastUtils
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.SoftBreakAddsNewLinePlugin
import io.noties.markwon.core.MarkwonTheme

fun RecyclerView.themeDividers(themer: Themer) {
    // remove
    val dividers = ArrayList<RecyclerView.ItemDecoration>()
    // Matches are collected first and removed afterwards, because removing while indexing would
    // shift the remaining indexes and skip decorations.
    for (index in 0 until itemDecorationCount) {
        val itemDecoration = getItemDecorationAt(index)
        if (DividerItemDecoration::class.java.isInstance(itemDecoration)) {
            dividers.add(itemDecoration)
        }
    }
    for (itemDecoration in dividers) {
        this.removeItemDecoration(itemDecoration)
    }
    // set
    val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
    // The divider drawable comes from the themer so it matches the current theme.
    decoration.setDrawable(themer.dividerDrawable())
    this.addItemDecoration(decoration)
}

fun RecyclerView.setSpacing(leftRight: Int, topBottom: Int, includeEdge: Boolean) {
    // remove
    val spacings = ArrayList<RecyclerView.ItemDecoration>()
    for (index in 0 until itemDecorationCount) {
        val itemDecoration = getItemDecorationAt(index)
        // Only SpacingDecoration instances are replaced; other decorations keep their place.
        if (SpacingDecoration::class.java.isInstance(itemDecoration)) {
            spacings.add(itemDecoration)
        }
    }
    for (itemDecoration in spacings) {
        this.removeItemDecoration(itemDecoration)
    }
    // set
    this.addItemDecoration(SpacingDecoration(leftRight, topBottom, includeEdge))
}

fun Int.withAlpha(alpha: Float): Int {
    // Only alpha is scaled, with red, green and blue kept; e.g. 0x80FF0000 with 0.5f gives
    // round(128 × 0.5) = 64, so the result is 0x40FF0000.
    val alpha = Math.round((android.graphics.Color.alpha(this) * alpha))
    val red = android.graphics.Color.red(this)
    val green = android.graphics.Color.green(this)
    val blue = android.graphics.Color.blue(this)
    return android.graphics.Color.argb(alpha, red, green, blue)
}

fun String.toMarkdown2(
    context: Context,
    level: Level,
    themer: Themer,
    localiser: Localiser,
    linkable:Boolean =false,
    compact :Boolean =false
): Spanned {
    // The organisation is read once per call so handleLink can match links against its event slug.
    val organiser = level.createSettingsLoader(context)
    val organisation = organiser.getOrganisation()
    // A new renderer is built on each call and captures linkable, compact and the themer;
    // SoftBreakAddsNewLinePlugin makes single line breaks in the source show as new lines.
    val markwon = Markwon.builder(context)
            .usePlugin(object : AbstractMarkwonPlugin() {
                override fun configureTheme(builder: MarkwonTheme.Builder) {
                    // Compact mode renders all six heading levels at body size; otherwise the
                    // multipliers run from 1.4 for the first level down to 0.8 for the sixth.
                    // Links are underlined only when linkable.
                    builder
                        .blockQuoteWidth(ImageUtils.dp(4))
                        .blockQuoteColor(themer.accentColor())
                        .codeBackgroundColor(ImageUtils.applyAlpha(themer.textColor(), 0.05f))
                        .blockQuoteWidth(ImageUtils.dp(4))
                        .blockQuoteColor(themer.accentColor())
                        .thematicBreakColor(ImageUtils.applyAlpha(themer.textColor(), 0.3f))
                        .thematicBreakHeight(ImageUtils.dp(1))
                        .headingBreakHeight(ImageUtils.dp(0))
                        .isLinkUnderlined(linkable)
                        .linkColor(themer.linkColor())
                        .headingTextSizeMultipliers(
                            if (compact) floatArrayOf(
                                1f,
                                1f,
                                1f,
                                1f,
                                1f,
                                1f
                            ) else floatArrayOf(
                                1.4f,
                                1.25f,
                                1.15f,
                                1.1f,
                                1.0f,
                                0.8f
                            )
                        )
                }

                override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
                    // links are only resolved when linkable
                    if (linkable)
                        // Every tapped link is passed to handleLink together with the tapped view
                        // and the link text.
                        builder.linkResolver { view, s ->
                            this.handleLink(
                                context,
                                localiser,
                                organisation,
                                level,
                                this,
                                view,
                                s
                            )
                        }
                }


                // Decides by prefix, in this order: copy links, then deep links under the
                // organisation's event path, then any other web link.
                private fun handleLink(
                    context: Context,
                    localiser: Localiser,
                    organisation: Organisation,
                    level: Level,
                    plugin: AbstractMarkwonPlugin,
                    view: View,
                    link: String
                ) {
                    // Everything after the copy prefix goes to the clipboard as plain text, so a
                    // link of the prefix followed by ABC copies ABC, and then a localised
                    // confirmation toast is shown.
                    if (link.startsWith("https://www.eventapp.example/copy/")) {
                        val s = link.substringAfter("https://www.eventapp.example/copy/")
                        val clipboard =
                            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText("Copied Text", s)

                        clipboard.setPrimaryClip(clip)

                        Toast.makeText(
                            context,
                            localiser.getString2("global.message.copied"),
                            Toast.LENGTH_SHORT
                        ).show()

                    } else if (link.startsWith(
                            "https://www.eventapp.example/events/" + organisation.eventSlug(),
                            true
                        )
                        && link.contains("v/p/")
                    ) {

                        // Reached for links under the event path (prefix compared ignoring case)
                        // that also contain v/p/. An unresolved link does nothing, while a missing
                        // intent or any thrown exception shows a toast.
                        try {
                            val url = DeepLink(link).resolve(link,level)
                            if (url != null) {
                                val deepLink = DeepLink(url)
                                val intent = ContentType
                                    .intentFor(context, deepLink, level, null, false)
                                if (intent != null) {
                                    // FLAG_ACTIVITY_NEW_TASK lets the start succeed when the
                                    // context is not an activity.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    context.startActivity(intent)
                                } else {
                                    ToastUtils.show(context, "unable to handle link")
                                }
                            }
                        } catch (ex: Exception) {
                            ToastUtils.show(context, "unable to handle link")
                        }
                    } else {
                        // Any other link opens only if it parses with a host and an http or https
                        // scheme, compared ignoring case; all others, and any exception, are
                        // dropped silently.
                        try {
                            val uri = Uri.parse(link)
                            if (uri.scheme != null
                                && uri.host != null
                                && ((uri.scheme.equals("http", true)
                                        || uri.scheme.equals(
                                    "https",
                                    true
                                )))
                            ) {
                                val intent = Intent(
                                    Intent.ACTION_VIEW,
                                    uri
                                )
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                context.startActivity(intent)
                            }
                        } catch (ex: Exception) {
                        }
                    }
                }
            })
            .usePlugin(SoftBreakAddsNewLinePlugin.create())
            .build()
    // parse markdown
    return markwon.toMarkdown(this)
}
