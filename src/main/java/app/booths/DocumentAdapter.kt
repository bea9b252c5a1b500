/*
 * Lists downloadable documents and opens one when it is tapped. Each row shows a type icon chosen
 * from the document's flags, and the last row hides its divider. A tap resolves the document's
 * storagePath inside the download directory. If the file is already there, it opens right away;
 * otherwise ApiClient downloads it to that path and onPreviewLoaded opens the result. PDFs go to
 * an external viewer through a FileProvider URI, images go to ShowImageModalActivity by absolute
 * path, and any other file is sent out with ACTION_SEND.
 */
package app.booths

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.model.Document
import app.model.DocumentList
import app.ui.binding.DocumentBinding
import app.network.ApiClient
import app.utils.FileUtils
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.ToastUtils
import io.aida.plato.R
import io.aida.plato.activities.connects.ShowImageModalActivity
import io.sentry.Sentry
import java.io.File
import java.io.IOException

class DocumentAdapter(private val context: Context, private val documents: DocumentList, private val level: Level) : RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val colors: Themer = Themer(this.context, level)
    private val strings: Localiser = Localiser(context, level)
    /**
     * The tinted preview icon is built once in init and shared by every row, so no holder re-tints
     * the drawable.
     */
    private val placeholderBitmap: Bitmap


    init {
        placeholderBitmap = ImageUtils.tintedBitmap(this.context, R.drawable.ic_eye_light, this.colors.primaryColor)
    }

    override fun getItemCount(): Int {
        return documents.size
    }

    /**
     * This is the fallback when no app can view PDFs: it opens the store listing for a PDF viewer.
     * If no store app exists either, the exception is swallowed and the tap does nothing more.
     */
    private fun openPdfViewerInStore() {
        val storeIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.pdfviewer"))

        try {
            context.startActivity(storeIntent)
        } catch (ex: ActivityNotFoundException) {
            // no store app available; nothing to do
        }
    }

    fun bindItem(holder: DocumentViewHolder, position: Int) {
        val doc = documents[position]
        holder.bindDocument(doc)

        // Only the last row hides its divider. With 3 documents, position 2 equals itemCount - 1,
        // so rows 0 and 1 keep their dividers.
        if (position == this.itemCount - 1) {
            holder.binding.divider.visibility = View.GONE
        } else {
            holder.binding.divider.visibility = View.VISIBLE
        }
    }

    override fun onBindViewHolder(holder: DocumentViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentViewHolder {
        val binding = DocumentBinding.inflate(inflater, parent, false)
        return DocumentViewHolder(binding)
    }

    inner class DocumentViewHolder(binding: DocumentBinding) : BaseBindingViewHolder<DocumentBinding>(binding) {
        /**
         * bindDocument must set this before the click handler or the download callback reads it.
         */
        lateinit var document: Document

        /**
         * Styling runs once per holder here rather than on each bind, since it depends only on the
         * theme.
         */
        init {
            binding.root.setOnClickListener { onItemClick(binding, it) }
            applyCardStyle()
        }

        /**
         * Writes each progress update to standard output as "read/total".
         */
        private fun onProgress(bytesRead: Long, totalBytes: Long) {
           println("$bytesRead/$totalBytes")
        }

        /**
         * Runs when a download finishes. On success it hides the spinner and opens the file by
         * type, the same way onItemClick opens a file that is already on disk. On failure, any
         * exception is reported to Sentry.
         */
        fun onPreviewLoaded(binding: DocumentBinding, localFile: File, ex: Exception?, result: File?) {

            if (ex == null && result!!.exists()) {
                binding.progress.visibility = View.GONE

                if (document.isPdf) {
                    openWithPdfViewer(result)
                } else if (document.isImage) {
                    openImageViewer(localFile, document)
                } else {
                    shareFile(result)
                }

            } else {
                if (ex != null) Sentry.captureException(ex)
            }
        }

        private fun onItemClick(binding: DocumentBinding, view: View) {
            val localFile: File

            // Canonical paths resolve ".." and links, so a storagePath such as "../other/x" lands
            // outside baseDir and fails the prefix test. Adding the separator stops a sibling such
            // as "downloads2" from matching a base of "downloads". An IOException from this check
            // or from canonicalisation shows a failure toast and ends the tap.
            try {
                val baseDir = FileUtils.getDownloadDir(context, level)
                val candidate = File(baseDir, document.storagePath!!)
                val basePath = File(baseDir, ".").canonicalPath
                if (!candidate.canonicalPath.startsWith(basePath + File.separator)) {
                    throw IOException("Document path outside download directory")
                }
                localFile = candidate

            } catch (e: IOException) {
                ToastUtils.show(context, strings.getString("global.message.image_setting_failure"))
                return
            }

            if (localFile.exists()) {
                if (document.isPdf) {
                    openWithPdfViewer(localFile)
                } else if (document.isImage) {
                    openImageViewer(localFile, document)
                } else {
                    shareFile(localFile)
                }
            } else {
                // Shows the spinner, which is also passed to ApiClient to track the download.
                binding.progress.visibility = View.VISIBLE

                // download the document into the local file, then open it
                ApiClient.create(
                        context,
                        level,
                        null).url(document.url)
                        .progress(binding.progress).onProgress(::onProgress)
                        .saveTo(localFile)
                        .onComplete { ex, result -> onPreviewLoaded(binding, localFile, ex, result) }
            }
        }

        private fun openWithPdfViewer(localFile: File?) {
            if (localFile != null) {

                val target = Intent(Intent.ACTION_VIEW)

                // The package name serves as the FileProvider authority. getUriForFile throws
                // unless a provider with that authority is declared and its paths cover this file.
                val uri = FileProvider.getUriForFile(context, context.packageName, localFile)

                target.setDataAndType(uri, "application/pdf")
                // The read grant lets the receiving viewer open the content URI. NO_HISTORY keeps
                // the viewer out of the back stack once the user leaves it.
                target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)

                try {
                    context.startActivity(target)
                } catch (e: ActivityNotFoundException) {
                    // No installed app can view PDFs, so this tells the user and then opens the
                    // store listing.
                    ToastUtils.show(context, strings.getString("exhibitor.message.install_pdf_viewer"))
                    openPdfViewerInStore()
                }

            }
        }

        private fun openImageViewer(localFile: File?, document: Document) {
            if (localFile != null) {

                // Images stay inside the app: the activity gets the absolute path and the title as
                // extras, so no URI grant is needed.
                val intent = Intent(context, ShowImageModalActivity::class.java)

                val builder = IntentBuilder(intent)
                builder
                        .withLevel(level)
                        .putExtra("file_path", localFile.absolutePath)
                        .putExtra("title", document.title)
                        .build()

                context.startActivity(intent)

            }
        }

        private fun shareFile(localFile: File?) {
            if (localFile != null) {
                val target = Intent(Intent.ACTION_SEND)

                val uri = FileProvider.getUriForFile(context, context.packageName, localFile)
                target.setDataAndType(uri, "application/*")
                target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)

                target.putExtra(Intent.EXTRA_STREAM, uri)
                context.startActivity(target)
            }
        }

        /**
         * Resets the spinner because a recycled holder may still show one from a download for its
         * previous document. The icon and tint come from the first matching flag in the order doc,
         * xls, image, ppt, with the generic file icon otherwise.
         */
        fun bindDocument(document: Document) {
            binding.title.text = document.title

            this.document = document

            binding.progress.visibility = View.GONE

            if (document.isDoc) {
                binding.typeIcon.setImageBitmap(ImageUtils.tintedBitmap(context, R.drawable.ic_doc_light, this@DocumentAdapter.colors.docColor))
            } else if (document.isDoc) {
                binding.typeIcon.setImageBitmap(ImageUtils.tintedBitmap(context, R.drawable.ic_file_light, this@DocumentAdapter.colors.defaultColor))
            } else if (document.isXls) {
                binding.typeIcon.setImageBitmap(ImageUtils.tintedBitmap(context, R.drawable.ic_xls_light, this@DocumentAdapter.colors.xlsColor))
            } else if (document.isImage) {
                binding.typeIcon.setImageBitmap(ImageUtils.tintedBitmap(context, R.drawable.ic_image_light, this@DocumentAdapter.colors.imageColor))
            } else if (document.isPpt) {
                binding.typeIcon.setImageBitmap(ImageUtils.tintedBitmap(context, R.drawable.ic_ppt_light, this@DocumentAdapter.colors.pptColor))
            } else {
                binding.typeIcon.setImageBitmap(ImageUtils.tintedBitmap(context, R.drawable.ic_file_light, this@DocumentAdapter.colors.defaultColor))
            }
        }

        /**
         * Applies the theme's card style, background color and divider color, and sets the shared
         * preview bitmap.
         */
        fun applyCardStyle() {
            colors.styleCard(binding.card, listOf(binding.title), ArrayList())
            colors.styleCardColor(binding.card, colors.cardBackgroundColor)
            binding.divider.setBackgroundColor(colors.primaryColor)

            binding.previewIcon.setImageBitmap(placeholderBitmap)
        }

    }
}
