/*
 * Bottom sheet that lets the user pick one of three profile sort fields: default, first name or
 * last name. onCreate requires an arguments Bundle and reads the feature id and the current sort
 * from it. onInitView then sets the localised labels and bolds the label of the current sort.
 * Tapping an option records it, bolds only that label, posts a SortChangedEvent on the default
 * EventBus and dismisses the sheet. The same label-to-field pairs appear in bindSortOptions,
 * bindListeners and setSortLabels, so adding an option means updating all three.
 */
package app.profile2

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.chat.ui.BaseBindingBottomSheetFragment
import org.greenrobot.eventbus.EventBus
import app.model.Community
import app.ui.binding.StatsBinding
import app.util.ImageUtils

class SortDialogFragment : BaseBindingBottomSheetFragment<StatsBinding>() {

    private var sortController: Community? = null
    private var sortOrder: ProfileField = ProfileField.DEFAULT

    private fun onSortOptionClicked(dialog: SortDialogFragment, sort: ProfileField, options: List<Pair<TextView, ProfileField>>, view: TextView, clicked: View) {
        // Updating sortOrder before dismissing keeps the fragment's state in step with the event
        // it posts.
        dialog.sortOrder = sort
        for(option in options) {
            option.first.setTypeface(null, Typeface.NORMAL)
        }
        view.setTypeface(null, Typeface.BOLD)
        // Subscribers receive only the chosen field, and the sheet returns nothing else to its
        // caller.
        EventBus.getDefault().post(SortChangedEvent(sort))
        dialog.dismiss()
    }

    private fun bindSortOptions() {
        highlightSelectedSort(
            map = mapOf(
                ProfileField.DEFAULT to binding.labelOne,
                ProfileField.FIRST_NAME to binding.labelTwo,
                ProfileField.LAST_NAME to binding.labelThree
            ),
            sort = sortOrder
        )
    }

    private fun setSortLabels() {
        binding.labelOne.text = localiser.getString2("connect.labels.sort_default")
        binding.labelTwo.text = localiser.getString2("connect.labels.sort_first_name")
        binding.labelThree.text = localiser.getString2("connect.labels.sort_last_name")
    }

    private fun highlightSelectedSort(map: Map<ProfileField, TextView>, sort: ProfileField) {
        for((key, value) in map.entries) {
            // Exactly the entry that matches the current sort becomes bold; for example, sort =
            // LAST_NAME makes labelThree bold and sets labelOne and labelTwo to normal.
            val style: Int = if(key == sort) {
                Typeface.BOLD
            } else {
                Typeface.NORMAL
            }
            value.setTypeface(null, style)
        }
    }

    override fun onInitView() {
        setSortLabels()
        bindSortOptions()
        showContent()
    }

    override fun onPageShown() { }

    override fun onPageHidden() { }

    override fun applyTheme() {
        themer.applyBackground(binding.background)
        themer.applyListStyle(binding.list)

        for (label in listOf(binding.labelOne, binding.labelTwo, binding.labelThree)) {
            label.setTextColor(themer.getTextColor())
        }

        // Tint the separators between the options
        for (i in 0..<binding.list.childCount) {
            // Only children that are not TextViews are recoloured, using the text colour at 10%
            // alpha, so the option labels keep the full text colour set above.
            if (binding.list.getChildAt(i) != null && binding.list.getChildAt(i) !is TextView) {
                binding.list.getChildAt(i)
                    .setBackgroundColor(ImageUtils.Colors.withAlpha(themer.getTextColor(), 0.1f))
            }
        }
    }

    override fun bindListeners() {
        val options = listOf(
            binding.labelOne to ProfileField.DEFAULT,
            binding.labelTwo to ProfileField.FIRST_NAME,
            binding.labelThree to ProfileField.LAST_NAME
        )
        for((view, sort) in options) {
            view.setOnClickListener { clicked ->
                onSortOptionClicked(this, sort, options, view, clicked)
            }
        }
    }

    override fun inflateBinding(inflater: LayoutInflater): StatsBinding {
        return StatsBinding.inflate(inflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Creating this fragment without arguments throws, so callers must always supply a Bundle.
        val args: Bundle = arguments ?: throw IllegalArgumentException("Fragment requires arguments")
        featureId = args.getString("feature_id")
        // When the sort_by argument is missing, the sort falls back to DEFAULT, so the DEFAULT
        // label starts out bold.
        sortOrder = args.getString("sort_by")?.let { ProfileField.fromValue(it) } ?: ProfileField.DEFAULT
        sortController = level.createSettingsLoader(requireActivity()).load()
    }
}
