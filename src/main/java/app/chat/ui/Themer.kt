/*
 * Turns an organisation's theme into a palette of colour ints and paints Android views with it. A
 * Palette is built once per organisation and kept in the companion's shared cache, while each
 * Themer holds its own reference to one, which reload() replaces. The colour getters read that
 * reference when they are called. The many styling entry points are thin wrappers that pick a Kind
 * and pass their loose arguments to style(). style() sorts those arguments by runtime type into a
 * container, view groups, colours and an image URL, then styleOne(), colorText() and
 * paintBackground() paint each view.
 */
package app.chat.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.defaults.Level
import app.image.ImageLoader
import com.google.android.material.tabs.TabLayout
import java.util.concurrent.ConcurrentHashMap

/**
 * Colours come from the organisation's theme (ThemeConfig, read from the "theme" object of the
 * organisation JSON); a colour the theme leaves out falls back to a fixed one. The style and theme
 * calls take a container view, then the views whose text takes the text colour, then the title
 * views; a list of views alone is styled as the call's name says (buttons, inputs, texts, tints).
 */
class Themer(private val context: Context?, private val level: Level?) {

    /**
     * With no level, paletteFor() returns the fixed defaults without touching the shared cache,
     * and reload() only rebuilds those same defaults.
     */
    constructor(context: Context?) : this(context, null)

    /**
     * Built during construction, so the first Themer for an organisation runs the settings loader
     * inside its constructor, and later instances for that organisation get the cached Palette.
     * Every getter and style call reads this field at call time, so nothing keeps a copy of the
     * colours per call site.
     */
    private var palette: Palette = paletteFor(context, level)

    /**
     * Drops this organisation's shared Palette and reads the theme again. Other Themer instances
     * keep the Palette they already hold until they reload themselves, but any Themer built
     * afterwards picks up the newly cached one.
     */
    fun reload() {
        // Removing first is required, because paletteFor() returns a cached entry before loading;
        // without this the old colours would come straight back. If the fresh read yields no
        // theme, nothing is cached and this instance falls back to the defaults.
        level?.let { palettes.remove(it.organisationId) }
        palette = paletteFor(context, level)
    }

    /**
     * Builds a new drawable on each call, filled with the divider colour, which by default is the
     * text colour at alpha 30 of 255. The 1 by 1 intrinsic size lets a layout that sizes dividers
     * from the drawable draw a one-pixel line.
     */
    fun dividerDrawable(): Drawable {
        val divider = GradientDrawable()
        divider.setColor(palette.divider)
        divider.setSize(1, 1)
        return divider
    }

    /**
     * Returns the input background colour int, the same value as inputBackgroundColor(). By
     * default this is the text colour at alpha 12 (0.05 × 255 = 12.75, truncated).
     */
    fun inputStyle(): Int = palette.inputBackground

    /**
     * Same as applyTheme(target). A View gets the plain background colour, and with a list each
     * view in it does.
     */
    fun apply(target: Any?) = style(Kind.CONTAINER, target)

    /**
     * This and the next three functions are identical aliases of colorFor().
     */
    fun parseColor(value: Any?): Int = colorFor(value)

    fun colorFromHex(value: Any?): Int = colorFor(value)

    fun colorOf(value: Any?): Int = colorFor(value)

    fun resolveColor(value: Any?): Int = colorFor(value)

    /** A hex string or a colour int; anything else gives the accent colour. */
    fun colorFor(value: Any?): Int =
        when (value) {
            is Int -> value
            is ColorStateList -> value.defaultColor
            is String -> parseHex(value) ?: palette.accent
            else -> palette.accent
        }

    /** Chip-like views: the texts take black or white, whichever reads on the given colour. */
    fun applyContrastColors(target: Any?, texts: List<Any?>?, titles: List<Any?>?) {
        // colorFor() only understands ints, ColorStateLists and hex strings, so passing the view
        // itself yields the accent and the contrast is taken against that. Example: pure yellow
        // (255, 255, 0) has luminance (0.299·255 + 0.587·255) / 255 ≈ 0.886, which is above 0.6,
        // so the texts turn #212121. A mid grey of 128 gives about 0.502 and white.
        val base = colorFor(target)
        val contrast = contrastColor(base)
        // Texts and titles take the same colour here, unlike style(), which gives titles the
        // primary colour. A null list is skipped.
        texts?.forEach { colorText(it, contrast) }
        titles?.forEach { colorText(it, contrast) }
    }

    /**
     * Paints the bubble with the accent through paintBackground(), so a rounded or card background
     * keeps its shape. Texts and titles both take onAccent, the contrast colour computed for the
     * accent. texts may be one view or a list; viewsOf() ignores anything else.
     */
    fun styleSentBubble(target: Any?, texts: Any?, titles: List<Any?>?) {
        (target as? View)?.let { paintBackground(it, palette.accent) }
        viewsOf(texts).forEach { colorText(it, palette.onAccent) }
        viewsOf(titles).forEach { colorText(it, palette.onAccent) }
    }

    /**
     * Received bubbles use the surface colour, with text-coloured texts and primary titles. A
     * non-View target leaves the background alone, but the texts are still coloured.
     */
    fun styleReceivedBubble(target: Any?, texts: Any?, titles: List<Any?>?) {
        (target as? View)?.let { paintBackground(it, palette.surface) }
        viewsOf(texts).forEach { colorText(it, palette.text) }
        viewsOf(titles).forEach { colorText(it, palette.primary) }
    }

    /**
     * Paints each view with a rounded background: fill colour, optional stroke colour, the eight
     * corner radii of GradientDrawable, and the stroke width in pixels.
     */
    fun applyRoundedBackground(color: Any?, views: Any?, strokeColor: Any?, radii: Any?, strokeWidth: Any?) {
        // Each view gets its own GradientDrawable, so views of different sizes do not share one
        // drawable's bounds.
        for (view in viewsOf(views)) {
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.RECTANGLE
            // A null or unparsable colour argument yields the accent as the fill.
            drawable.setColor(colorFor(color))
            // Any other radii value, including a FloatArray of the wrong length, leaves square
            // corners. GradientDrawable reads the eight values as x/y pairs for top-left,
            // top-right, bottom-right and bottom-left.
            if (radii is FloatArray && radii.size == 8) drawable.cornerRadii = radii
            // The stroke is drawn only when a stroke colour is given. Its width is truncated to
            // whole pixels and defaults to 1 px, so 2.7f gives 2 px; the width is not scaled by
            // density.
            if (strokeColor != null) drawable.setStroke((strokeWidth as? Number)?.toInt() ?: 1, colorFor(strokeColor))
            view.background = drawable
        }
    }

    /**
     * Identical alias of applyRoundedBackground().
     */
    fun applyCornerRadius(color: Any?, views: Any?, strokeColor: Any?, radii: Any?, strokeWidth: Any?) =
        applyRoundedBackground(color, views, strokeColor, radii, strokeWidth)

    /** Fills the view with the colour, rounding the top and the bottom corners by the given radii. */
    fun roundCorners(target: View?, topRadius: Float, bottomRadius: Float, color: Int) {
        // A null view is a no-op.
        if (target == null) return
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(color)
        // The first four values are the x/y radii of the top-left and top-right corners, the last
        // four those of the bottom-right and bottom-left corners. So roundCorners(v, 16f, 0f, c)
        // rounds only the top edge. Radii are in pixels, not dp.
        drawable.cornerRadii = floatArrayOf(
            topRadius, topRadius, topRadius, topRadius,
            bottomRadius, bottomRadius, bottomRadius, bottomRadius
        )
        target.background = drawable
    }

