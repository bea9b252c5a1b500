/*
 * Presents a bottom sheet of filter fields for a connections list, prefilled from previously saved
 * values, and publishes the edited fields when the user applies them. onCreate reads the feature
 * id, the saved filters and the available filter configuration from the fragment arguments, then
 * loads the organisation settings. onInitView builds the form through setupList, where
 * buildFilterList turns each configuration, plus optional interests, into FormItems whose values
 * come from getFilterValue. Apply posts over EventBus the same FormItemList the FormAdapter was
 * given, then dismisses. The clear button drops the saved values and rebuilds the form.
 */
package app.profile2

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseBindingBottomSheetFragment
import org.greenrobot.eventbus.EventBus
import app.form.FormAdapter
import app.form.FormItem
import app.form.FormItemList
import app.json.JsonBuilder
import app.json.JsonParser
import app.model.CategoryList3
import app.model.Community
import app.model.ConnectionIdentity
import app.model.UserFieldConfigList
import app.ui.binding.FabListBinding2
import app.util.ImageUtils
import io.aida.plato.R
import org.json.JSONArray
import org.json.JSONObject

class FiltersDialog : BaseBindingBottomSheetFragment<FabListBinding2>() {
    /**
     * Set in onCreate, and falls back to an empty config list when there is no connect argument,
     * so buildFilterList can still run.
     */
    private lateinit var availableFilters: UserFieldConfigList
    private lateinit var organisation: Community
    private lateinit var adapter: FormAdapter
    /**
     * Saved filters as a JSON array of objects, each with a k (field key) and a v (value) entry;
     * getFilterValue reads them.
     */
    private var savedFilters: JSONArray = JSONArray()
    /**
     * The same list is handed to the FormAdapter and posted on apply, so both refer to the same
     * items.
     */
    private var selectedFilters: FormItemList = FormItemList()

    /**
     * Convert the available filters to a type of list used but the FormAdapter
     */
    private fun buildFilterList(): FormItemList {
        val fieldTypes = FormItem.FieldTypes

        val fields = FormItemList(availableFilters.map {
            // Try to get the default field
            val defaultField = it.findDefaultField(organisation)
            val additionalField = it.findAdditionalField(organisation)

            // Each configuration resolves to a default profile field or to an additional
            // organisation field. A default match takes precedence when both exist, and if neither
            // exists the else branch throws.
            when {
                defaultField != null -> {
                    // Load the current saved value
                    val value = getFilterValue(defaultField.name)

                    FormItem(
                        defaultField.name,
                        defaultField.getLabel(localiser),
                        defaultField.iconResId,
                        false,
                        0,
                        CategoryList3(),
                        Long.MIN_VALUE,
                        Long.MAX_VALUE,
                        value,
                        FormItemList(),
                        null,
                        emptyList(),
                        JSONObject(),
                        false
                    )
                }

                additionalField != null -> {
                    // Load the current saved value
                    val value = getFilterValue(additionalField.id)
                    var type = additionalField.displayType

                    // Exception when using the email address as a filter
                    if (type == fieldTypes.emailType) {
                        // Additional fields whose display type is email are built as integer-type
                        // items.
                        type = fieldTypes.integerType
                    }

                    // Select fields get a default_null flag in their config; every other type gets
                    // an empty config object.
                    val config = when (type == fieldTypes.selectType) {
                        true -> JsonBuilder().put("default_null", true).build()
                        false -> JSONObject()
                    }

                    FormItem(
                        additionalField.id,
                        additionalField.displayName,
                        type,
                        false,
                        0,
                        additionalField.visibleOptions,
                        additionalField.config.min,
                        additionalField.config.max,
                        value,
                        FormItemList(),
                        null,
                        emptyList(),
                        config,
                        false
                    )
                }

                else -> {
                    // Thrown from inside map, so a single malformed configuration aborts building
                    // the whole filter list.
                    throw IllegalStateException("Both default and additional fields are blank in a UserField")
                }
            }
        })

        // Add the interests as a possible filter
        if (organisation.hasInterests()) {

            // Load the current saved value
            val value = getFilterValue("interests")
            val categories = organisation.interests.toCategoryList()

            // Interests are inserted at index 0 so they appear above every configured filter, with
            // the organisation's interests as their options.
            fields.add(0, FormItem(
                "interests",
                localiser.getString("profile.labels.interests"),
                fieldTypes.emailType,
                false,
                0,
                categories,
                Long.MIN_VALUE,
                Long.MAX_VALUE,
                value,
                FormItemList(),
                null,
                emptyList(),
                JSONObject(),
                false
            ))
        }

        // Filter the fields that are not used
        val remove = fields.filter {
            // Items of these types are dropped even when configured, so the form never shows time,
            // slider, radio, none, password, unknown or currency inputs.
            it.type == fieldTypes.timeType || it.type == fieldTypes.sliderType || it.type == fieldTypes.radioType || it.type == fieldTypes.noneType || it.type == fieldTypes.passwordType || it.type == fieldTypes.unknownType || it.type == fieldTypes.currencyType
        }

        fields.removeAll(remove)

        return fields
    }

