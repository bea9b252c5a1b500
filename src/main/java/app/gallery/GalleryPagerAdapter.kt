/*
 * Supplies one GalleryImageFragment per gallery item, passing each item's image url and title as
 * arguments.
 */
package app.gallery

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.model.GalleryItem
import app.model.GalleryItemList

/**
 * Only the visible page is resumed, and off-screen pages keep saved state instead of live
 * fragments.
 */
class GalleryPagerAdapter(fm : FragmentManager, private val galleryItems : GalleryItemList): FragmentStatePagerAdapter(fm,
    BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) {

    override fun getCount(): Int {
        return galleryItems.size
    }

    override fun getItem(position: Int): Fragment {
        val args= Bundle()
        // Values are stored with putSerializable, yet GalleryImageFragment reads them back with
        // getString.
        args.putSerializable("url", (galleryItems[position] as GalleryItem).imageUrl)
        args.putSerializable("caption", (galleryItems[position] as GalleryItem).title)

        val imageFragment = GalleryImageFragment()
        imageFragment.arguments = args
        return imageFragment

    }
}
