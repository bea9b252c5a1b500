/*
 * Bottom sheet that offers three sort orders on three TextViews and shows the current one, read
 * from "sort_by", in bold. Clicking an option bolds it, posts SortChangedEvent and dismisses the
 * sheet. The pairing subtitle→DEFAULT, footer→NAME, title→BOOTH_NO is repeated in bindSortOptions,
 * applyLabels and setupListeners, so all three must change together.
 */
package app.booths

import android.graphics.Typeface
import android.widget.TextView
import app.model.Community
import app.ui.binding.FrameListBinding
import app.util.ImageUtils

class SortDialogFragment : app.chat.ui.BaseBindingBottomSheetFragment<FrameListBinding>() {

    private var sortService: Community? = null
    private var sortOrder: BoothSortOrder = BoothSortOrder.DEFAULT

    override fun inflateBinding(inflater: android.view.LayoutInflater): FrameListBinding {
        return FrameListBinding.inflate(inflater)
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws when created without arguments.
        val args = arguments ?: throw IllegalArgumentException("Fragment requires arguments")
        featureId = args.getString("feature_id")
        // A missing or unknown value falls back to DEFAULT; e.g. "name" gives NAME, while an
        // unrecognised string gives DEFAULT.
        sortOrder = args.getString("sort_by")?.let { BoothSortOrder.fromValue(it) } ?: BoothSortOrder.DEFAULT
        sortService = level.createSettingsLoader(requireActivity()).getCommunity()
    }

    private fun onSortOptionClicked(
        selectedOrder: BoothSortOrder,
        list: List<Pair<TextView, BoothSortOrder>>,
        view: TextView,
        view2: android.view.View
    ) {
        sortOrder = selectedOrder
        // Every option is reset to normal and then the clicked one is bolded, so exactly one stays
        // bold.
        list.forEach { (textView, _) -> textView.setTypeface(null, Typeface.NORMAL) }
        view.setTypeface(null, Typeface.BOLD)
        org.greenrobot.eventbus.EventBus.getDefault().post(SortChangedEvent(selectedOrder))
        dismiss()
    }

    private fun bindSortOptions() {
        highlightSelected(
            mapOf(
                BoothSortOrder.DEFAULT to binding.subtitle,
                BoothSortOrder.NAME to binding.footer,
                BoothSortOrder.BOOTH_NO to binding.title
            ),
            sortOrder
        )
    }

    private fun applyLabels() {
        binding.subtitle.text = localiser.localize("booths.labels.sort_default")
        binding.footer.text = localiser.localize("booths.labels.sort_name")
        binding.title.text = localiser.localize("booths.labels.sort_booth")
    }

    /**
     * Bolds the entry whose key equals selected and sets every other entry to normal.
     */
    private fun highlightSelected(map: Map<BoothSortOrder, TextView>, selected: BoothSortOrder) {
        map.forEach { (sort, view) ->
            val style = if (sort == selected) Typeface.BOLD else Typeface.NORMAL
            view.setTypeface(null, style)
        }
    }

    override fun onInitView() {
        applyLabels()
        bindSortOptions()
        showContent()
    }

    fun didShowContent() {}

    override fun applyTheme() {}

    override fun applyStyles() {
        themer.applyBackground(binding.container)
        themer.applyListStyle(binding.list)

        listOf(binding.subtitle, binding.footer, binding.title).forEach { view ->
            view.setTextColor(themer.primaryTextColor())
        }

        // Tint the dividers between the options
        for (i in 0 until binding.list.childCount) {
            val child = binding.list.getChildAt(i)
            if (child != null && child !is TextView) {
                val background = ImageUtils.colors.withAlpha(themer.primaryTextColor(), 0.1f)
                child.setBackgroundColor(background)
            }
        }
    }

    override fun setupListeners() {
        val sortItems = listOf(
            binding.subtitle to BoothSortOrder.DEFAULT,
            binding.footer to BoothSortOrder.NAME,
            binding.title to BoothSortOrder.BOOTH_NO
        )

        // Each listener receives the full pair list so the click handler can reset the other
        // options.
        sortItems.forEach { (itemView, order) ->
            itemView.setOnClickListener { view ->
                onSortOptionClicked(order, sortItems, itemView, view)
            }
        }
    }
}
