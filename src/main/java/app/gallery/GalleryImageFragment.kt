/*
 * Renders one pager page: a zoomable image with an optional caption. The url and caption come from
 * the arguments that GalleryPagerAdapter sets.
 */
package app.gallery

import io.aida.plato.R

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import it.sephiroth.android.library.imagezoom.ImageViewTouch
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase
import app.image.ImageLoader

class GalleryImageFragment : Fragment() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val url = requireArguments().getString("url")
        val caption = requireArguments().getString("caption")

        val rootView = inflater.inflate(R.layout.fragment_gallery_image, container, false)
        val itemImage = rootView.findViewById<ImageViewTouch>(R.id.image)!!
        // Scales the image to fill the view's width.
        itemImage.displayType = ImageViewTouchBase.DisplayType.FIT_WIDTH
        val captionView = rootView.findViewById<TextView>(R.id.caption)!!
        // A missing or empty caption hides the text view with GONE, so it takes no layout space.
        if (caption.isNullOrEmpty()) {
            captionView.visibility = View.GONE
        } else {
            captionView.text = caption
            captionView.visibility = View.VISIBLE
        }
        // A null url leaves the image view empty and starts no load.
        url?.let{ImageLoader.loadImage(itemImage, it)}
        return rootView
    }

}
