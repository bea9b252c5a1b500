package io.aida.plato.utils

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text that shows at most a few lines until it is tapped. setReadMore sets the label shown under
 * a cut text (for example "Read more"), its colour and the number of lines shown; a tap shows the
 * whole text, another tap cuts it again.
 */
class ReadMoreTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var label: CharSequence? = null
    private var labelColor = 0
    private var collapsedLines = Int.MAX_VALUE
    private var expanded = false
    private var fullText: CharSequence = ""
    private var showingLabel = false

    init {
        fullText = text ?: ""
        setOnClickListener {
            if (label != null) {
                expanded = !expanded
                render()
            }
        }
    }

    fun setReadMore(label: String, color: Int, maxLines: Int) {
        this.label = label
        this.labelColor = color
        this.collapsedLines = maxLines
        render()
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        if (!showingLabel) {
            fullText = text ?: ""
        }
        super.setText(text, type)
        if (!showingLabel && label != null) {
            post { render() }
        }
    }

    private fun render() {
        if (label == null) return
        showingLabel = true
        try {
            maxLines = Int.MAX_VALUE
            ellipsize = null
            super.setText(fullText, BufferType.NORMAL)
        } finally {
            showingLabel = false
        }
        if (!expanded) {
            post { cut() }
        }
    }

    /** Once laid out in full, a text longer than the lines allowed is cut and labelled. */
    private fun cut() {
        val readMore = label ?: return
        val lines = layout ?: return
        if (expanded || lines.lineCount <= collapsedLines) return
        val end = lines.getLineEnd(collapsedLines - 1)
        val keep = (end - readMore.length - 2).coerceIn(0, fullText.length)
        val shown = SpannableStringBuilder(fullText.subSequence(0, keep).trimEnd())
        shown.append("\u2026 ")
        val start = shown.length
        shown.append(readMore)
        shown.setSpan(ForegroundColorSpan(labelColor), start, shown.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        showingLabel = true
        try {
            maxLines = collapsedLines
            super.setText(shown, BufferType.SPANNABLE)
        } finally {
            showingLabel = false
        }
    }
}
