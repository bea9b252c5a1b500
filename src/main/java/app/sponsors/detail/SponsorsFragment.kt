package app.sponsors.detail

import app.chat.ui.StoredListFragment
import app.feature2.SponsorCategoriesFeature
import app.model.SponsorCategoryList

/**
 * The Sponsors tab: the feature's sponsors by category, each opening the sponsor's page. The stored
 * list shows first; the server's answer replaces it.
 */
class SponsorsFragment : StoredListFragment<SponsorCategoryList>(SponsorCategoryList::class.java) {
    private val featureId: String get() = requireArguments().getString("feature_id")!!

    override fun feature() = SponsorCategoriesFeature(requireActivity(), level, featureId)

    override fun show(result: SponsorCategoryList) {
        binding.recyclerView.adapter = wrapAdapter(SponsorCategoryAdapter(this, result, level, featureId))
    }
}
