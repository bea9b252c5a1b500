/*
 * Shows a section's home-screen covers in one cover image card and opens the link of whichever
 * cover the image currently displays when tapped. bindData passes the cover URLs and the optional
 * aspect ratio to the image, onBindViews wires the tap, and applyTheme strips padding and corners
 * for edge-to-edge sections.
 */
package app.home

import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.defaults.Level
import app.defaults.openLink
import app.chat.ui.BaseFragment
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.model.Feature3
import app.ui.binding.CoverCardBinding2

internal class BannerSection(
    private val fragment: BaseFragment,
    private val activity: FragmentActivity,
    private val level: Level,
    private val section: Feature3,
    private val themer: Themer,
    private val localiser: Localiser
) : BaseCard<CoverCardBinding2>() {

    private fun openBannerItem(binding: CoverCardBinding2, view: View) {
        // The displayed position is checked against the cover count, so a position past the list,
        // such as 3 with three covers, opens nothing, as does a cover without a URL.
        val index = binding.coverImage.position
        val covers = section.homeScreenCovers
        if (index < covers.count()) {
            covers[index].url?.let { url ->
                openLink(url, activity, level)
            }
        }
    }

    override fun onBindViews() {
        binding?.let { bd ->
            bd.coverImage.setOnClickListener {
                openBannerItem(bd, it)
            }
        }
    }

    override fun bindData() {
        binding?.let { bd ->
            section.aspectRatio?.let {
                // Without a section aspect ratio the image keeps whatever ratio it already had.
                bd.coverImage.setAspectRatio(it.toFloat())
            }
            bd.coverImage.setCover(section.homeScreenCovers.getUrls())
        }
    }

    override fun createView(inflater: LayoutInflater) {
        setBinding(CoverCardBinding2.inflate(inflater))
    }

    override fun applyTheme() {
        binding?.let { bd ->
            // Edge-to-edge banners drop side padding and rounded corners
            if (section.isEdgeToEdge) {
                // Only the horizontal padding is zeroed; the top and bottom padding are kept.
                bd.root.setPadding(0, bd.root.paddingTop, 0, bd.root.paddingBottom)
                bd.card.radius = 0f
            }
            // The card background is styled for every section, edge-to-edge or not.
            themer.styleCardBackground(bd.card, themer.cardColor())
        }
    }

}
