package app.utils

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.OpenableColumns
import app.defaults.Level
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.util.UUID

/**
 * Where each level keeps its downloaded files, inside the app's private files: levels/<id>/ for
 * the level's own files (store config image and file, branding), with images/ (splash images) and
 * icons/ (custom feature icons) below it. Each getter makes its folder when it is missing.
 *
 * Beside those, each level has storage/ (attachments, recordings, photos the user takes),
 * downloads/ (files opened from chats and booths), documents/ (profile documents), albums/
 * (gallery downloads) and recordings/ (note recordings), and a temp folder under the app's cache
 * (levels/<id>/ there) for files that are only passed on, such as shared images.
 */
object FileUtils {

    @Throws(IOException::class)
    fun getLevelDirectory(context: Context, level: Level): File =
        folder(File(File(context.filesDir, "levels"), level.getId()))

    @Throws(IOException::class)
    fun levelDirectory(context: Context, level: Level): File = getLevelDirectory(context, level)

    @Throws(IOException::class)
    fun getImageDirectory(context: Context, level: Level): File = folder(File(getLevelDirectory(context, level), "images"))

    @Throws(IOException::class)
    fun getImageDir(context: Context, level: Level): File = getImageDirectory(context, level)

    @Throws(IOException::class)
    fun getIconDirectory(context: Context, level: Level): File = folder(File(getLevelDirectory(context, level), "icons"))

    @Throws(IOException::class)
    fun featureIconsDir(context: Context, level: Level): File = getIconDirectory(context, level)

    /**
     * Writes the whole stream to the file and closes the stream.
     */
    @Throws(IOException::class)
    fun copyStream(input: InputStream, file: File) {
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
    }

    @Throws(IOException::class)
    fun getStorageDir(context: Context?, level: Level): File = levelFolder(context, level, "storage")

    @Throws(IOException::class)
    fun getDownloadDir(context: Context?, level: Level): File = levelFolder(context, level, "downloads")

    @Throws(IOException::class)
    fun getDirectory(context: Context?, level: Level): File = getDownloadDir(context, level)

    @Throws(IOException::class)
    fun documentsDir(context: Context?, level: Level): File = levelFolder(context, level, "documents")

    @Throws(IOException::class)
    fun getAlbumDirectory(context: Context?, level: Level): File = levelFolder(context, level, "albums")

    @Throws(IOException::class)
    fun getRecordingDir(context: Context?, level: Level): File = levelFolder(context, level, "recordings")

    @Throws(IOException::class)
    fun getTempDir(context: Context?, level: Level): File =
        folder(File(File(required(context).cacheDir, "levels"), level.getId()))

    @Throws(IOException::class)
    fun getDir(context: Context?, level: Level): File = getTempDir(context, level)

    /**
     * A new empty file with a unique name and the suffix (e.g. ".png") in the level's temp folder.
     */
    @Throws(IOException::class)
    fun createTempFile(context: Context?, level: Level, suffix: String): File =
        newFile(getTempDir(context, level), suffix)

    @Throws(IOException::class)
    fun createImageFile(context: Context?, level: Level, suffix: String): File = createTempFile(context, level, suffix)

    /**
     * A new empty file with a unique name and the suffix in the level's storage folder, kept until
     * the level's files are removed.
     */
    @Throws(IOException::class)
    fun createFile(context: Context?, level: Level, suffix: String): File = newFile(getStorageDir(context, level), suffix)

    /**
     * The name the content behind the URI goes by: its display name, or else the last segment of
     * its path ("" when it has neither).
     */
    fun getFileName(context: Context?, uri: Uri?): String {
        if (uri == null) return ""
        if (context != null && uri.scheme == ContentResolver.SCHEME_CONTENT) {
            try {
                context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        if (index >= 0 && !cursor.isNull(index)) return cursor.getString(index)
                    }
                }
            } catch (e: Exception) {
            }
        }
        return uri.lastPathSegment?.substringAfterLast('/') ?: ""
    }

    /**
     * The content behind the URI as a file: a file URI's own file, otherwise a copy in the app's
     * cache under the content's name.
     */
    @Throws(IOException::class)
    fun toFile(context: Context?, uri: Uri?): File {
        if (uri == null) throw FileNotFoundException("no uri")
        if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) {
            return File(uri.path ?: throw FileNotFoundException(uri.toString()))
        }
        val resolver = required(context).contentResolver
        val name = getFileName(context, uri).replace('/', '_').takeIf { it.isNotEmpty() && it != "." && it != ".." }
            ?: UUID.randomUUID().toString()
        val dir = folder(File(File(required(context).cacheDir, "picked"), UUID.randomUUID().toString()))
        val file = File(dir, name)
        val input = resolver.openInputStream(uri) ?: throw FileNotFoundException(uri.toString())
        copyStream(input, file)
        return file
    }

    @Throws(IOException::class)
    fun getFile(context: Context?, uri: Uri?): File = toFile(context, uri)

    @Throws(IOException::class)
    fun from(context: Context?, uri: Uri?): File = toFile(context, uri)

    @Throws(IOException::class)
    fun fromUri(context: Context?, uri: Uri?): File = toFile(context, uri)

    /**
     * Writes the bitmap to the file as PNG, replacing what the file held.
     */
    @Throws(IOException::class)
    fun saveBitmap(bitmap: Bitmap, file: File) {
        file.parentFile?.let { folder(it) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Throws(IOException::class)
    fun saveBitmapToFile(bitmap: Bitmap, file: File) = saveBitmap(bitmap, file)

    private fun levelFolder(context: Context?, level: Level, name: String): File =
        folder(File(getLevelDirectory(required(context), level), name))

    private fun newFile(dir: File, suffix: String): File {
        val file = File(dir, UUID.randomUUID().toString() + suffix)
        file.createNewFile()
        return file
    }

    private fun required(context: Context?): Context = context ?: throw IOException("no context")

    private fun folder(dir: File): File {
        if (!dir.isDirectory && !dir.mkdirs()) {
            throw IOException("cannot create " + dir.absolutePath)
        }
        return dir
    }
}
