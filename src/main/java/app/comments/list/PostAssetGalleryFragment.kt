/*
 * A full-screen pager over the post assets, which arrive as a JSON array string in "post_assets"
 * and open at "position". onCreate parses the arguments, bindViews finds the pager, and onInitView
 * builds the adapter before revealing content. Each page selection loads that page's content and
 * then calls onPageLeave on every other page.
 */
package app.comments.list

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import app.chat.ui.BaseFragment
import app.json.JsonParser
import io.aida.plato.R
import io.aida.plato.activities.galleries.ImageViewTouchViewPager

class PostAssetGalleryFragment : BaseFragment() {

    private var viewPager: ImageViewTouchViewPager? = null
    private var pagerAdapter: PostAssetPagerAdapter? = null
    private lateinit var postAssets: PostList
    private var position = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = requireArguments()
        // The !! makes a missing "post_assets" argument throw here. "position" defaults to 0.
        postAssets = PostList(JsonParser.instance.parseArray(bundle.getString("post_assets")!!))
        position = bundle.getInt("position", 0)
    }

    override fun getLayoutId(): Int {
        return R.layout.post_asset_gallery_fragment
    }

    override fun bindViews() {
        viewPager = requireView().findViewById<ImageViewTouchViewPager>(R.id.viewPager)
    }

    override fun onInitView() {
        setupPager()
        revealContent()
    }

    override fun onPageHidden() {}

    override fun onPageLeave() {}

    protected fun setupPager() {
        viewPager!!.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                getPagerAdapter(this@PostAssetGalleryFragment)
                    ?.getItem(position)
                    ?.loadContent()
                getPagerAdapter(this@PostAssetGalleryFragment)
                    ?.pauseOtherPages(position)
            }
        })

        // Keeps up to four pages on each side of the current one alive.
        viewPager!!.setOffscreenPageLimit(4)

        pagerAdapter = PostAssetPagerAdapter(
            childFragmentManager,
            postAssets,
            requireActivity(),
            level
        )

        viewPager!!.setAdapter(pagerAdapter)
        viewPager!!.setCurrentItem(position)

        // Loads the starting page directly instead of relying on onPageSelected to fire for the
        // initial item.
        pagerAdapter?.getItem(position)?.loadContent()
    }

    companion object {
        /**
         * Lets the anonymous page listener reach the adapter. It returns null until setupPager has
         * assigned the adapter.
         */
        fun getPagerAdapter(fragment: PostAssetGalleryFragment): PostAssetPagerAdapter? {
            return fragment.pagerAdapter
        }
    }
}