    /**
     * Each JvmName gives the getter a ...Value name. This keeps a property whose default getter
     * would match a function declared below from clashing on the JVM: accentColor against
     * getAccentColor(), or color against getColor().
     */
    @get:JvmName("accentValue")
    val accent: Int get() = palette.accent
    @get:JvmName("accentColorValue")
    val accentColor: Int get() = palette.accent
    @get:JvmName("backgroundColorValue")
    val backgroundColor: Int get() = palette.background
    @get:JvmName("barColorValue")
    val barColor: Int get() = palette.bar
    @get:JvmName("bottomBarColorValue")
    val bottomBarColor: Int get() = palette.bar
    @get:JvmName("buttonColorValue")
    val buttonColor: Int get() = palette.accent
    @get:JvmName("buttonTextColorValue")
    val buttonTextColor: Int get() = palette.onPrimary
    @get:JvmName("cardBackgroundColorValue")
    val cardBackgroundColor: Int get() = palette.card
    @get:JvmName("cardColorValue")
    val cardColor: Int get() = palette.card
    @get:JvmName("colorValue")
    val color: Int get() = palette.primary
    @get:JvmName("dayColorValue")
    val dayColor: Int get() = palette.bar
    @get:JvmName("defaultColorValue")
    val defaultColor: Int get() = palette.primary

    // File type colours of document icons: Word blue, Excel green, PowerPoint orange, images purple.
    val docColor: Int get() = 0xFF2B579A.toInt()
    /**
     * These three and docColor are fixed literals that neither the theme nor reload() changes.
     */
    val xlsColor: Int get() = 0xFF217346.toInt()
    val pptColor: Int get() = 0xFFD24726.toInt()
    val imageColor: Int get() = 0xFF7E57C2.toInt()
    @get:JvmName("defaultTintValue")
    val defaultTint: Int get() = palette.icon
    @get:JvmName("dividerColorValue")
    val dividerColor: Int get() = palette.divider
    @get:JvmName("gradientEndValue")
    val gradientEnd: Int get() = palette.accent
    @get:JvmName("gradientStartValue")
    val gradientStart: Int get() = palette.primary
    @get:JvmName("headerColorValue")
    val headerColor: Int get() = palette.bar
    @get:JvmName("headingBackgroundColorValue")
    val headingBackgroundColor: Int get() = palette.surface
    @get:JvmName("highlightColorValue")
    val highlightColor: Int get() = palette.accent
    @get:JvmName("highlightTextColorValue")
    val highlightTextColor: Int get() = palette.onAccent
    @get:JvmName("iconValue")
    val icon: Int get() = palette.icon
    @get:JvmName("iconColorValue")
    val iconColor: Int get() = palette.icon
    @get:JvmName("iconTintValue")
    val iconTint: Int get() = palette.icon
    @get:JvmName("nightColorValue")
    val nightColor: Int get() = palette.night
    @get:JvmName("onPrimaryColorValue")
    val onPrimaryColor: Int get() = palette.onPrimary
    @get:JvmName("pdfTintValue")
    val pdfTint: Int get() = palette.alert
    @get:JvmName("placeholderColorValue")
    val placeholderColor: Int get() = palette.icon
    @get:JvmName("pptTintValue")
    val pptTint: Int get() = palette.rating
    @get:JvmName("primaryColorValue")
    val primaryColor: Int get() = palette.primary
    @get:JvmName("primaryIconTintValue")
    val primaryIconTint: Int get() = palette.icon
    @get:JvmName("primaryTextColorValue")
    val primaryTextColor: Int get() = palette.text
    @get:JvmName("ratingColorValue")
    val ratingColor: Int get() = palette.rating
    @get:JvmName("secondaryColorValue")
    val secondaryColor: Int get() = palette.secondary
    @get:JvmName("secondaryIconTintValue")
    val secondaryIconTint: Int get() = palette.secondaryText
    @get:JvmName("secondaryTextColorValue")
    val secondaryTextColor: Int get() = palette.secondaryText
    @get:JvmName("statusColorValue")
    val statusColor: Int get() = palette.accent
    @get:JvmName("surfaceColorValue")
    val surfaceColor: Int get() = palette.surface
    @get:JvmName("textColorValue")
    val textColor: Int get() = palette.text
    @get:JvmName("titleColorValue")
    val titleColor: Int get() = palette.text

