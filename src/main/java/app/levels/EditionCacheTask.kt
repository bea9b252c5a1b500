/*
 * Caches a level's organisation images on disk in the background and reports the outcome to an
 * optional callback. doInBackground first resolves the image and icon folders. Only when the
 * level's settings are already downloaded does it fetch the splash images and feature icons that
 * are not yet on disk. Each image is fetched separately, so a failure is reported to Sentry and
 * the rest continue.
 */
package app.levels

import android.content.Context
import android.os.AsyncTask
import app.defaults.Level
import app.feature2.ResultCallback
import app.model.Organisation
import app.utils.FileUtils
import app.images.BitmapSaver
import app.image.ImageLoader
import io.sentry.Sentry
import java.io.File
import java.io.IOException

class EditionCacheTask(private val context: Context, private val level: Level, private val callback: ResultCallback<Any?>?) :
        AsyncTask<Int, Void, Boolean>() {

    /**
     * The passed ids are not read. The result is false only when a folder cannot be resolved, and
     * true otherwise, even if nothing was fetched or some images failed.
     */
    override fun doInBackground(vararg editionIds: Int?): Boolean {
        val appFolder: File
        val iconFolder: File
        try {

            appFolder = FileUtils.getImageDirectory(context, level)
            iconFolder = FileUtils.getIconDirectory(context, level)

        } catch (e: IOException) {
            return false
        }
        val settingsLoader = level.createSettingsLoader(context)
        if (settingsLoader.isDownloaded) {
            val organisation = settingsLoader.getOrganisation()
            downloadFiles(organisation, appFolder)
            copyItemFiles(organisation, iconFolder)

        }
        return true
    }

    /**
     * Each feature gets two icons named from its lowercased name. For example, a feature named
     * "Agenda" yields the files "agenda" and "agenda_selected".
     */
    private fun copyItemFiles(organisation: Organisation, iconFolder: File) {

        organisation.customisableFeatures.forEach { feature ->
            try {
                val baseName = feature.name.lowercase()
                val selectedBaseName = "${baseName}_selected"

                val baseFile = File(iconFolder, baseName)
                downloadIfMissing(feature.defaultIosUrl, baseFile)

                val selectedFile = File(iconFolder, selectedBaseName)
                downloadIfMissing(feature.selectedIosUrl, selectedFile)

            } catch (e: Exception) {
                Sentry.captureException(e)
            }
        }
    }

    /**
     * An existing file is kept as it is, so a cached image is never refreshed. Returns true when
     * the file already existed and false after fetching it.
     */
    private fun downloadIfMissing(url: String?, destination: File): Boolean {
        if (destination.exists()) {
            return true
        } else {
            val bitmap = ImageLoader.loadBitmap(context, url)
            BitmapSaver.save(bitmap, destination)
            return false
        }
    }

    private fun downloadFiles(organisation: Organisation, appFolder: File) {
        organisation.splashImages.forEach {
            try {
                val fileName = it.fileName
                // Splash images without a file name are skipped, as there is no name to store them
                // under.
                if (fileName != null) {
                    val file = File(appFolder, fileName)
                    downloadIfMissing(it.imageUrl, file)
                }
            } catch (e: Exception) {
                Sentry.captureException(e)
            }
        }
    }

    /**
     * Runs on the main thread after doInBackground.
     */
    override fun onPostExecute(result: Boolean) {
        super.onPostExecute(result)
        callback?.onResult(result)
    }
}
