/*
 * An AsyncTask that fetches a level's store image and config file into the level directory on a
 * background thread, then reports a Boolean to the listener on the main thread. Each download is
 * attempted separately, and its failure is sent to Sentry without stopping the other.
 */
package app.levels

import android.content.Context
import android.os.AsyncTask
import app.defaults.Level
import app.feature2.ResultCallback
import app.images.BitmapSaver
import app.image.ImageLoader
import app.model.Community
import app.utils.FileUtils
import app.util.StringUtils
import io.sentry.Sentry
import java.io.File
import java.io.IOException
import java.io.InputStream
import app.network.HttpLoader
import app.network.HttpRequestBuilder

class LevelDownloadTask(
  private val context: Context,
  private val level: Level,
  private val listener: ResultCallback<Any?>?
) : AsyncTask<Int, Void, Boolean>() {

  private fun downloadFile(url: String, file: File, community: Community, availableOffline: Boolean): Boolean {
    // An existing file counts as done and is not fetched again. true is returned only in that
    // case; a fresh download returns false.
    if (file.exists()) {
      return true
    }
    if (availableOffline) {
      // true streams the raw response bytes into the file; false loads the URL as a bitmap and
      // saves that.
      val iStream = (HttpLoader.with(context).load(url) as HttpRequestBuilder).asInputStream().get() as InputStream

      FileUtils.copyStream(iStream, file)
    } else {
      val bitmap = ImageLoader.loadBitmap(context, url)

      BitmapSaver.save(bitmap, file)
    }

    return false
  }

  override fun doInBackground(vararg ids: Int?): Boolean {
    return downloadLevel(*ids)
  }

  private fun downloadLevel(vararg editionIds: Int?): Boolean {
    val file: File
    try {
      // Without the level directory nothing can be stored, so the task reports false.
      file = FileUtils.levelDirectory(context, level)
    } catch (ex: IOException) {
      return false
    }

    val community = level
      .createSettingsLoader(context)
      .getCommunity()
    if (community.getStoreConfig().hasImage()) {
      var url: String = community.getStoreConfig().getImageUrl()
      if (StringUtils.isNotEmpty(url)) {
        try {
          var fileName: String = community.getStoreConfig().getImageFileName()
          val imageFile = File(file, fileName)
          downloadFile(url, imageFile, community, true)
        } catch (ex: Exception) {
          // A failed image download does not stop the config download below.
          Sentry.captureException(ex)
        }
      }
    }

    var url: String = community.getStoreConfig().getFileUrl()
    if (StringUtils.isNotEmpty(url)) {
      try {
        var fileName: String = community.getStoreConfig().getFileName()
        val configFile = File(file, fileName)
        downloadFile(url, configFile, community, false)
      } catch (ex: Exception) {
        Sentry.captureException(ex)
      }
    }
    // Returns true even if either download failed; only a missing directory yields false.
    return true
  }

  override fun onPostExecute(result: Boolean) {
    notifyResult(result)
  }

  private fun notifyResult(result: Boolean) {
    // Called from onPostExecute on the main thread, so the listener runs there.
    super.onPostExecute(result)
    listener?.onResult(result)
  }

}
