/*
 * Creates one ImageViewerFragment per gallery item, in album order, passing the image URL, the
 * title as a caption, and a localised creation date as arguments.
 */
package app.album

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.chat.ui.Localiser
import app.defaults.Level
import app.model.Album

class ImagePagerAdapter(fm: FragmentManager, private val album: Album, private val context: Context, private val level: Level) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        val args = Bundle()
        // A new Localiser is built on every call to format that page's date.
        val localiser = Localiser(context, level)
        // The values are Strings, so ImageViewerFragment reads them back with getString.
        args.putSerializable("url", album.galleryItems[position].imageUrl)
        args.putSerializable("caption", album.galleryItems[position].title)
        args.putSerializable("created_at", localiser.formatDate(album.galleryItems[position].time))
        val fragment = ImageViewerFragment()
        fragment.arguments = args
        return fragment
    }

    override fun getCount(): Int {
        return album.galleryItems.size
    }
}