    /**
     * In the alias list that follows, each Int function returns a palette slot read at call time.
     * The style wrappers differ only in the Kind they pass. Parameter names and declared types do
     * not steer style(), which sorts its arguments by their runtime type.
     */
    fun accentColor(): Int = palette.accent
    fun accentTextColor(): Int = palette.onAccent
    fun actionColor(): Int = palette.accent
    fun activeControlsColor(): Int = palette.accent
    fun activeIconColor(): Int = palette.accent
    fun alertColor(): Int = palette.alert
    fun alternateIconColor(): Int = palette.secondaryText
    fun animateContainer(target: Any?, texts: List<Any?>?, titles: Any?) = style(Kind.CONTAINER, target, texts, titles)
    fun applyActionsTheme(first: Any?, second: Any?) = style(Kind.CONTAINER, first, second)
    fun applyBackground(target: Any?) = style(Kind.CONTAINER, target)
    fun applyBackground(target: Any?, texts: List<Any?>?, titles: List<Any?>?) = style(Kind.CONTAINER, target, texts, titles)
    /**
     * IMAGE first fills the container with the background colour. A non-hex string argument is
     * then loaded as its image, which replaces that fill when a bitmap arrives.
     */
    fun applyBackgroundImage(first: Any?, second: Any?) = style(Kind.IMAGE, first, second)
    fun applyBackgroundTheme(target: Any?) = style(Kind.CONTAINER, target)
    /**
     * TINT works by view type. An ImageView gets a colour filter of the icon colour, a TextView
     * gets accent text, and any other view gets an accent background tint.
     */
    fun applyBorder(target: Any?) = style(Kind.TINT, target)
    fun applyButton(target: Any?) = style(Kind.BUTTON, target)
    fun applyButtonStyle(target: Any?) = style(Kind.BUTTON, target)
    /**
     * Colours are taken in the order fill, text, border from whichever arguments are ints,
     * ColorStateLists or hex strings. A null argument is skipped, so a lone text colour becomes
     * the fill. A View that is neither a TextView nor an ImageView is turned into CONTAINER by
     * containerKind() and only gets its first colour as a plain background. With a list, each view
     * gets the button drawable whatever its class.
     */
    fun applyButtonStyle(views: Any?, backgroundColor: Any?, textColor: Any?, borderColor: Any?) = style(Kind.BUTTON, views, backgroundColor, textColor, borderColor)
    fun applyButtonStyles(target: Any?) = style(Kind.BUTTON, target)
    fun applyButtonTheme(target: Any?) = style(Kind.BUTTON, target)
    fun applyButtonTheme(target: Any?, texts: List<Any?>?, titles: Any?) = style(Kind.BUTTON, target, texts, titles)
    fun applyButtonsStyle(target: Any?) = style(Kind.BUTTON, target)
    fun applyBuyButtonStyle(target: Any?) = style(Kind.BUTTON, target)
    fun applyCard(target: Any?, texts: Any?, titles: List<Any?>?) = style(Kind.CARD, target, texts, titles)
    /**
     * With a View and a colour int or hex string, the card is painted with that colour instead of
     * the card slot.
     */
    fun applyCardColor(first: Any?, second: Any?) = style(Kind.CARD, first, second)
    fun applyCardStyle(target: Any?, texts: List<Any?>?, titles: List<Any?>?) = style(Kind.CARD, target, texts, titles)
    fun applyCardTheme(target: Any?, texts: List<Any?>?, titles: List<Any?>?) = style(Kind.CARD, target, texts, titles)
    /**
     * A CardView passed as the container is neither a TextView nor an ImageView, so TINT becomes
     * CONTAINER and the card gets setBackgroundColor rather than a tint.
     */
    fun applyCardTint(first: Any?, second: Any?) = style(Kind.TINT, first, second)
    fun applyContainerStyle(target: Any?, texts: List<Any?>?, titles: List<Any?>?) = style(Kind.CONTAINER, target, texts, titles)
    /**
     * SURFACE keeps the view's background shape through paintBackground() and uses the surface
     * colour.
     */
    fun applyDateStyle(target: Any?) = style(Kind.SURFACE, target)
    fun applyDefaultBackground(target: Any?) = style(Kind.CONTAINER, target)
    /**
     * TEXT sets only colours. A TextView's text or an ImageView's filter takes the text colour,
     * and a container that is neither is styled as CONTAINER.
     */
    fun applyFonts(first: Any?, second: Any?) = style(Kind.TEXT, first, second)
    fun applyFonts(target: Any?, texts: Any?, titles: Any?) = style(Kind.TEXT, target, texts, titles)
    fun applyHeaderStyle(target: Any?, texts: Any?, titles: List<Any?>?) = style(Kind.TEXT, target, texts, titles)
    fun applyHeaderTheme(target: Any?, texts: Any?, titles: List<Any?>?) = style(Kind.TEXT, target, texts, titles)
    fun applyHighlight(target: Any?, texts: Any?, titles: List<Any?>?) = style(Kind.CARD, target, texts, titles)
    fun applyIconTint(target: Any?) = style(Kind.TINT, target)
    fun applyImageStyle(first: Any?, second: Any?) = style(Kind.TINT, first, second)
    fun applyInputStyle(target: Any?) = style(Kind.INPUT, target)
    fun applyInputStyle(target: Any?, texts: Any?, titles: Any?) = style(Kind.INPUT, target, texts, titles)
    fun applyInputTheme(target: Any?) = style(Kind.INPUT, target)
    fun applyLabelStyle(target: Any?, texts: Any?, titles: Any?) = style(Kind.TEXT, target, texts, titles)
    fun applyLabelStyles(first: Any?, second: List<Any?>?) = style(Kind.TEXT, first, second)
    fun applyListStyle(target: Any?) = style(Kind.LIST, target)
    /**
     * Only sets the background colour; padding is not touched.
     */
    fun applyPadding(target: Any?) = style(Kind.CONTAINER, target)
    fun applyPanel(target: Any?) = style(Kind.CARD, target)
    fun applyProfileCard(target: Any?, texts: Any?, titles: Any?) = style(Kind.CARD, target, texts, titles)
    fun applyProfileStyle(target: Any?, texts: Any?, titles: Any?) = style(Kind.CARD, target, texts, titles)
    fun applyRootStyle(target: Any?) = style(Kind.CONTAINER, target)
    fun applyRootTheme(target: Any?) = style(Kind.CONTAINER, target)
    fun applyRowTheme(target: Any?) = style(Kind.CONTAINER, target)
    fun applyScanButton(target: Any?, texts: List<Any?>?, titles: Any?) = style(Kind.BUTTON, target, texts, titles)
    fun applyScreenStyle(target: Any?, texts: Any?, titles: Any?) = style(Kind.CONTAINER, target, texts, titles)
    fun applySelected(target: Any?) = style(Kind.TINT, target)
    fun applySelectedStyle(first: Any?, second: Any?) = style(Kind.TINT, first, second)
    /**
     * BADGE fills with the accent, or with the first colour given, and gives a TextView the
     * contrast colour of that fill. Texts in the first group take onAccent, the accent's contrast,
     * even when a different fill was passed.
     */
    fun applyStatus(target: Any?) = style(Kind.BADGE, target)
    fun applyStyle(target: Any?, texts: List<Any?>?, titles: List<Any?>?) = style(Kind.CONTAINER, target, texts, titles)
    fun applyStyles(target: Any?, texts: Any?, titles: List<Any?>?) = style(Kind.CONTAINER, target, texts, titles)
    fun applySurface(target: Any?) = style(Kind.SURFACE, target)
    /**
     * TAB gives a TabLayout unselected tab text at 60% alpha of the text colour, and selected text
     * plus the indicator in the accent. Other views only get the background.
     */
    fun applyTabStyle(target: Any?, texts: List<Any?>?, titles: List<Any?>?) = style(Kind.TAB, target, texts, titles)
    fun applyTagStyle(target: Any?, texts: Any?, titles: List<Any?>?) = style(Kind.CARD, target, texts, titles)
    fun applyText(target: Any?, texts: Any?, titles: Any?) = style(Kind.TEXT, target, texts, titles)
    fun applyTextColor(target: Any?) = style(Kind.TEXT, target)
    fun applyTextColor(first: Any?, second: List<Any?>?) = style(Kind.TEXT, first, second)
    fun applyTextColors(first: List<Any?>?, second: Any?) = style(Kind.TEXT, first, second)
    fun applyTextColors(target: Any?, texts: Any?, titles: Any?) = style(Kind.TEXT, target, texts, titles)
    fun applyTextStyle(target: Any?) = style(Kind.TEXT, target)
    fun applyTextStyle(first: Any?, second: List<Any?>?) = style(Kind.TEXT, first, second)
    fun applyTextStyles(first: Any?, second: List<Any?>?) = style(Kind.TEXT, first, second)
    fun applyTextStyles(target: Any?, texts: Any?, titles: List<Any?>?) = style(Kind.TEXT, target, texts, titles)
    fun applyTextTheme(target: Any?) = style(Kind.TEXT, target)
    fun applyTextTheme(first: List<Any?>?, second: Any?) = style(Kind.TEXT, first, second)
    fun applyTextTheme(target: Any?, texts: Any?, titles: List<Any?>?) = style(Kind.TEXT, target, texts, titles)
    fun applyTextViewsStyle(target: Any?, texts: Any?, titles: List<Any?>?) = style(Kind.TEXT, target, texts, titles)
    fun applyTheme(target: Any?) = style(Kind.CONTAINER, target)
    fun applyTheme(first: Any?, second: Any?) = style(Kind.CONTAINER, first, second)
    fun applyTheme(target: Any?, texts: List<Any?>?, titles: List<Any?>?) = style(Kind.CONTAINER, target, texts, titles)
    fun applyThemeTo(target: Any?, texts: Any?, titles: Any?) = style(Kind.CONTAINER, target, texts, titles)
    fun applyTint(target: Any?) = style(Kind.TINT, target)
    fun applyTintColors(first: Any?, second: Any?) = style(Kind.TINT, first, second)
    fun applyTitleStyle(first: Any?, second: Any?) = style(Kind.TEXT, first, second)
    fun applyTo(target: Any?) = style(Kind.CONTAINER, target)
    fun applyTo(target: Any?, texts: Any?, titles: List<Any?>?) = style(Kind.CONTAINER, target, texts, titles)
    fun applyToLayout(first: Any?, second: Any?) = style(Kind.CONTAINER, first, second)
    fun applyToTexts(target: Any?, texts: Any?, titles: List<Any?>?) = style(Kind.TEXT, target, texts, titles)
    fun applyToView(target: Any?) = style(Kind.CONTAINER, target)
    fun applyToViews(target: Any?, texts: Any?, titles: List<Any?>?) = style(Kind.CONTAINER, target, texts, titles)
    /**
     * BAR fills with the bar colour, which defaults to the background when the theme names none.
     */
    fun applyTopBarStyle(target: Any?, texts: List<Any?>?, titles: Any?) = style(Kind.BAR, target, texts, titles)
    fun applyUnselectedStyle(first: Any?, second: Any?) = style(Kind.TINT, first, second)
    fun applyViewStyle(target: Any?) = style(Kind.CONTAINER, target)
    fun applyViewTheme(target: Any?, texts: Any?, titles: List<Any?>?) = style(Kind.CONTAINER, target, texts, titles)
    fun avatarTint(): Int = palette.icon
    fun avatarTintColor(): Int = palette.icon
    fun backgroundColor(): Int = palette.background
    fun badgeColor(): Int = palette.accent
    fun badgeTextColor(): Int = palette.onAccent
    fun barColor(): Int = palette.bar
    fun bindContainer(target: Any?, texts: Any?, titles: Any?) = style(Kind.CONTAINER, target, texts, titles)
    fun buttonBackgroundColor(): Int = palette.accent
    fun buttonColor(): Int = palette.accent
    fun buttonTextColor(): Int = palette.onAccent
    fun cardBackgroundColor(): Int = palette.card
    fun cardColor(): Int = palette.card
    fun cardFooterColor(): Int = palette.card
    fun cardTextColor(): Int = palette.text
    fun chipColor(): Int = palette.accent
    fun closeIconColor(): Int = palette.icon
    fun colorAccent(): Int = palette.accent
    fun colorBackground(): Int = palette.background
    fun colorPrimary(): Int = palette.primary
    fun coverTextColor(): Int = palette.onPrimary
    fun defaultAccentColor(): Int = palette.accent
    fun defaultBackgroundColor(): Int = palette.background
    fun defaultTextColor(): Int = palette.text
    fun dividerColor(): Int = palette.divider
    fun endColor(): Int = palette.accent
    fun fabIconColor(): Int = palette.onAccent
    fun firstBadgeColor(): Int = palette.accent
    fun getAccent(): Int = palette.accent
    fun getAccentColor(): Int = palette.accent
    fun getAccentTextColor(): Int = palette.onAccent
    fun getAccentTint(): Int = palette.accent
    fun getAppPrimary(): Int = palette.primary
    fun getBackgroundColor(): Int = palette.background
    fun getBadgeColor(): Int = palette.accent
    fun getBannerColor(): Int = palette.primary
    fun getButtonColor(): Int = palette.accent
    fun getCardColor(): Int = palette.card
    fun getCloseColor(): Int = palette.icon
    fun getColor(): Int = palette.primary
    fun getCoverColor(): Int = palette.primary
    fun getDefaultColor(): Int = palette.primary
    fun getDividerColor(): Int = palette.divider
    fun getHighlightColor(): Int = palette.accent
    fun getIconColor(): Int = palette.icon
    fun getImageTint(): Int = palette.accent
    fun getMarkerColor(): Int = palette.accent
    fun getMediaBackground(): Int = palette.media
    fun getPanelColor(): Int = palette.card
    fun getPhotoUrlOrNull(): Int = palette.icon
    fun getPrimaryColor(): Int = palette.primary
    fun getPrimaryTint(): Int = palette.primary
    fun getProfileBackground(): Int = palette.card
    fun getProgressColor(): Int = palette.accent
    fun getSecondaryColor(): Int = palette.secondary
    fun getSecondaryIconColor(): Int = palette.secondaryText
    fun getSelectedColor(): Int = palette.accent
    fun getSeparatorColor(): Int = palette.divider
    fun getSurfaceColor(): Int = palette.surface
    fun getTextColor(): Int = palette.text
    fun getThemeColor(): Int = palette.primary
    fun getXlsTint(): Int = palette.success
    fun gradientEndColor(): Int = palette.accent
    fun gradientStartColor(): Int = palette.primary
    fun headerColor(): Int = palette.bar
    /**
     * HIDE sets GONE and paints nothing. A list target hides each view in it.
     */
    fun hideContainer(target: Any?) = style(Kind.HIDE, target)
    fun hideContent(target: Any?) = style(Kind.HIDE, target)
    /**
     * SHOW makes the view VISIBLE and also resets its background to the background colour, or to
     * the first colour given, replacing any shaped drawable.
     */
    fun showContent(target: Any?) = style(Kind.SHOW, target)
    fun highlightColor(): Int = palette.accent
    fun highlightTextColor(): Int = palette.onAccent
    fun hintColor(): Int = palette.secondaryText
    fun iconColor(): Int = palette.icon
    fun initView(target: Any?) = style(Kind.CONTAINER, target)
    fun inputBackgroundColor(): Int = palette.inputBackground
    fun inverseTextColor(): Int = palette.onPrimary
    fun lineColor(): Int = palette.divider
    fun linkColor(): Int = palette.accent
    fun loadingBarColor(): Int = palette.accent
    fun mutedTextColor(): Int = palette.secondaryText
    fun notificationColor(): Int = palette.accent
    fun onAccentColor(): Int = palette.onAccent
    fun onPrimaryColor(): Int = palette.onPrimary
    fun overlayColor(): Int = palette.overlay
    fun primaryColor(): Int = palette.primary
    fun primaryTextColor(): Int = palette.text
    fun progressBarColor(): Int = palette.accent
    fun progressColor(): Int = palette.accent
    fun progressTintColor(): Int = palette.accent
    fun ratingColor(): Int = palette.rating
    fun receivedAccentColor(): Int = palette.text
    fun receivedBubbleColor(): Int = palette.surface
    fun secondBadgeColor(): Int = palette.primary
    fun secondaryBackgroundColor(): Int = palette.surface
    fun secondaryColor(): Int = palette.secondary
    fun secondaryIconColor(): Int = palette.secondaryText
    fun secondaryTextColor(): Int = palette.secondaryText
    fun sentAccentColor(): Int = palette.onAccent
    fun sentBubbleColor(): Int = palette.accent
    fun separatorColor(): Int = palette.divider
    fun setBackgroundImage(first: Any?, second: Any?) = style(Kind.IMAGE, first, second)
    fun setBarTheme(target: Any?, texts: Any?, titles: List<Any?>?) = style(Kind.BAR, target, texts, titles)
    fun setButtonStyle(target: Any?) = style(Kind.BUTTON, target)
    fun setButtonTheme(target: Any?) = style(Kind.BUTTON, target)
    fun setButtons(target: Any?) = style(Kind.BUTTON, target)
    fun setCardBackground(first: Any?, second: Any?) = style(Kind.CARD, first, second)
    fun setCardBackgroundColor(first: Any?, second: Any?) = style(Kind.CARD, first, second)
    fun setCardColor(first: Any?, second: Any?) = style(Kind.CARD, first, second)
    fun setCardStyle(target: Any?, texts: Any?, titles: Any?) = style(Kind.CARD, target, texts, titles)
    fun setInputStyle(target: Any?) = style(Kind.INPUT, target)
    fun setPlainBackground(target: Any?) = style(Kind.CONTAINER, target)
    fun setRecycler(target: Any?) = style(Kind.LIST, target)
    fun setStyle(target: Any?, texts: Any?, titles: Any?) = style(Kind.CONTAINER, target, texts, titles)
    fun setTextColors(first: Any?, second: Any?) = style(Kind.TEXT, first, second)
    fun setViews(target: Any?, texts: Any?, titles: Any?) = style(Kind.CONTAINER, target, texts, titles)
    fun showContainer(target: Any?, texts: Any?, titles: List<Any?>?) = style(Kind.SHOW, target, texts, titles)
    fun speedometerColor(): Int = palette.accent
    fun startColor(): Int = palette.primary
    fun statusBarColor(): Int = palette.bar
    fun style(target: Any?) = style(Kind.CONTAINER, target)
    fun styleAction(target: Any?) = style(Kind.BUTTON, target)
    fun styleActionButtons(target: Any?) = style(Kind.BUTTON, target)
    fun styleBackground(target: Any?) = style(Kind.CONTAINER, target)
    fun styleBadge(target: Any?) = style(Kind.BADGE, target)
    fun styleBadges(target: Any?) = style(Kind.BADGE, target)
    // The banner is filled with the primary colour, so its titles take the colour that reads on it.
    fun styleBanner(target: Any?, texts: Any?, titles: Any?) {
        // Only the target and the texts go through style(), so the texts get the text colour. The
        // titles are coloured separately with onPrimary, the contrast colour computed for the
        // primary.
        style(Kind.CARD, target, texts)
        viewsOf(titles).forEach { colorText(it, palette.onPrimary) }
    }
    fun styleBottomSheet(target: Any?) = style(Kind.CONTAINER, target)
    fun styleButton(target: Any?) = style(Kind.BUTTON, target)
    fun styleButton(buttons: Any?, backgroundColor: Any?, textColor: Any?, borderColor: Any?) = style(Kind.BUTTON, buttons, backgroundColor, textColor, borderColor)
    fun styleButtons(target: Any?) = style(Kind.BUTTON, target)
    fun styleButtons(views: Any?, backgroundColor: Any?, textColor: Any?, borderColor: Any?) = style(Kind.BUTTON, views, backgroundColor, textColor, borderColor)
    fun styleCard(target: Any?) = style(Kind.CARD, target)
    fun styleCard(first: Any?, second: Any?) = style(Kind.CARD, first, second)
    fun styleCard(target: Any?, texts: List<Any?>?, titles: List<Any?>?) = style(Kind.CARD, target, texts, titles)
    fun styleCardBackground(first: Any?, second: Any?) = style(Kind.CARD, first, second)
    fun styleCardColor(first: Any?, second: Any?) = style(Kind.CARD, first, second)
    fun styleCardTexts(target: Any?, texts: Any?, titles: Any?) = style(Kind.CARD, target, texts, titles)
    fun styleContainer(target: Any?) = style(Kind.CONTAINER, target)
    fun styleContainer(target: Any?, texts: List<Any?>?, titles: List<Any?>?) = style(Kind.CONTAINER, target, texts, titles)
    /**
     * With a list first, no container is set even when second is a View. That View becomes the
     * second group and gets the primary colour, while each view in the list is filled with the bar
     * colour.
     */
    fun styleDarkToolbar(first: List<Any?>?, second: Any?) = style(Kind.BAR, first, second)
    fun styleEditTexts(target: Any?) = style(Kind.INPUT, target)
    fun styleEmpty(target: Any?) = style(Kind.CONTAINER, target)
    fun styleFrameViews(target: Any?, texts: Any?, titles: Any?) = style(Kind.CONTAINER, target, texts, titles)
    fun styleHeader(target: Any?) = style(Kind.TEXT, target)
    fun styleHeader(target: Any?, texts: Any?, titles: List<Any?>?) = style(Kind.TEXT, target, texts, titles)
    /**
     * HINT changes only a TextView's hint colour, and an ImageView is left unchanged. A container
     * that is neither a TextView nor an ImageView is styled as CONTAINER by containerKind().
     */
    fun styleHint(target: Any?) = style(Kind.HINT, target)
    /**
     * INPUT on a TextView sets the text, hint and background tint and keeps the background
     * drawable. As a container, a view that is neither a TextView nor an ImageView gets the plain
     * background colour instead. Inside a list, such a view gets the input background through
     * paintBackground().
     */
    fun styleInput(target: Any?) = style(Kind.INPUT, target)
    fun styleInputContainer(target: Any?) = style(Kind.INPUT, target)
    fun styleInputField(target: Any?) = style(Kind.INPUT, target)
    fun styleInputFields(target: Any?) = style(Kind.INPUT, target)
    fun styleInputs(target: Any?) = style(Kind.INPUT, target)
    fun styleInputs(first: Any?, second: Any?) = style(Kind.INPUT, first, second)
    fun styleInputs(target: Any?, texts: Any?, titles: List<Any?>?) = style(Kind.INPUT, target, texts, titles)
    fun styleItem(target: Any?, texts: Any?, titles: Any?) = style(Kind.CONTAINER, target, texts, titles)
    fun styleLabel(target: Any?) = style(Kind.TEXT, target)
    fun styleLabelPair(first: Any?, second: Any?) = style(Kind.TEXT, first, second)
    fun styleLabels(first: Any?, second: List<Any?>?) = style(Kind.TEXT, first, second)
    fun styleLabels(target: Any?, texts: Any?, titles: List<Any?>?) = style(Kind.TEXT, target, texts, titles)
    fun styleList(target: Any?) = style(Kind.LIST, target)
    fun styleList(target: Any?, texts: Any?, titles: List<Any?>?) = style(Kind.LIST, target, texts, titles)
    /**
     * OVERLAY fills with the background colour at 90% alpha: 0.9 × 255 = 229.5, truncated to 229.
     */
    fun styleLoading(target: Any?, texts: Any?, titles: List<Any?>?) = style(Kind.OVERLAY, target, texts, titles)
    fun styleLoadingContainer(target: Any?, texts: Any?, titles: List<Any?>?) = style(Kind.OVERLAY, target, texts, titles)
    fun stylePage(target: Any?, texts: List<Any?>?, titles: List<Any?>?) = style(Kind.CONTAINER, target, texts, titles)
    fun stylePrimaryButton(target: Any?, texts: Any?, titles: List<Any?>?) = style(Kind.BUTTON, target, texts, titles)
    fun styleRoot(target: Any?) = style(Kind.CONTAINER, target)
    fun styleRootView(target: Any?) = style(Kind.CONTAINER, target)
    fun styleRow(target: Any?, texts: List<Any?>?, titles: List<Any?>?) = style(Kind.CONTAINER, target, texts, titles)
    fun styleScreen(target: Any?, texts: List<Any?>?, titles: List<Any?>?) = style(Kind.CONTAINER, target, texts, titles)
    fun styleScrollView(target: Any?, texts: List<Any?>?, titles: List<Any?>?) = style(Kind.CONTAINER, target, texts, titles)
    fun styleSecondaryButtons(target: Any?) = style(Kind.BUTTON, target)
    fun styleSecondaryText(first: Any?, second: List<Any?>?) = style(Kind.TEXT, first, second)
    fun styleSection(first: Any?, second: List<Any?>?) = style(Kind.CONTAINER, first, second)
    fun styleSection(target: Any?, texts: List<Any?>?, titles: List<Any?>?) = style(Kind.CONTAINER, target, texts, titles)
    fun styleSheet(target: Any?, texts: List<Any?>?, titles: Any?) = style(Kind.CONTAINER, target, texts, titles)
    fun styleStatus(target: Any?) = style(Kind.BADGE, target)
    fun styleTabs(target: Any?) = style(Kind.TAB, target)
    fun styleTextViews(first: Any?, second: List<Any?>?) = style(Kind.TEXT, first, second)
    fun styleTextViews(target: Any?, texts: Any?, titles: Any?) = style(Kind.TEXT, target, texts, titles)
    fun styleTexts(target: Any?) = style(Kind.TEXT, target)
    fun styleTexts(first: List<Any?>?, second: Any?) = style(Kind.TEXT, first, second)
    fun styleTexts(target: Any?, texts: Any?, titles: List<Any?>?) = style(Kind.TEXT, target, texts, titles)
    fun styleTitle(target: Any?) = style(Kind.TEXT, target)
    fun styleTitle(target: Any?, texts: Any?, titles: List<Any?>?) = style(Kind.TEXT, target, texts, titles)
    fun styleToolbar(target: Any?, texts: List<Any?>?, titles: Any?) = style(Kind.BAR, target, texts, titles)
    fun styleTopBar(target: Any?, texts: Any?, titles: List<Any?>?) = style(Kind.BAR, target, texts, titles)
    fun styleView(target: Any?) = style(Kind.CONTAINER, target)
    fun styleView(first: List<Any?>?, second: Any?) = style(Kind.CONTAINER, first, second)
    fun styleView(target: Any?, texts: List<Any?>?, titles: List<Any?>?) = style(Kind.CONTAINER, target, texts, titles)
    fun styleViews(target: Any?) = style(Kind.CONTAINER, target)
    fun styleViews(target: Any?, texts: List<Any?>?, titles: List<Any?>?) = style(Kind.CONTAINER, target, texts, titles)
    fun successBackgroundColor(): Int = palette.successBackground
    fun successColor(): Int = palette.success
    fun surfaceColor(): Int = palette.surface
    fun tabBackgroundColor(): Int = palette.background
    fun tabIndicatorColor(): Int = palette.accent
    fun textColor(): Int = palette.text
    fun themeBackground(target: Any?) = style(Kind.CONTAINER, target)
    fun themeBackground(target: Any?, texts: List<Any?>?, titles: List<Any?>?) = style(Kind.CONTAINER, target, texts, titles)
    fun themeBanner(target: Any?, texts: List<Any?>?, titles: List<Any?>?) = style(Kind.CARD, target, texts, titles)
    fun themeBottomSheet(target: Any?) = style(Kind.CONTAINER, target)
    fun themeButton(views: Any?, backgroundColor: Any?, textColor: Any?, borderColor: Any?) = style(Kind.BUTTON, views, backgroundColor, textColor, borderColor)
    fun themeButtons(target: Any?) = style(Kind.BUTTON, target)
    fun themeCard(target: Any?) = style(Kind.CARD, target)
    fun themeCard(first: Any?, second: Any?) = style(Kind.CARD, first, second)
    fun themeCard(cardView: Any?, descendants: List<Any?>?, ideas: List<Any?>?) = style(Kind.CARD, cardView, descendants, ideas)
    fun themeColor(): Int = palette.primary
    fun themeContainer(target: Any?) = style(Kind.CONTAINER, target)
    fun themeContainer(target: Any?, texts: List<Any?>?, titles: List<Any?>?) = style(Kind.CONTAINER, target, texts, titles)
    fun themeEditText(target: Any?) = style(Kind.INPUT, target)
    fun themeGroup(target: Any?, texts: Any?, titles: List<Any?>?) = style(Kind.CONTAINER, target, texts, titles)
    fun themeHeader(first: Any?, second: Any?) = style(Kind.TEXT, first, second)
    fun themeInputs(target: Any?) = style(Kind.INPUT, target)
    fun themeItem(target: Any?, texts: Any?, titles: Any?) = style(Kind.CONTAINER, target, texts, titles)
    fun themeLabel(target: Any?) = style(Kind.TEXT, target)
    fun themeListItem(target: Any?, texts: Any?, titles: Any?) = style(Kind.LIST, target, texts, titles)
    fun themeLoadingOverlay(target: Any?, texts: Any?, titles: List<Any?>?) = style(Kind.OVERLAY, target, texts, titles)
    fun themeNavigation(target: Any?, texts: Any?, titles: List<Any?>?) = style(Kind.CONTAINER, target, texts, titles)
    fun themeRoot(target: Any?) = style(Kind.CONTAINER, target)
    fun themeScreen(target: Any?, texts: Any?, titles: List<Any?>?) = style(Kind.CONTAINER, target, texts, titles)
    fun themeSection(target: Any?, texts: Any?, titles: List<Any?>?) = style(Kind.CONTAINER, target, texts, titles)
    fun themeTabs(target: Any?) = style(Kind.TAB, target)
    fun themeText(first: List<Any?>?, second: Any?) = style(Kind.TEXT, first, second)
    fun themeTextInput(target: Any?) = style(Kind.INPUT, target)
    fun themeTextViews(target: Any?) = style(Kind.TEXT, target)
    /**
     * TEXT uses only the first colour. So whichever colour argument arrives first becomes the text
     * colour, and the other two are ignored.
     */
    fun themeTexts(views: Any?, backgroundColor: Any?, textColor: Any?, borderColor: Any?) = style(Kind.TEXT, views, backgroundColor, textColor, borderColor)
    fun themeTitle(first: Any?, second: Any?) = style(Kind.TEXT, first, second)
    fun themeView(target: Any?) = style(Kind.CONTAINER, target)
    fun themeView(target: Any?, texts: List<Any?>?, titles: List<Any?>?) = style(Kind.CONTAINER, target, texts, titles)
    fun themeViews(first: List<Any?>?, second: Any?) = style(Kind.CONTAINER, first, second)
    fun themeViews(target: Any?, texts: List<Any?>?, titles: List<Any?>?) = style(Kind.CONTAINER, target, texts, titles)
    fun thirdBadgeColor(): Int = palette.secondary
    fun tintCard(first: Any?, second: Any?) = style(Kind.TINT, first, second)
    fun tintSelected(target: Any?) = style(Kind.TINT, target)
    fun tintTexts(first: Any?, second: Any?) = style(Kind.TINT, first, second)
    fun tintUnselected(target: Any?) = style(Kind.TINT, target)
    fun tintViews(first: Any?, second: Any?) = style(Kind.TINT, first, second)
    fun toolbarColor(): Int = palette.bar
    fun toolbarWidgetColor(): Int = palette.text

