/*
 * Serves one PostMediaFragment per post asset to a ViewPager. All the fragments are built up front
 * in init, so getItem returns the same instance each time and pauseOtherPages can reach every
 * page.
 */
package app.comments.list

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.chat.ui.BaseFragment
import app.defaults.Level
import utils.BundleUtils

class PostAssetPagerAdapter(
    fm: FragmentManager,
    private val postAssets: PostList,
    private val context: Context,
    private val level: Level
) : FragmentStatePagerAdapter(fm) {

    private val fragments: MutableList<BaseFragment> = ArrayList()

    init {
        for (asset in postAssets) {
            val fragment = PostMediaFragment()
            val bundle = Bundle()
            BundleUtils.putLevel(bundle, level)
            // Each page gets its asset as the element's toString text, along with the level and
            // the no_spinner and no_background flags.
            bundle.putString("post_asset", asset.toString())
            bundle.putBoolean("no_spinner", true)
            bundle.putBoolean("no_background", true)
            fragment.arguments = bundle
            fragments.add(fragment)
        }
    }

    override fun getCount(): Int {
        return postAssets.size
    }

    override fun getItem(position: Int): BaseFragment {
        return fragments[position]
    }

    /**
     * Calls onPageLeave on every fragment except currentPage, including ones the pager has not
     * attached.
     */
    fun pauseOtherPages(currentPage: Int) {
        for (page in fragments.indices) {
            if (page != currentPage) fragments[page].onPageLeave()
        }
    }
}
