package app.chats

import io.aida.plato.R

import app.model.User2
import java.util.Date
import java.util.Locale

class ChatMessage(val id: String, val person: User2, val time: Date, val text: String?,
                  val caption: String?, val url: String?, private val path: String?, val seen: Boolean = false) {

    /**
     * Equality and hashCode use only id, so two messages with the same id but different text or
     * time count as equal; ChatMessageList's indexOf lookups depend on this.
     */
    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj == null || javaClass != obj.javaClass) {
            return false
        }
        val other = obj as ChatMessage?
        return id == other!!.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    val sender: User2
        get() = person

    val isSeen: Boolean
        get() = seen

    val filePath: String? = path

    /**
     * The extension is the text after the last dot, lowercased: "docs/Report.PDF" gives "pdf".
     * With no dot, lastIndexOf returns -1, so the whole path is returned lowercased.
     */
    fun getExtension(): String? {
        if(path == null || path.isBlank()) {
            return null
        }
        return path.substring(path.lastIndexOf('.') + 1).lowercase(Locale.ROOT)
    }

    /**
     * Null or blank paths give no key.
     */
    val storageKey: String?
        get() {
        if(path == null || path.isBlank()) {
            return null
        }
        // Joins the id with the file name after the last slash: id "m1" and path "a/b/c.png" give
        // "m1-c.png". A path with no slash keeps the whole path.
        return "$id-" + path.substring(path.lastIndexOf('/') + 1)
    }

    /**
     * Matching is exact and case-sensitive, so pass a lowercase value such as getExtension()'s
     * result. Null, doc, docx and unknown extensions all give the generic file icon, and jpeg and
     * jpg share the png icon.
     */
    fun getFileIconResId(extension: String?): Int {
        var res = R.drawable.file
        if(extension != null) {
            if (listOf("pdf").contains(extension)) {
                res = R.drawable.pdf
            } else if (listOf("xls", "xlsx").contains(extension)) {
                res = R.drawable.excel
            } else if (listOf("ppt", "pptx").contains(extension)) {
                res = R.drawable.pps
            } else if (listOf("doc", "docx").contains(extension)) {
                res = R.drawable.file
            } else if (listOf("png").contains(extension)) {
                res = R.drawable.png
            } else if (listOf("jpeg", "jpg").contains(extension)) {
                res = R.drawable.png
            }
        }
        return res
    }

    val isCaptionless: Boolean
        get() {
        // True only for a message with a url and no caption text.
        return (caption == null || caption.isEmpty()) && url != null
    }

    val isPdf: Boolean
        get() {
        return getExtension() == "pdf"
    }
}
