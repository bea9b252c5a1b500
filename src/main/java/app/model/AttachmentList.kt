package app.model

import android.content.Context
import app.defaults.Level
import app.utils.FileUtils
import app.json.JsonParser
import org.json.JSONArray
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Collections

class AttachmentList : ArrayList<ImageAsset> {
    constructor()
    /**
     * Lists built from a collection or JSON are sorted; the empty constructor leaves order to
     * callers.
     */
    constructor(collection: MutableCollection<ImageAsset>) : super(collection) {
        Collections.sort(this)
    }

    constructor(post: JSONArray) : super() {
        for (i in 0 until post.length()) {
            val json = JsonParser.getJsonObject(post, i)!!
            add(ImageAsset(json))
        }
        Collections.sort(this)
    }

    /**
     * Keeps only attachments whose file exists in the level's image dir (where the splash images
     * are downloaded), and returns an empty list when that dir throws IOException.
     */
    fun getDownloadedAttachments(context: Context, level: Level): AttachmentList {
        val dir = try {
            FileUtils.getImageDirectory(context, level)
        } catch (e: IOException) {
            return AttachmentList()
        }
        val attachments = ArrayList<ImageAsset>()
        for (attachment in this) {
            val fileName = attachment.fileName
            if (File(dir, fileName).exists()) {
                attachments.add(attachment)
            }
        }
        return AttachmentList(attachments)
    }
}
