/*
 * Models a document parsed from JSON, with title, url, download flag, time and cover images. The
 * file type is inferred once, lazily, from the url's ending and is exposed through the is* flags.
 * storagePath derives a flat file name from the url. Documents compare by their time, so sorting a
 * list of them orders it chronologically.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject
import java.util.Date

class Document : BaseItem, Comparable<Document> {
    companion object {
        private val TYPE_NAME = "Document"
    }

    private val id: String
    val title: String
    val url: String
    private val canDownload: Boolean
    private val time: Date
    val cover: StringList
    /**
     * True when the cover array held at least one entry.
     */
    val hasCover: Boolean get() = cover.size > 0

    /**
     * Each flag reads the lazily detected type, so for any document exactly one of the five is
     * true.
     */
    val isDoc: Boolean get() = fileType == FileType.DOC
    val isXls: Boolean get() = fileType == FileType.XLS
    val isImage: Boolean get() = fileType == FileType.IMAGE
    val isPdf: Boolean get() = fileType == FileType.PDF
    val isPpt: Boolean get() = fileType == FileType.PPT

    // part of the url from "documents/" on, with slashes flattened to underscores
    val storagePath: String? get() {
        // A blank url gives null, e.g. "x/documents/a/b.pdf" becomes "documents_a_b.pdf"; a url
        // without "documents/" keeps its last part.
        val start = this.url.indexOf("documents/")
        return if (this.url.isBlank()) null
        else this.url.substring(if (start >= 0) start else this.url.lastIndexOf('/') + 1).replace('/', '_')
    }

    /**
     * url is a val, so the type is computed once on first access and never changes afterwards.
     */
    private val fileType: FileType by lazy {
        detectFileType(this)
    }

    enum class FileType { XLS, IMAGE, DOC, PPT, PDF }

    /**
     * Endings are tested in the order XLS, image, DOC, PPT, and anything else becomes PDF.
     * endsWith is case-sensitive, so "a.docx" gives DOC while "a.JPG" or a url with no extension
     * gives PDF.
     */
    private fun detectFileType(doc: Document): FileType {
        for (ext in arrayOf(".xls", ".xlsx")) {
            if (doc.url.endsWith(ext)) {
                return FileType.XLS
            }
        }

        for (ext in arrayOf(".jpg", ".jpeg", ".png", ".gif")) {
            if (doc.url.endsWith(ext)) {
                return FileType.IMAGE
            }
        }

        // A .txt file is grouped with DOC.
        for (ext in arrayOf(".doc", ".docx", ".txt")) {
            if (doc.url.endsWith(ext)) {
                return FileType.DOC
            }
        }

        for (ext in arrayOf(".ppt", ".pptx")) {
            if (doc.url.endsWith(ext)) {
                return FileType.PPT
            }
        }

        return FileType.PDF
    }

    constructor(json: JSONObject) : super(json.toString()) {
        // Missing strings become empty, so url is never null and storagePath returns null for it.
        this.id = JsonParser.getStringOr(json, "id", "")
        this.title = JsonParser.getStringOr(json, "title", "")
        this.url = JsonParser.getStringOr(json, "document_url", "")
        this.canDownload = JsonParser.getBooleanOr(json, "can_download", false)
        this.time = JsonParser.getDate(json, "time")
        this.cover = StringList(JsonParser.getJsonArray(json, "cover"))
    }

    /**
     * Ordering follows time alone, oldest first, so two documents with equal times compare as 0.
     */
    override operator fun compareTo(another: Document): Int {
        return this.time.compareTo(another.time)
    }
}