    private fun onApplyClick(view: View) {
        // Subscribers receive the items in the list the FormAdapter was given, not savedFilters.
        EventBus.getDefault().post(FormItemsHolder(selectedFilters))
        ImageUtils.hideKeyboard(requireActivity(), binding.root)
        dismiss()
    }

    private fun onClearClick(view: View) {
        // Resetting the saved values and rebuilding makes every item start empty, since
        // getFilterValue then finds no match.
        savedFilters = JSONArray()

        setupList()
    }

    /**
     * Cycles through the selected filters and returns the saved filter for the given field
     */
    private fun getFilterValue(field: String): String {
        // Cycle through and return the value
        for (i in 0 until savedFilters.length()) {
            val savedFilter = savedFilters.getJSONObject(i)

            // The first entry whose k equals the field wins. A matching entry without a v, or no
            // match at all, yields an empty string. For [{"k":"city","v":"Paris"}],
            // getFilterValue("city") returns Paris and getFilterValue("role") returns an empty
            // string.
            if (JsonParser.readString(savedFilter, "k") == field) {
                return JsonParser.readString(savedFilter, "v") ?: ""
            }
        }

        return ""
    }

    /**
     * Sets the list with a list that shows the default and event custom fields
     */
    private fun setupList() {
        val layoutManager = LinearLayoutManager(activity)

        // Each call creates a new item list and adapter, so clearing discards any edits made in
        // the previous form.
        selectedFilters = buildFilterList()
        this.adapter = FormAdapter(
            this,
            this.childFragmentManager,
            selectedFilters,
            level
        )
        this.adapter.setViewType(0)

        // Update the list
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.adapter = this.adapter

        this.showContent()
    }

    /**
     * Position the bottom bar
     */
    private fun positionBottomBar() {
        ImageUtils.alignBottomBar(requireView(), binding.bottomBar)
    }

    override fun onInitView() {
        setupList()
    }

    override fun onPageShown() {}

    /**
     * Also schedules positionBottomBar 500 ms later on the main thread, and skips it if the
     * fragment's view is gone by then.
     */
    override fun applyTheme() {
        themer.applyBackground(binding.background)
        themer.styleButtons(listOf(binding.button))

        binding.button.text = localiser.getString("connect.labels.filters_apply")

        // Position the bottom bar
        Handler(Looper.getMainLooper()).postDelayed({ if (view != null) this.positionBottomBar() }, 500)

        // The clear button uses the accent colour for both its normal and pressed states, with an
        // icon tinted in the accent text colour.
        binding.fab.setColorNormal(themer.accentColor())
        binding.fab.setColorPressed(themer.accentColor())
        binding.fab.setIconDrawable(
            BitmapDrawable(resources, ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_clear, themer.accentTextColor()))
        )
    }

    override fun setupListeners() {
        binding.button.setOnClickListener { view ->
            this.onApplyClick(view)
        }

        binding.fab.setOnClickListener { view ->
            this.onClearClick(view)
        }
    }

    /**
     * Load the available filters and the chosen filters from the arguments
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        with(this.arguments!!) {
            // feature_id is required; a missing argument bundle or a missing key throws here.
            this@FiltersDialog.featureId = getString("feature_id")!!

            // Info about the saved filters
            getString("filters")?.let {
                // An empty filters string means no saved filters, and a missing key leaves the
                // initial empty array.
                this@FiltersDialog.savedFilters = when (it.isEmpty()) {
                    true -> JSONArray()
                    false -> JsonParser.parseArray(it)
                }
            }

            // Info about the available filters
            getString("connect")?.let {
                // Load the identify and filters
                val identity = ConnectionIdentity(JsonParser.parseObject(it))
                // Only the filters part of the connect identity is kept.
                this@FiltersDialog.availableFilters = identity.filters
            } ?: let {
                this@FiltersDialog.availableFilters = UserFieldConfigList(JSONArray())
            }
        }

        // Load the organisation to check what filters are available
        this.organisation = this.level.createSettingsLoader(requireActivity()).load()
    }

    override fun inflateBinding(inflater: LayoutInflater) = FabListBinding2.inflate(inflater)

}
