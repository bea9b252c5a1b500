/*
 * Lists one album's gallery documents in a RecyclerView, with a title filter, thumbnails by file
 * type, and like and comment controls that LikeCommentViewHolder drives. The constructor copies
 * the album's items, tints shared bitmaps once, and looks up the feature's display options; the
 * inner ItemViewHolder reads all of these from the adapter. Tapping a row finds the document's
 * local file under the album directory. An existing file opens at once; otherwise ApiClient
 * downloads it there behind a progress bar and opens it when the download completes. PDFs go to a
 * PDF viewer, and every other type goes out through a FileProvider share intent.
 */
package app.album

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.GalleryItemBinding2
import app.defaults.Level
import app.feature2.FeatureRepository
import app.feature2.GalleryItemRepository
import io.aida.plato.R
import io.aida.plato.components.aspectviews.AspectImageView
import io.sentry.Sentry
import java.io.File
import java.io.IOException
import app.model.Album
import app.model.GalleryItem
import app.model.GalleryItemList
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.network.ApiClient
import app.utils.FileUtils
import app.util.ImageUtils
import app.util.StringUtils
import app.util.ToastUtils

class GalleryItemAdapter(
    context: Context,
    private val album: Album,
    level: Level,
    private val featureId: String
) :
    RecyclerView.Adapter<GalleryItemAdapter.ItemViewHolder>() {

    private val context: Context
    /**
     * The list that is shown. It is rebuilt from album.galleryItems as a copy or as the result of
     * filterByTitle, so filtering leaves the album's own list as it is.
     */
    private var items: GalleryItemList?
    private val inflater: LayoutInflater
    private val level: Level
    /**
     * The last query given to filter, kept so that reload can apply it again; a blank value means
     * no filter.
     */
    private var searchQuery: String = ""
    private val styles: Themer
    private val formatter: Localiser
    /**
     * These bitmaps are tinted once and given to every holder. The holder's superclass call
     * unwraps them with !!, so a null here throws when the first holder is created.
     */
    private val placeholderImage: Bitmap?
    private val pdfImage: Bitmap?
    private val documentImage: Bitmap?
    private val likeCommentService: GalleryItemRepository
    private val displayOptions: GalleryDisplayOptions

    init {
        items = album.galleryItems.copy()
        this.context = context
        this.level = level
        val albumId = album.id
        this.inflater = LayoutInflater.from(context)
        styles = Themer(context, level)
        formatter = Localiser(context, level)
        placeholderImage = ImageUtils.tintedBitmap(
            context,
            R.drawable.no_cover_banner,
            styles.iconTint
        )
        pdfImage = ImageUtils.tintedBitmap(context, R.drawable.ic_icon_file_pdf, styles.iconTint)
        documentImage =
            ImageUtils.tintedBitmap(context, R.drawable.ic_icon_document_default, styles.iconTint)
        // A single repository scoped to this album's id; onCreateViewHolder hands it to every
        // holder.
        likeCommentService = GalleryItemRepository(context, level, albumId)

        val featureRepo = FeatureRepository(context, level)
        // Precondition: featureId must be in the stored feature list, or !! throws while the
        // adapter is being built.
        val feature = featureRepo.getFeatures().findById(featureId)!!
        displayOptions = GalleryDisplayOptions(feature.config)
    }

    override fun getItemCount(): Int {
        return items!!.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        bindItemHolder(holder, position)
    }

    /**
     * A blank query restores the full copy. For example, filter("report") shows only the items
     * that filterByTitle matches for "report" and stores "report" for reload. A full
     * notifyDataSetChanged is used because the positions change.
     */
    fun filter(query: String) {
        searchQuery = query
        if (StringUtils.isBlank(query)) {
            items = album.galleryItems.copy()
        } else {
            items = album.galleryItems.filterByTitle(query)
        }
        notifyDataSetChanged()
    }

    /**
     * The date is formatted through the Localiser. bindItem then sets the holder's item, and only
     * after that does updateViews run.
     */
    private fun bindItemHolder(holder: ItemViewHolder, i: Int) {
        val galleryItem: GalleryItem = items!!.get(i)
        holder.binding.date.text =
            formatter.formatDate(galleryItem.time)
        holder.bindItem(galleryItem)
        holder.updateViews()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ItemViewHolder {
        val binding = GalleryItemBinding2.inflate(inflater, viewGroup, false)
        return ItemViewHolder(binding, likeCommentService)
    }

    /**
     * Builds items again from the album's current contents and applies the saved query, so a
     * filter the user typed survives the reload.
     */
    fun reload() {
        items = album.galleryItems.copy()
        if (StringUtils.isBlank(searchQuery)) {
            items = album.galleryItems.copy()
        } else {
            items = album.galleryItems.filterByTitle(searchQuery)
        }
    }

    /**
     * Opens a market listing so the user can install a PDF viewer. If no app can handle the URI,
     * the exception is swallowed and nothing happens.
     */
    private fun openPdfViewerPage() {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("market://details?id=com.google.android.apps.pdfviewer"))
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Do nothing
        }
    }

    /**
     * A null file does nothing. The content URI uses the package name as the FileProvider
     * authority, and FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read it.
     */
    private fun shareFile(f: File?) {
        if (f != null) {
            val intent = Intent(Intent.ACTION_SEND)
            val uri =
                FileProvider.getUriForFile(context, context.packageName, f)
            intent.setDataAndType(
                uri,
                "application/*"
            )
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            context.startActivity(intent)
        }
    }

    /**
     * Hands the adapter's shared context, theme, localiser, options, album, bitmaps and repository
     * to LikeCommentViewHolder. The view getters below tell that class which binding views to
     * drive.
     */
    inner class ItemViewHolder(binding: GalleryItemBinding2, likeCommentService: GalleryItemRepository) :
        LikeCommentViewHolder<GalleryItemBinding2>(
            context,
            level,
            styles,
            formatter,
            binding,
            displayOptions,
            album,
            placeholderImage!!,
            documentImage!!,
            pdfImage!!,
            likeCommentService
        ) {


        init {
            // The whole row acts as the open or download trigger.
            itemView.setOnClickListener { this.onDownloadClick(this, binding, itemView) }
            bindViews()
            initBottomBar()
        }

        /**
         * Runs when the ApiClient download finishes. The progress bar is hidden whatever the
         * result, and an exception is sent to Sentry. The value is cast to File only when t is
         * null, because || stops at the first true operand.
         */
        private fun onDownloadComplete(
            binding: GalleryItemBinding2,
            holder: ItemViewHolder,
            t: Exception?,
            file: Any?
        ) {
            binding.progressLayout.setVisibility(View.GONE)
            if (t != null || !(file as File).exists()) {
                t?.let { Sentry.captureException(it) }
            } else {
                holder.openFile(file)
            }
        }

        private fun onDownloadClick(
            holder: ItemViewHolder,
            binding: GalleryItemBinding2,
            view: View
        ) {
            // A row with no document, or a document with no storagePath, ignores the tap.
            val storagePath = holder.item?.document?.storagePath ?: return
            val file: File
            // getAlbumDirectory can throw IOException; the user then sees a toast and nothing is
            // downloaded.
            try {
                file = File(
                    FileUtils.getAlbumDirectory(holder.context, holder.userLevel),
                    storagePath
                )
            } catch (e: IOException) {
                ToastUtils.show(
                    holder.context,
                    holder.localiser.getString2("global.message.unable_to_allocate_space")
                )
                return
            }

            // A file already on disk is reused, so each document is downloaded only while its file
            // is missing.
            if (file.exists()) {
                holder.openFile(file)
                return
            }

            binding.progressLayout.visibility = View.VISIBLE

            // The file is saved straight to the path it will later be read from, so the next tap
            // takes the file.exists() branch.
            ApiClient.create(holder.context, holder.userLevel, null)
                .url(holder.item?.document?.url)
                .progress(binding.progressBar)
                .saveTo(file)
                .onComplete { t, value -> onDownloadComplete(binding, holder, t, value) }

        }

        private fun openPdfFile(f: File?) {
            if (f != null) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(
                    FileProvider.getUriForFile(
                        context,
                        context.packageName, f
                    ),
                    "application/pdf"
                )
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                try {
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    ToastUtils.show(context, localiser.getString2("document.message.install_pdf_viewer"))
                    openPdfViewerPage()
                }
            }
        }

        /**
         * The extension check is exact and case-sensitive. "a.pdf" opens in the PDF viewer, while
         * "a.PDF" or "a.docx" goes to the share sheet.
         */
        private fun openFile(f: File?) {
            val ext = f?.extension
            if (ext == "pdf") {
                openPdfFile(f)
            } else {
                shareFile(f)
            }
        }

        fun initBottomBar() {
            // Applies the Themer style to the container and to the title and date text.
            styles.applyStyle(binding.container, listOf(binding.title, binding.date), emptyList())
            val shadeColors = intArrayOf(styles.bottomBarColor, styles.bottomBarColor)
            val bottomBarDrawable: Drawable = GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, shadeColors
            )
        }

        override fun getFooterView(): RelativeLayout {
            return binding.bottomBar
        }

        override fun getCommentIcon(): AspectImageView {
            return binding.comment
        }

        override fun getLikeIcon(): AspectImageView {
            return binding.like
        }

        override fun getSeparatorView(): View {
            return binding.bottomSeparator
        }

        override fun getCommentCountView(): TextView {
            return binding.commentsCount
        }

        override fun getLikeCountView(): TextView {
            return binding.likeCount
        }

        override fun getLikersView(): TextView {
            return binding.likersText
        }

        /**
         * item is set first, because onDownloadClick and the superclass read it. The thumbnail
         * comes from the first flag that is true, in this order: cover, pdf, doc, xls, image, ppt,
         * then the doc icon as the fallback. So a PDF with a cover shows its cover, and the type
         * icons are tinted again on every bind.
         */
        fun bindItem(galleryItem: GalleryItem) {
            item = galleryItem

            binding.title.text =
                galleryItem.document?.title ?: ""
            if (galleryItem.document?.hasCover == true) {
                binding.thumbnail.setCover(galleryItem.document!!.cover)
            } else if (galleryItem.document?.isPdf == true) {
                binding.thumbnail.setImageBitmap(
                    ImageUtils.tintedBitmap(
                        context,
                        R.drawable.desktop_pdf,
                        styles.pdfTint
                    )
                )
            } else if (galleryItem.document?.isDoc == true) {
                binding.thumbnail.setImageBitmap(
                    ImageUtils.tintedBitmap(
                        context,
                        R.drawable.desktop_doc,
                        styles.defaultTint
                    )
                )
            } else if (galleryItem.document?.isXls == true) {
                binding.thumbnail.setImageBitmap(
                    ImageUtils.tintedBitmap(
                        context,
                        R.drawable.desktop_xl,
                        styles.getXlsTint()
                    )
                )
            } else if (galleryItem.document?.isImage == true) {
                binding.thumbnail.setImageBitmap(
                    ImageUtils.tintedBitmap(
                        context,
                        R.drawable.desktop_pic,
                        styles.getImageTint()
                    )
                )
            } else if (galleryItem.document?.isPpt == true) {
                binding.thumbnail.setImageBitmap(
                    ImageUtils.tintedBitmap(context, R.drawable.desktop_ppt, styles.pptTint)
                )
            } else {
                binding.thumbnail.setImageBitmap(
                    ImageUtils.tintedBitmap(
                        context,
                        R.drawable.desktop_doc,
                        styles.defaultTint
                    )
                )
            }
        }
    }
}