    /**
     * styleOne() has a branch for each constant, so adding a Kind means adding its branch there.
     */
    private enum class Kind {
        CONTAINER, CARD, SURFACE, TEXT, BUTTON, INPUT, HINT, TINT, TAB, BAR, BADGE, BUBBLE, OVERLAY, LIST,
        IMAGE, HIDE, SHOW, ROUNDED
    }

    /**
     * Arguments are read by type: the first view is the container; lists (or later single views)
     * are groups, the first group being the texts or the call's own targets and the second the
     * titles; ints and hex strings are colours in the order fill, text, border; any other string
     * is an image URL for the container's background.
     */
    private fun style(kind: Kind, vararg args: Any?) {
        var container: View? = null
        val groups = ArrayList<List<View>>()
        val colors = ArrayList<Int>()
        var url: String? = null
        // Example: style(Kind.CARD, card, listOf(a, b), title, c) with c an Int gives container =
        // card, groups = [[a, b], [title]] and colors = [c]. The card is filled with c, a and b
        // take the text colour, and title takes the primary.
        for (arg in args) {
            // A View counts as the container only if it comes before any group or colour; a View
            // after those becomes a one-view group of its own. null and values of other types
            // match no branch and are dropped.
            when (arg) {
                is View -> if (container == null && groups.isEmpty() && colors.isEmpty()) container = arg
                else groups.add(listOf(arg))
                is Iterable<*>, is Array<*> -> groups.add(viewsOf(arg))
                is Int -> colors.add(arg)
                is ColorStateList -> colors.add(arg.defaultColor)
                is String -> {
                    // Only strings starting with # can be colours. Any other string, even a colour
                    // name, is taken as the URL, and a later one overwrites an earlier one.
                    val parsed = parseHex(arg)
                    if (parsed != null) colors.add(parsed) else url = arg
                }
            }
        }
        // Colours are applied only to the container. Its text and title views get palette colours
        // whatever colours were passed. Groups after the second are ignored in both branches.
        if (container != null) {
            // containerKind() lets TEXT, BUTTON, INPUT, HINT and TINT restyle the container itself
            // only when it is a TextView or ImageView. A layout passed to them just gets the plain
            // background.
            styleOne(containerKind(kind, container), container, colors)
            // Runs after styleOne(), so the painted colour shows until the bitmap arrives and
            // stays if loading gives null.
            url?.let { loadBackground(container, it) }
            // Badge texts sit on the accent fill, so they take onAccent.
            val textColor = if (kind == Kind.BADGE) palette.onAccent else palette.text
            groups.getOrNull(0)?.forEach { colorText(it, textColor) }
            groups.getOrNull(1)?.forEach { colorText(it, palette.primary) }
        } else {
            // Without a container, each view of the first group gets the Kind itself and bypasses
            // containerKind(), so BUTTON paints a button drawable even on a plain layout.
            groups.getOrNull(0)?.forEach { styleOne(kind, it, colors) }
            groups.getOrNull(1)?.forEach { colorText(it, palette.primary) }
        }
    }

