/*
 * Plays the community's downloaded splash images as a slideshow, then routes to the login step and
 * finishes. showImageAt loads one image from the level's image directory and posts itself for the
 * next index after delayMillis. With three images, they appear at 0, 1.5 and 3 seconds, and
 * routing happens at 4.5 seconds; an empty list routes at once.
 */
package io.aida.plato.activities.splash

import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import app.image.ImageLoader
import io.aida.plato.R
import app.levels.StartupRouter
import app.model.AttachmentList
import app.chat.ui.OrganisationActivity
import app.utils.FileUtils
import java.io.File
import java.io.IOException

class ImageRotationActivity : OrganisationActivity() {

    private var imageView: ImageView? = null
    private val delayMillis = 1500L
    private val handler = Handler()

    private fun showImageAt(splashAttachments: AttachmentList, index: Int) {
        if (splashAttachments.size == index) {
            openNextScreen()
            return
        }

        val file: File
        try {
            // If the image directory cannot be obtained, the remaining images are skipped and the
            // flow moves on to the next screen.
            file = FileUtils.getImageDir(this, level)
        } catch (e: IOException) {
            openNextScreen()
            return
        }

        val fileName = splashAttachments[index].fileName!!

        val imageFile = File(file, fileName)
        ImageLoader.load(imageView, imageFile)

        handler.postDelayed({
            showImageAt(splashAttachments, index + 1)
        }, delayMillis)
    }

    private fun openNextScreen() {
        StartupRouter.routeStep(StartupRouter.loginStep, this, level)
        finish()
    }

    fun onPrepareContent() {
    }

    fun onContentReady() {
    }

    fun onInitViews() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("")
        setContentView(R.layout.imagerotator_item)

        imageView = findViewById(R.id.image_view)

        val loader = level.createSettingsLoader(this)
        val community = loader.loadCommunity()
        val splashAttachments = community.splashImages.getDownloadedAttachments(this, level)
        showImageAt(splashAttachments, 0)
    }

    override fun onDestroy() {
        // Drops the pending next-image callback, so a destroyed activity does not keep loading
        // images or route a second time.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
