package app.sponsors.detail

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseBindingFragment
import app.feature2.EventsCallback
import app.feature2.ResultCallback
import app.feature2.SponsorCategoriesFeature
import app.model.SponsorCategoryList
import app.ui.binding.FragmentUserListBinding

/**
 * The Sponsors tab: the feature's sponsors by category, each opening the sponsor's page. The stored
 * list shows first; the server's answer replaces it.
 */
class SponsorsFragment : BaseBindingFragment<FragmentUserListBinding>() {
    private lateinit var sponsorsService: SponsorCategoriesFeature
    private lateinit var featureId: String

    override fun inflateBinding(layoutInflater: LayoutInflater): FragmentUserListBinding {
        return FragmentUserListBinding.inflate(layoutInflater)
    }

    override fun onInitView() {
        featureId = requireArguments().getString("feature_id")!!
        sponsorsService = SponsorCategoriesFeature(requireActivity(), level, featureId)
        binding.loader.visibility = View.VISIBLE
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        sponsorsService.loadAsync(object : EventsCallback<Any?>(this) {
            override fun onResult(success: Boolean, result: Any?) {
                if (success && result is SponsorCategoryList && result.isNotEmpty()) showSponsors(result)
            }
        })
        sponsorsService.requestEmpty(object : ResultCallback<Any?>() {
            override fun onError(errors: List<String>?) {
                if (isAttached()) binding.loader.visibility = View.GONE
            }

            override fun onSuccess(result: Any?) {
                if (result is SponsorCategoryList) showSponsors(result)
            }
        })
    }

    override fun applyTheme() {
        themer.applyTheme(requireView())
    }

    private fun showSponsors(result: SponsorCategoryList) {
        if (!isAttached()) return
        binding.loader.visibility = View.GONE
        binding.recyclerView.adapter = wrapAdapter(SponsorCategoryAdapter(this, result, level, featureId))
        revealContent()
    }
}