    /**
     * Every other Kind styles a container of any class as it is.
     */
    private fun containerKind(kind: Kind, view: View): Kind =
        when (kind) {
            Kind.TEXT, Kind.BUTTON, Kind.INPUT, Kind.HINT, Kind.TINT -> if (view is TextView || view is ImageView) kind else Kind.CONTAINER
            else -> kind
        }

    /**
     * colors[0] is the fill for every Kind. BUTTON also reads colors[1] for text and colors[2] for
     * the border, and INPUT reads colors[1] for text. Each branch falls back to a palette slot
     * when a colour is missing.
     */
    private fun styleOne(kind: Kind, view: View, colors: List<Int>) {
        val color = colors.getOrNull(0)
        when (kind) {
            // setBackgroundColor replaces any drawable with a plain colour, so rounded shapes are
            // lost here, unlike the kinds that go through paintBackground().
            Kind.CONTAINER, Kind.LIST -> view.setBackgroundColor(color ?: palette.background)
            Kind.SURFACE -> paintBackground(view, color ?: palette.surface)
            Kind.BAR -> view.setBackgroundColor(color ?: palette.bar)
            Kind.OVERLAY -> view.setBackgroundColor(color ?: withAlpha(palette.background, 0.9f))
            Kind.CARD, Kind.BUBBLE, Kind.ROUNDED -> paintBackground(view, color ?: palette.card)
            Kind.BADGE -> {
                paintBackground(view, color ?: palette.accent)
                // The text contrast follows the actual fill, so a passed colour changes it too.
                if (view is TextView) view.setTextColor(contrastColor(color ?: palette.accent))
            }
            Kind.TEXT -> colorText(view, color ?: palette.text)
            Kind.HINT -> if (view is TextView) view.setHintTextColor(color ?: palette.secondaryText)
            // The view's class picks the effect. An ImageView gets a colour filter of the icon
            // colour, a TextView gets accent text, and any other view gets an accent background
            // tint that keeps its drawable.
            Kind.TINT -> when (view) {
                is ImageView -> view.setColorFilter(color ?: palette.icon)
                is TextView -> view.setTextColor(color ?: palette.accent)
                else -> view.backgroundTintList = ColorStateList.valueOf(color ?: palette.accent)
            }
            Kind.BUTTON -> {
                val fill = color ?: palette.accent
                val drawable = GradientDrawable()
                drawable.shape = GradientDrawable.RECTANGLE
                // Radius and stroke are in dp. With density 3, 6 dp gives an 18 px radius and the
                // 1 dp stroke 3 px; without a context they stay at 6 px and 1 px.
                drawable.cornerRadius = dp(6f)
                drawable.setColor(fill)
                // Without a third colour the border equals the fill and does not show.
                drawable.setStroke(dp(1f).toInt(), colors.getOrNull(2) ?: fill)
                view.background = drawable
                // Without a second colour the label takes the fill's contrast colour: #212121 when
                // the fill's luminance is above 0.6, otherwise white.
                val textColor = colors.getOrNull(1) ?: contrastColor(fill)
                when (view) {
                    is TextView -> view.setTextColor(textColor)
                    is ImageView -> view.setColorFilter(textColor)
                }
            }
            Kind.INPUT -> if (view is TextView) {
                view.setTextColor(colors.getOrNull(1) ?: palette.text)
                view.setHintTextColor(palette.secondaryText)
                // backgroundTintList tints the TextView's existing background, such as an EditText
                // underline, and leaves its shape.
                view.backgroundTintList = ColorStateList.valueOf(color ?: palette.accent)
            } else {
                // A non-TextView keeps its background shape through paintBackground().
                paintBackground(view, color ?: palette.inputBackground)
            }
            Kind.TAB -> {
                view.setBackgroundColor(color ?: palette.background)
                if (view is TabLayout) {
                    // 0.6 × 255 = 153, so unselected tabs show the text colour at alpha 153, while
                    // the selected tab uses the accent.
                    view.setTabTextColors(withAlpha(palette.text, 0.6f), palette.accent)
                    view.setSelectedTabIndicatorColor(palette.accent)
                }
            }
            // This colour shows until loadBackground() replaces it.
            Kind.IMAGE -> view.setBackgroundColor(color ?: palette.background)
            // Only the visibility changes; the background is left untouched.
            Kind.HIDE -> view.visibility = View.GONE
            Kind.SHOW -> {
                view.visibility = View.VISIBLE
                view.setBackgroundColor(color ?: palette.background)
            }
        }
    }

