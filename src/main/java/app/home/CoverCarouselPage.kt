/*
 * A home-screen card shows the section's homeScreenCovers as a horizontal list of themed cards,
 * each with a title and image, and tapping one opens its url. bindData sets the section title and
 * calls updateCarousel. updateCarousel builds a new adapter only when the cover list differs from
 * the one last bound. The card then switches between its empty and content states, and applyTheme
 * colours the caption and the title.
 */
package app.home

import app.adapter.BindingSpec
import app.image.ImageLoader
import app.chat.ui.BaseFragment
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.defaults.openLink
import app.list.AdapterBuilder
import app.list.ItemList
import app.model.Banner3
import app.model.CoverList
import app.model.Feature3
import app.ui.binding.CoverCarouselBinding
import app.ui.binding.CoverItemBinding
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CoverCarouselPage(
    private val fragment: BaseFragment,
    private val activity: FragmentActivity,
    private val level: Level,
    private val section: Feature3,
    private val themer: Themer,
    private val localiser: Localiser
) : BaseCard<CoverCarouselBinding>() {
    /**
     * Holds the cover list last bound. It starts empty, so the first non-empty list from the
     * section always triggers a build.
     */
    private var covers = CoverList()

    override fun onBindViews() = Unit

    override fun createView(inflater: LayoutInflater) {
        binding = CoverCarouselBinding.inflate(inflater)
    }

    override fun bindData() {
        val coverCarouselBinding = getBinding<CoverCarouselBinding>()
        coverCarouselBinding?.title?.visibility = View.VISIBLE
        coverCarouselBinding?.title?.text = section.title
        updateCarousel()
        // This check repeats updateCarousel's own so the state is still set when the build is
        // skipped.
        if (covers.isEmpty()) showEmpty() else showContent()
    }

    override fun applyTheme() {
        getBinding<CoverCarouselBinding>()?.let { binding ->
            themer.applyTextColors(
                listOf(binding.caption),
                listOf(binding.title)
            )
        }
    }

    private fun updateCarousel() {
        // Uses equality, so a list equal to the current one skips rebuilding the adapter.
        if (this.covers == section.homeScreenCovers) return

        this.covers = section.homeScreenCovers

        val coverElements = ItemList.of(covers)

        getBinding<CoverCarouselBinding>()?.carouselList?.apply {
            // Scrolls horizontally and is not reversed.
            layoutManager = LinearLayoutManager(
                activity, RecyclerView.HORIZONTAL, false
            )

            AdapterBuilder.Builder(fragment)
                .items(coverElements)
                .spec(BindingSpec<CoverItemBinding, Banner3>(
                    activity,
                    0,

                    inflater = { parent, inflater ->
                        CoverItemBinding.inflate(
                            inflater,
                            parent,
                            false
                        )
                    },

                    onBind = { item, binding, index ->
                        themer.applyCardTheme(
                            binding.card,
                            emptyList(),
                            listOf(binding.titleText)
                        )
                    },

                    onClick = { list, holder, element ->
                        (element.payload as Banner3?)?.url?.let { url ->
                            openLink(url, activity, level)
                        }
                    },

                    onBindDetails = { holder, binding, cover ->
                        binding.titleText.text = cover.title
                        ImageLoader.load(binding.imageView, cover.imageUrl, cover.title)
                    },
                ))
                .attachTo(this)
        }

        // The empty or content state is set here to match the list just installed.
        if (covers.isEmpty()) {
            showEmpty()
        } else {
            showContent()
        }
    }
}
