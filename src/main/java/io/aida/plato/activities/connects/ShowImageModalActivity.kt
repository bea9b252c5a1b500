/*
 * Shows one image in a zoomable bottom-sheet modal, loaded from a URL or else from a local file
 * path, both given as intent extras. When the image comes from a file, onCreate also binds a share
 * menu action. Its primary action hands that file to other apps through a FileProvider content
 * URI. The title extra becomes the sheet title.
 */
package io.aida.plato.activities.connects

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.FileProvider
import app.image.ImageLoader
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import it.sephiroth.android.library.imagezoom.ImageViewTouch
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase
import app.defaults.Level
import app.feature2.ResultCallback
import app.chat.ui.FragmentActions
import app.util.StringUtils
import java.io.File

class ShowImageModalActivity : BaseBottomSheetActivity() {

    private var url: String? = null
    private var filePath: String? = null
    private var title: String? = null

    /**
     * Binds a menu action that has only a primary share icon. The secondary slot has no icon, and
     * neither slot is ever highlighted.
     */
    private fun setupShareAction() {
        bindMenuItem(object : FragmentActions {
            override fun onSecondaryAction(callback: ResultCallback<Boolean>) {
                // Do nothing
            }

            override fun onPrimaryAction(callback: ResultCallback<Boolean>) {
                val filePath = this@ShowImageModalActivity.filePath
                // Reads the activity field at tap time. The callback reports success even when
                // there is no path to share.
                if (filePath != null) this@ShowImageModalActivity.shareFile(File(filePath))
                callback.onSuccess(true)
            }

            override fun isPrimaryHighlighted(context: Context, level: Level): Boolean {
                return false
            }

            override fun getSecondaryIcon(): Int? {
                return null
            }

            override fun isSecondaryHighlighted(context: Context, level: Level): Boolean {
                return false
            }

            override fun getPrimaryIcon(): Int? {
                return R.drawable.ic_share_grey600_48dp
            }
        })
    }


    private fun shareFile(file: File?) {
        if (file != null) {
            val share = Intent(Intent.ACTION_SEND)

            // The authority is the package name, so a FileProvider must be registered under
            // exactly that authority and must cover this file's directory. Otherwise this call
            // throws IllegalArgumentException.
            val fileUri = FileProvider.getUriForFile(this, this.packageName, file)
            share.setDataAndType(fileUri, "application/*")
            // Lets the receiving app read the content URI without holding storage permission
            // itself.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            share.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            share.putExtra(Intent.EXTRA_STREAM, fileUri)

            this.startActivity(share)
        }
    }

    override fun getTitleText(): String {
        return this.title ?: ""
    }

    override fun getLayoutResId(): Int {
        return R.layout.show_image_modal
    }

    override fun onLoadStarted() {
        // Do nothing
    }


    override fun onLoadFailed() {
        // Do nothing
    }

    override fun onRefresh() {
        // Do nothing
    }

    override fun closeScreen() {
        this.finish()
        overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras
        this.url = extras!!.getString("url")
        this.filePath = extras!!.getString("file_path")
        this.title = extras.getString("title")

        val imageView = findViewById<ImageViewTouch>(R.id.picture_view)!!
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_WIDTH)
        // A non-empty URL takes priority. The file path is used only when the URL is empty or
        // absent, and only that branch binds the share action.
        if (StringUtils.isNotEmpty(this.url)) {
            ImageLoader.loadUrl(imageView, this.url)
        } else if (StringUtils.isNotEmpty(this.filePath)) {
            ImageLoader.loadFile(imageView, File(this.filePath!!))

            setupShareAction()
        }
    }
}