    /**
     * Views of other classes and non-View values are ignored. An ImageView is recoloured through a
     * colour filter, and a ProgressBar only through its indeterminate tint.
     */
    private fun colorText(view: Any?, color: Int) {
        when (view) {
            is TextView -> view.setTextColor(color)
            is ImageView -> view.setColorFilter(color)
            is ProgressBar -> view.indeterminateTintList = ColorStateList.valueOf(color)
        }
    }

    /** Keeps a card's or a shaped background's form and changes only its colour. */
    private fun paintBackground(view: View, color: Int) {
        // CardView is checked first because it draws its rounded card through its own background,
        // which setCardBackgroundColor recolours without replacing.
        val background = view.background
        when {
            view is CardView -> view.setCardBackgroundColor(color)
            // mutate() gives this view its own drawable state, so a GradientDrawable from
            // resources that is shared with other views is not recoloured for them too.
            background is GradientDrawable -> background.mutate().let { (it as GradientDrawable).setColor(color) }
            // A plain colour, or no background at all, is simply replaced.
            background == null || background is ColorDrawable -> view.setBackgroundColor(color)
            else -> view.backgroundTintList = ColorStateList.valueOf(color)
        }
    }

    /**
     * An empty URL is a no-op. The callback assigns the background whenever it runs, so it
     * overrides any colour set in the meantime; a null bitmap leaves the view as it is.
     */
    private fun loadBackground(view: View, url: String) {
        if (url.isEmpty()) return
        ImageLoader.loadBitmap(view.context, url) { bitmap: Bitmap? ->
            if (bitmap != null) view.background = BitmapDrawable(view.resources, bitmap)
        }
    }

