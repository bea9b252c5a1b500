/*
 * Shows one zoomable image, fitted to the screen width, with an optional caption and date taken
 * from the fragment's arguments.
 */
package app.album

import io.aida.plato.R

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.image.ImageLoader
import app.util.StringUtils
import androidx.fragment.app.Fragment
import it.sephiroth.android.library.imagezoom.ImageViewTouch
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase

class ImageViewerFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val url = requireArguments().getString("url")
        val caption = requireArguments().getString("caption")
        val createdAt = requireArguments().getString("created_at")
        val view = inflater.inflate(R.layout.image_viewer, container, false)
        val imageView = view.findViewById<View>(R.id.image) as ImageViewTouch
        // FIT_WIDTH scales the image so its width fills the view, and the user can zoom from
        // there.
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_WIDTH)
        val captionView = view.findViewById<View>(R.id.caption) as TextView
        val dateView = view.findViewById<View>(R.id.date) as TextView
        // The caption and date are filled in only when the URL is non-empty; with an empty URL the
        // inflated layout is returned as it is. Inside that case, each text view is set only when
        // its own value is non-empty.
        if (StringUtils.isNotEmpty(url)) {
            ImageLoader.load(imageView, url)
            if (StringUtils.isNotEmpty(caption)) {
                captionView.text = caption
            }
            if (StringUtils.isNotEmpty(createdAt)) {
                dateView.text = createdAt
            }
        }
        return view
    }
}
