/*
 * Bottom sheet where the user picks exhibitor categories to filter by. onCreate reads the feature
 * id and the previously chosen categories from the arguments, then creates the ExhibitorAnalytics
 * used for loading. onInitView loads exhibitors asynchronously and builds a CategoryAdapter from
 * their merged categories, passing in the prior choice. Apply posts the adapter's selection on the
 * default EventBus as a FilterCategoriesHolder and then closes the sheet. The clear button resets
 * the selection held by the adapter.
 */
package app.booths

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseBindingBottomSheetFragment
import app.feature2.EventsCallback
import app.feature2.ExhibitorAnalytics
import app.json.JsonParser
import app.model.CategoryCollection
import app.model.ItemCollection
import app.ui.binding.ExhibitorFilterBinding
import app.util.ImageUtils
import io.aida.plato.R
import org.greenrobot.eventbus.EventBus
import java.util.Arrays

class ExhibitorFilterFragment :
    BaseBindingBottomSheetFragment<ExhibitorFilterBinding>() {
    private lateinit var exhibitorsService: ExhibitorAnalytics
    /**
     * Null until the load callback runs; the apply and clear handlers both allow for that.
     */
    private var filterSheet: CategoryAdapter? = null
    /**
     * Categories chosen before the sheet opened, parsed from the filter argument and handed to the
     * CategoryAdapter.
     */
    private lateinit var filteredCategories: CategoryCollection

    override fun inflateBinding(inflater: LayoutInflater): ExhibitorFilterBinding {
        return ExhibitorFilterBinding.inflate(inflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are required: a missing bundle, feature_id, filter string or categories field
        // throws here.
        val args = arguments!!
        featureId = args.getString("feature_id")!!
        val str = args.getString("filter")!!
        val jsonObject = JsonParser.parseObject(str)
        val jsonString = JsonParser.getStringField(jsonObject, "categories")
        val collection = JsonParser.parseArray(jsonString!!)
        filteredCategories = CategoryCollection(collection)
        val featureId = this.featureId
        // Without a feature id the sheet closes instead of loading; the return skips that dismiss.
        featureId?.let {
            val activity = requireActivity()
            exhibitorsService = ExhibitorAnalytics(activity, level, it)
            return
        }
        this.dismiss()
    }

    override fun onInitView() {
        this.loadExhibitors()
    }

    override fun onPageShown() {
    }

    fun onFragmentAttached() {
    }

    override fun onContentReady() {
        themer.styleBackground(binding.background)
        binding.clearFab.setColorNormal(themer.accentColor)
        val activity = requireActivity()
        val drawable =
            ImageUtils.tinted(activity, R.drawable.thumb_no_event_icon_48dp, themer.iconColor)
        binding.clearFab.setIconDrawable(BitmapDrawable(this.resources, drawable))
        themer.styleButtons(Arrays.asList(binding.applyButton))
        val view = requireView()
        ImageUtils.pinToBottom(view, binding.bottomBar)
    }

    override fun onContentAdded() {
        binding.applyButton.setOnClickListener { view ->
            ExhibitorFilterFragment.onApplyClicked(
                this,
                view
            )
        }
    }

    private fun loadExhibitors() {
        binding.applyButton.text = localiser.getString2("agenda_filter.labels.apply")
        val callback = object : EventsCallback<ItemCollection>(this) {
            override fun onLoaded(success: Boolean, data: ItemCollection) {
                val manager = LinearLayoutManager(activity)
                // The category list is merged from all loaded exhibitors rather than taken from a
                // fixed list.
                val categories = data.mergeCategories()
                val adapter = CategoryAdapter(
                    requireActivity(),
                    categories, level,
                    featureId!!,
                    filteredCategories
                )
                filterSheet = adapter

                binding.recyclerView.layoutManager = manager
                binding.recyclerView.setHasFixedSize(true)
                binding.recyclerView.adapter = wrapAdapter(adapter)
                // The clear button is wired only after data loads, because it acts on the adapter.
                binding.clearFab.setOnClickListener { view ->
                    ExhibitorFilterFragment.onClearClicked(
                        this@ExhibitorFilterFragment,
                        view
                    )
                }
                showContent()
            }
        }
        exhibitorsService.loadAsync(callback)
    }

    companion object {
        private fun onApplyClicked(filterFragment: ExhibitorFilterFragment, view: View) {
            val eventBus = EventBus.getDefault()
            // Pressing apply before the list has loaded posts an empty collection.
            val categories = filterFragment.filterSheet?.selectedCategories ?: CategoryCollection()
            eventBus.post(app.booths.FilterCategoriesHolder(categories))
            filterFragment.dismiss()
        }

        private fun onClearClicked(filterFragment: ExhibitorFilterFragment, view: View) {
            filterFragment.filterSheet?.clearSelection()
        }
    }
}