    /**
     * Non-View elements of a list or array are dropped, and null or any other value gives an empty
     * list, so callers may pass anything.
     */
    private fun viewsOf(value: Any?): List<View> =
        when (value) {
            is View -> listOf(value)
            is Iterable<*> -> value.filterIsInstance<View>()
            is Array<*> -> value.filterIsInstance<View>()
            else -> emptyList()
        }

    /**
     * Falls back to a density of 1 when there is no context, treating dp as pixels.
     */
    private fun dp(value: Float): Float =
        value * (context?.resources?.displayMetrics?.density ?: 1f)

    /**
     * The colours in use. Each comes from the theme when it names one, else from the fixed
     * default; the on-colours are black or white by the luminance of what they sit on.
     */
    private class Palette(theme: ThemeConfig?) {
        // Fields are initialised top to bottom. A slot derived from another must stay below it:
        // secondaryText and divider from text, card from surface, bar from background, and the
        // on-colours from primary and accent.
        val primary = theme?.primaryColor ?: Color.parseColor("#1565C0")
        val accent = theme?.accentColor ?: Color.parseColor("#EF6C00")
        val text = theme?.textColor ?: Color.parseColor("#212121")
        // Defaults to the text colour at alpha 153 (0.6 × 255), keeping its RGB; any alpha the
        // text had is replaced.
        val secondaryText = theme?.secondaryTextColor ?: withAlpha(text, 0.6f)
        val background = theme?.backgroundColor ?: Color.parseColor("#F5F5F5")
        val surface = theme?.surfaceColor ?: Color.WHITE
        val card = theme?.cardColor ?: surface
        val icon = theme?.iconColor ?: Color.parseColor("#616161")
        // 0.12 × 255 = 30.6, truncated to alpha 30.
        val divider = theme?.dividerColor ?: withAlpha(text, 0.12f)
        val secondary = theme?.secondaryColor ?: Color.parseColor("#546E7A")
        val bar = theme?.barColor ?: background
        val night = theme?.nightColor ?: Color.parseColor("#121212")
        val alert = theme?.alertColor ?: Color.parseColor("#E53935")
        val success = theme?.successColor ?: Color.parseColor("#43A047")
        // Derived from success even when the theme names that colour, at alpha 38 (0.15 × 255 =
        // 38.25).
        val successBackground = withAlpha(success, 0.15f)
        // rating, media and overlay ignore the theme, and inputBackground follows only the text
        // colour.
        val rating = Color.parseColor("#FFB300")
        val inputBackground = withAlpha(text, 0.05f)
        val media = Color.BLACK
        // 0.5 × 255 = 127.5, truncated to alpha 127.
        val overlay = withAlpha(Color.BLACK, 0.5f)
        // The on-colours are chosen once here, so a change to primary or accent needs a new
        // Palette, which reload() builds.
        val onPrimary = contrastColor(primary)
        val onAccent = contrastColor(accent)
    }

