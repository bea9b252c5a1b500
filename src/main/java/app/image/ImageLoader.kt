/*
 * Each call records in pending the key it is loading for its view, and a finished background
 * decode is posted to the main thread and shown only if that view's entry still holds the same
 * key, so a view reused for another item keeps its newest picture. URL loads check the cache
 * first, and fetch fills the cache with every bitmap it decodes, while content and file URIs
 * decode straight from their source. Placeholders and cache hits clear the view's entry, so an
 * older request still running can no longer land.
 */
package app.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.view.View
import android.widget.ImageView
import app.feature2.ResultCallback
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Loads images into views: URLs over HTTP on a background thread, files, content URIs and
 * drawable resources. Decoded bitmaps are kept in a small in-memory cache. The result is set on
 * the main thread, and only if the view has not been given another image meanwhile.
 */
object ImageLoader {

    /**
     * Four worker threads; further requests wait in the pool's queue.
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(4)
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Sized in kilobytes as one eighth of the heap, at least 1024: a 256 MB heap gives 32768 KB of
     * bitmaps before the least recently used are dropped.
     */
    private val cache = object : LruCache<String, Bitmap>(maxOf((Runtime.getRuntime().maxMemory() / 8 / 1024).toInt(), 1024)) {
        override fun sizeOf(key: String, value: Bitmap): Int = maxOf(value.byteCount / 1024, 1)
    }
    /**
     * The latest key asked for each view; weak keys mean the map alone does not hold on to a view.
     */
    private val pending = java.util.WeakHashMap<View, String>()

    fun load(view: View?, url: String?) {
        if (view == null) return
        // An empty URL only cancels a pending load; the view keeps whatever it shows, such as the
        // initials AvatarLoader drew.
        if (url.isNullOrEmpty()) {
            synchronized(pending) { pending.remove(view) }
            return
        }
        cache.get(url)?.let {
            synchronized(pending) { pending.remove(view) }
            show(view, it)
            return
        }
        synchronized(pending) { pending[view] = url }
        executor.execute {
            val bitmap = fetch(url)
            mainHandler.post {
                val current = synchronized(pending) { pending[view] }
                // Asked for A then B, if A finishes first the entry holds B and A is dropped; a
                // failed fetch clears the entry but leaves the view unchanged.
                if (current == url) {
                    synchronized(pending) { pending.remove(view) }
                    if (bitmap != null) show(view, bitmap)
                }
            }
        }
    }

    /** The image when the URL has one, else the name's initials (see AvatarLoader). */
    fun load(view: View?, url: String?, name: String?) = AvatarLoader().load(view, url, name)

    fun loadUrl(view: View?, url: String?) = load(view, url)
    fun loadImage(view: View?, url: String?) = load(view, url)
    fun loadImage(view: View?, url: String?, name: String?) = load(view, url, name)
    fun loadInto(view: View?, url: String?) = load(view, url)
    fun display(view: View?, url: String?) = load(view, url)
    fun loadCover(view: View?, url: String?) = load(view, url)
    fun loadLogo(view: View?, url: String?, name: String?) = load(view, url, name)
    fun loadAvatar(view: View?, url: String?, name: String?) = load(view, url, name)
    fun showLocation(view: View?, url: String?, name: String?) = load(view, url, name)

    fun loadUri(view: View?, uri: Uri?) {
        if (view == null || uri == null) return
        // Web URIs go through the URL path so they share its cache.
        if (uri.scheme == "http" || uri.scheme == "https") {
            load(view, uri.toString())
            return
        }
        val key = uri.toString()
        synchronized(pending) { pending[view] = key }
        // Taken on the calling thread, before the hop to a worker.
        val resolver = view.context.contentResolver
        executor.execute {
            val bitmap = try {
                // File URIs decode by path and other schemes through the resolver; any exception
                // gives null and the view keeps its image.
                if (uri.scheme == "file") BitmapFactory.decodeFile(uri.path)
                else resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                null
            }
            mainHandler.post {
                if (synchronized(pending) { pending[view] } == key) {
                    synchronized(pending) { pending.remove(view) }
                    if (bitmap != null) show(view, bitmap)
                }
            }
        }
    }

    fun load(view: View?, file: File?) = loadFile(view, file)

    fun loadFile(view: View?, file: File?) {
        // A null file leaves any earlier request for the view pending.
        if (file == null) return
        loadUri(view, Uri.fromFile(file))
    }

    fun loadResource(view: View?, resId: Int) {
        if (view == null) return
        // Cleared first so a slower network result cannot replace the resource.
        synchronized(pending) { pending.remove(view) }
        if (view is ImageView) view.setImageResource(resId) else view.setBackgroundResource(resId)
    }

    fun setPlaceholder(view: View?, resId: Int) = loadResource(view, resId)
    fun showPlaceholder(view: View?, resId: Int) = loadResource(view, resId)
    fun loadPlaceholder(view: View?, resId: Int) = loadResource(view, resId)

    /** Blocking: for background tasks only. */
    fun loadBitmap(context: Context?, url: String?): Bitmap? {
        if (url.isNullOrEmpty()) return null
        // A miss fetches on the calling thread and caches the result.
        return cache.get(url) ?: fetch(url)
    }

    /** The bitmap is handed to the block on the main thread, null when it could not be loaded. */
    fun loadBitmap(context: Context?, url: String?, block: (Bitmap?) -> Unit) {
        if (url.isNullOrEmpty()) {
            block(null)
            return
        }
        // A cache hit runs the block at once on the caller's thread; only a fetch answers through
        // the main handler.
        cache.get(url)?.let {
            block(it)
            return
        }
        executor.execute {
            val bitmap = fetch(url)
            mainHandler.post { block(bitmap) }
        }
    }

    fun loadBitmap(url: String?, context: Context?, callback: ResultCallback<Bitmap>) {
        // A missing or undecodable image reaches onError with no message.
        loadBitmap(context, url) { bitmap: Bitmap? ->
            if (bitmap != null) callback.onSuccess(bitmap) else callback.onError(null)
        }
    }

    private fun fetch(url: String): Bitmap? {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            val path = if (url.startsWith("file://")) url.substring(7) else url
            return BitmapFactory.decodeFile(path)?.also { cache.put(url, it) }
        }
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 15000
            connection.readTimeout = 30000
            connection.instanceFollowRedirects = true
            // Only a 2xx status is decoded; the finally block still disconnects on this early
            // return.
            if (connection.responseCode !in 200..299) return null
            connection.inputStream.use { BitmapFactory.decodeStream(it) }?.also { cache.put(url, it) }
        } catch (e: Exception) {
            // Network and decoding exceptions give null, and nothing is cached then.
            null
        } finally {
            connection?.disconnect()
        }
    }

    private fun show(view: View, bitmap: Bitmap) {
        // Other views get the bitmap as a background drawable sized to the view.
        if (view is ImageView) view.setImageBitmap(bitmap)
        else view.background = BitmapDrawable(view.resources, bitmap)
    }
}