    companion object {
        /**
         * Keyed by organisation id and shared by every Themer in the process. If two threads miss
         * at once, each may load the theme, and the later put replaces the earlier.
         */
        private val palettes = ConcurrentHashMap<String, Palette>()

        /** The organisation is read once per level; reload() reads it again. */
        private fun paletteFor(context: Context?, level: Level?): Palette {
            // Without a context or a level no loader can be made, so the defaults are used and
            // nothing is cached.
            if (context == null || level == null) return Palette(null)
            palettes[level.organisationId]?.let { return it }
            // Any exception from creating the loader or reading the organisation is swallowed and
            // treated as no theme.
            val theme = try {
                level.createSettingsLoader(context).getOrganisation()?.theme
            } catch (e: Exception) {
                null
            }
            val palette = Palette(theme)
            // Only a real theme is cached. A missing or failed one gives the defaults now and is
            // read again by the next Themer or reload().
            if (theme != null) palettes[level.organisationId] = palette
            return palette
        }

        /** Whether the level's theme, once read, has a dark background. */
        fun isDark(level: Level): Boolean {
            // Reads only the cache, so it returns false when no Themer has loaded a theme for this
            // organisation yet or the theme could not be read. Example: a background of (18, 18,
            // 18) gives 18 / 255 ≈ 0.07, below 0.5, so it is dark.
            val background = palettes[level.organisationId]?.background ?: return false
            return (0.299 * Color.red(background) + 0.587 * Color.green(background) + 0.114 * Color.blue(background)) / 255 < 0.5
        }

        /**
         * Color.parseColor accepts #RRGGBB and #AARRGGBB after the # check. Malformed hex such as
         * "#12" throws IllegalArgumentException and gives null.
         */
        private fun parseHex(value: String): Int? =
            try {
                if (value.startsWith("#")) Color.parseColor(value) else null
            } catch (e: IllegalArgumentException) {
                null
            }

        /**
         * Keeps the RGB and replaces the alpha outright. The alpha is truncated, then clamped, so
         * 0.5 gives 127 and values outside 0..1 end at 0 or 255.
         */
        private fun withAlpha(color: Int, alpha: Float): Int =
            Color.argb((alpha * 255).toInt().coerceIn(0, 255), Color.red(color), Color.green(color), Color.blue(color))

        /**
         * Luminance weights the 0..255 channels by 0.299, 0.587 and 0.114 and ignores alpha, so a
         * nearly transparent white still counts as light.
         */
        private fun contrastColor(color: Int): Int {
            val luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255
            return if (luminance > 0.6) Color.parseColor("#212121") else Color.WHITE
        }
    }
}
