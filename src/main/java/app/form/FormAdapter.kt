/*
 * Shows a flattened list of form items in a RecyclerView, with one view holder class per item
 * type, and writes each edit straight back into the item's value. Every count, type and bind call
 * runs filterVisible again, so the visible rows depend on the span set through setViewType and on
 * the current values of other items. Holders read the item in bind and install listeners or
 * watchers that assign item.value. Some holders then call notifyDataSetChanged so that rows which
 * depend on the changed value are filtered again. Pickers open as dialogs on childFragmentManager,
 * while location, image and file fields post an event on the default EventBus and leave the result
 * to subscribers.
 */
package app.form

import io.aida.plato.R

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.util.CollectionUtils
import app.util.Predicate
import app.defaults.Level
import app.feature2.ResultCallback
import app.feature2.UserService
import app.image.ImageLoader
import app.jobs.FormFieldWrapper
import app.jobs.FormItemState
import app.jobs.FormItemWrapper
import app.json.JsonArrayBuilder
import app.json.JsonParser
import app.model.Category2
import app.model.CategoryList3
import app.access.PhoneCodeFragment
import app.drag.DragCallback
import utils.BundleUtils
import app.util.CountryInfo
import app.util.CountryRepository
import app.util.DateFormatter
import app.util.DateTimeDialog
import app.util.ImageUtils
import app.util.PermissionHelper
import app.util.StringUtils
import com.suke.widget.SwitchButton
import io.aida.plato.components.dialogpinners.MultiSpinner
import io.aida.plato.components.dialogpinners.SingleSpinner
import io.aida.plato.components.slider.DiscreteSlider
import io.sentry.Sentry
import java.io.File
import java.util.Locale
import java.util.regex.Pattern

/**
 * The fragment provides the activity context and is the lifecycle owner for ListHolder's LiveData.
 * childFragmentManager hosts the picker and country dialogs. level is passed to the theme and text
 * helpers and put into every dialog bundle.
 */
class FormAdapter(val fragment: Fragment, private val childFragmentManager: FragmentManager, formItems: FormItemList, private val level: Level) : RecyclerView.Adapter<FormAdapter.FormViewHolder>() {

    /**
     * Built once during construction. All count, type and bind calls filter this list, not
     * formItems.
     */
    private val items = formItems.flatten()
    private val inflater: LayoutInflater
    private val renderer: Themer
    private val listRenderer: Localiser
    /**
     * requireActivity throws IllegalStateException when the fragment is not attached, so the
     * adapter must be created after attachment.
     */
    private var context: Context = fragment.requireActivity()
    private val placeholderBitmap: Bitmap
    /**
     * The span that filterVisible keeps, compared with FormItem.span. It starts at 0 until
     * setViewType changes it.
     */
    private var viewType = 0

    /**
     * Kotlin runs property initialisers and init blocks in textual order, so context is already
     * assigned here. The placeholder is tinted only after renderer exists, because it needs the
     * primary colour.
     */
    init {
        inflater = LayoutInflater.from(this.context)
        renderer = Themer(this.context, level)
        listRenderer = Localiser(this.context, level)
        this.placeholderBitmap = ImageUtils.createTintedBitmap(context, R.drawable.ic_user, renderer.getPrimaryColor())
    }

    // Keeps the items of the current span whose dependencies match; clears the value of the others
    private fun filterVisible(list: FormItemList): FormItemList {
        val visible = FormItemList()
        visible.addAll(list.filter { it: FormItem ->
            var match = it.matchesDependency(list)
            // An item is kept only when it is in the current span and its dependency matches. A
            // matching item of another span is dropped but keeps its value.
            if (it.span == this.viewType && match) {
                return@filter true
            }
            // Blanking happens whatever the item's span. For example, if B depends on A and A
            // changes so that B no longer matches, the next count or bind call sets B.value to ""
            // and removes B from the rows.
            if (!match) {
                it.value = ""
                // Writes the blanked item back into the list under its key, so later dependency
                // checks in the same pass see the empty value.
                list.replaceByKey(it)
            }
            false
        })
        // A new list in the original order. Positions index this list, not items.
        return visible
    }

    /**
     * Each call filters again and may clear values as a side effect. The count therefore reflects
     * the values as they are at this moment.
     */
    override fun getItemCount(): Int {
        return filterVisible(items).count()
    }

    /**
     * The position must refer to the same filtered list that the last count produced. A value
     * change between the two calls can shift positions.
     */
    override fun getItemViewType(position: Int): Int {
        return filterVisible(items)[position].type
    }

    override fun onBindViewHolder(holder: FormViewHolder, position: Int) {
        bindHolder(holder, position)
    }

    /**
     * Public so the item at a position can be bound outside onBindViewHolder. It rebuilds the
     * visible list, so it binds whatever sits at that position now.
     */
    fun bindHolder(holder: FormViewHolder, position: Int) {
        val visible = filterVisible(items)
        val item = visible[position]

        holder.bind(item)
    }

    /**
     * Maps each FormItem type constant to a layout and a holder class, as written here. Several
     * holders share a layout: item_form_date backs four of them and item_form_selection backs two.
     * Any type not listed falls through to a plain InputHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): FormViewHolder {
        return when (type) {
            FormItem.textType -> {
                val view = inflater.inflate(R.layout.item_form_input, parent, false) as View
                InputHolder(view)
            }
            FormItem.ratingType -> {
                // ratingType is rendered by TextHolder, a multi-line free-text input.
                val view = inflater.inflate(R.layout.item_form_entry, parent, false) as View
                TextHolder(view)
            }
            FormItem.dateType -> {
                val view = inflater.inflate(R.layout.item_form_date, parent, false) as View
                DateHolder(view)
            }
            FormItem.urlType -> {
                val view = inflater.inflate(R.layout.item_form_date, parent, false) as View
                DatePickerHolder(view)
            }
            FormItem.phoneType -> {
                val view = inflater.inflate(R.layout.item_form_date, parent, false) as View
                TimeHolder(view)
            }
            FormItem.integerType -> {
                val view = inflater.inflate(R.layout.item_form_selection, parent, false) as View
                SpinnerHolder(view)
            }
            FormItem.emailType -> {
                val view = inflater.inflate(R.layout.item_form_multichoice, parent, false) as View
                MultiChoiceHolder(view)
            }
            FormItem.selectType -> {
                val view = inflater.inflate(R.layout.item_form_slider, parent, false) as View
                SliderHolder(view)
            }
            FormItem.decimalType -> {
                val view = inflater.inflate(R.layout.item_form_number, parent, false) as View
                NumberHolder(view)
            }
            FormItem.timestampType -> {
                val view = inflater.inflate(R.layout.item_form_selection, parent, false) as View
                SingleChoiceHolder(view)
            }
            FormItem.textAreaType -> {
                val view = inflater.inflate(R.layout.item_form_location, parent, false) as View
                LocationHolder(view)
            }
            FormItem.passwordType -> {
                val view = inflater.inflate(R.layout.item_form_image_select, parent, false) as View
                ImageSelectHolder(view)
            }
            FormItem.sliderType -> {
                val view = inflater.inflate(R.layout.item_form_file, parent, false) as View
                FileHolder(view)
            }
            FormItem.timeType -> {
                val view = inflater.inflate(R.layout.item_form_image_select, parent, false) as View
                ImageUploadHolder(view)
            }
            FormItem.dateTimeType -> {
                val view = inflater.inflate(R.layout.item_form_date, parent, false) as View
                DateTimeHolder(view)
            }
            FormItem.noneType -> {
                val view = inflater.inflate(R.layout.item_form_label, parent, false) as View
                LabelHolder(view)
            }
            FormItem.unknownType -> {
                val view = inflater.inflate(R.layout.item_form_readonly, parent, false) as View
                ReadOnlyHolder(view)
            }
            FormItem.currencyType -> {
                val view = inflater.inflate(R.layout.item_form_list, parent, false) as View
                ListHolder(view)
            }
            FormItem.toggleType -> {
                val view = inflater.inflate(R.layout.item_form_switch, parent, false) as View
                SwitchHolder(view)
            }
            FormItem.radioType -> {
                val view = inflater.inflate(R.layout.item_form_empty, parent, false) as View
                EmptyHolder(view)
            }
            FormItem.multiSelectType -> {
                // The same input holder as the default case, but its "email" type makes bind set
                // the email-address keyboard.
                val view = inflater.inflate(R.layout.item_form_input, parent, false) as View
                InputHolder(view, type = "email")
            }
            FormItem.hiddenType -> {
                val view = inflater.inflate(R.layout.item_form_phone, parent, false) as View
                PhoneHolder(view)
            }
            // Both types use SpinnerHolder, whose bind replaces item.options with the currency
            // list or the phone code list, based on isCheckbox and isFile.
            FormItem.checkboxType,
            FormItem.fileType -> {
                val view = inflater.inflate(R.layout.item_form_selection, parent, false) as View
                SpinnerHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.item_form_input, parent, false) as View
                InputHolder(view)
            }
        }
    }

    /**
     * Does not notify. The caller has to call notifyDataSetChanged before the RecyclerView asks
     * again for count and types under the new span.
     */
    fun setViewType(value: Int) {
        this.viewType = value
    }

    /**
     * Base class for all rows. A subclass must call setLabel before applyTheme or bind, because
     * label!! and "label as TextView" throw while label is null. EmptyHolder overrides both
     * methods, so it never needs a label.
     */
    abstract inner class FormViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private var label: TextView? = null

        init {
            // The holder is kept out of RecyclerView's recycled pool, so it is never handed to
            // another position. It can still be rebound to its own item after a
            // notifyDataSetChanged, which is why holders remove old watchers before setting text.
            setIsRecyclable(false)
        }

        open fun bind(item: FormItem) {
            label!!.setText(item.label)
            // INVISIBLE rather than GONE keeps the marker's space, so labels line up whether or
            // not a field is required.
            if (!item.isRequired()) {
                itemView.findViewById<View>(R.id.required)?.visibility = View.INVISIBLE
            } else {
                itemView.findViewById<View>(R.id.required)?.visibility = View.VISIBLE
            }
            // Only the disabled case sets a background, a 5% alpha tint of the primary colour on
            // the R.id.value view. Enabled rows keep the layout's own background.
            if (item.isDisabled()) {
                val bg = ImageUtils.withAlpha(renderer.getPrimaryColor(), 0.05f)
                itemView.findViewById<View>(R.id.value)?.setBackgroundColor(bg)
            }
        }

        /**
         * Subclasses call this from their init blocks, after setLabel. It styles the label through
         * the Themer's row styling.
         */
        override fun applyTheme() {
            val items = listOf(label as TextView)
            renderer.styleRow(itemView, items, listOf())
        }

        fun getLabel(): TextView? {
            return label
        }

        fun setLabel(label: TextView?) {
            this.label = label
        }
    }

    /**
     * Renders nothing. Both overrides skip the base class, so no label lookup or required marker
     * is touched.
     */
    inner class EmptyHolder(itemView: View) : FormViewHolder(itemView) {
        init {
            applyTheme()
        }

        /**
         * Left empty on purpose: calling super.bind would dereference the null label.
         */
        override fun bind(item: FormItem) {
        }

        override fun applyTheme() {
            renderer.styleEmpty(itemView)
        }
    }

    inner class LabelHolder(itemView: View) : FormViewHolder(itemView) {
        private val valueView: TextView

        init {
            setLabel(itemView.findViewById(R.id.label))

            // Here valueView is the R.id.required marker. It is hidden in init, but super.bind
            // sets its visibility again from isRequired.
            valueView = itemView.findViewById<TextView>(R.id.required)
            valueView.visibility = View.GONE

            applyTheme()
        }

        override fun bind(item: FormItem) {
            super.bind(item)

            getLabel()!!.text = item.label
        }

        override fun applyTheme() {
            super.applyTheme()

            // The label goes in the second list here, after the base call has already styled it in
            // the first list.
            renderer.styleRow(itemView, arrayListOf(), listOf(getLabel()!!))
        }
    }

    inner class ListHolder(itemView: View) : FormViewHolder(itemView) {
        private val addButton: ImageView
        private val listView: RecyclerView
        private lateinit var adapter: StringListAdapter
        /**
         * Holds one mutable ArrayList for the holder's lifetime. The same instance is given to
         * StringListAdapter, so edits there change it directly. Calling setValue with the same
         * reference exists only to notify observers.
         */
        private var items: MutableLiveData<ArrayList<String>> = MutableLiveData<ArrayList<String>>(ArrayList())
        private val valueView: TextView

        init {
            addButton = itemView.findViewById<ImageView>(R.id.addButton)

            setLabel(itemView.findViewById(R.id.label))

            valueView = itemView.findViewById<TextView>(R.id.required)
            listView = itemView.findViewById<RecyclerView>(R.id.messages)
            valueView.visibility = View.GONE

            applyTheme()

            addButton.setOnClickListener { view: View -> onAddClick(this, view) }
        }

        /**
         * Appends an empty entry and sets the same list again, so the observer registered in bind
         * saves the JSON. It then refreshes the inner list so the new row appears.
         */
        private fun onAddClick(holder: ListHolder, view: View?) {
            val list = holder.items.value
            list?.add("")
            holder.items.setValue(holder.items.value)
            holder.adapter.notifyDataSetChanged()
        }

        /**
         * Serialises every current entry, in list order, into one JSON array string and stores it
         * as item.value. Drag reordering changes this order.
         */
        private fun saveItems(item: FormItem) {
            val arr = JsonArrayBuilder()
            val values = items.value
            if (values != null) {
                for (value in values) {
                    arr.add(value)
                }
            }
            val str = arr.build().toString()
            item.value = str
        }

        override fun bind(item: FormItem) {
            super.bind(item)

            // item.value is read as a JSON array of strings. Parsing relies entirely on
            // JsonParser.
            val arr = JsonParser.parseArray(item.value)
            // The list is cleared and refilled, not replaced, so StringListAdapter and the
            // LiveData keep pointing at the same instance.
            items.value?.clear()
            // An empty array makes the range 0..-1, so nothing is added. setValue runs once per
            // element, and any observer already registered fires each time.
            for (i in 0..arr.length() - 1) {
                items.value?.add(arr.getString(i))
                items.setValue(items.value)
            }

            getLabel()!!.text = item.label
            val layoutManager = LinearLayoutManager(context)
            val list = items.value
            // The callback sets the same list again, so each edit inside the inner adapter
            // triggers saveItems through the observer.
            adapter = StringListAdapter(context, list!!, level) { items.setValue(items.value) }

            listView.layoutManager = layoutManager
            listView.adapter = adapter

            // Drag reordering only; swipe-to-dismiss is off, and rows are not all redrawn after a
            // move.
            var callback = DragCallback(
                    adapter,
                    enableDrag = true,
                    enableSwipe = false,
                    enableRedrawAll = false
            )
            var helper = ItemTouchHelper(
                    callback
            )
            helper.attachToRecyclerView(listView)

            // Uses the fragment as lifecycle owner, so saves happen only while it is started. A
            // newly added observer receives the current value when active, so saveItems runs right
            // after bind and writes the list back in JSON form.
            items.observe(fragment, { saveItems(item) })
        }

        override fun applyTheme() {
            super.applyTheme()

            // The plus icon is tinted with the theme's icon colour and rebuilt every time the
            // theme is applied.
            val addIcon = ImageUtils.createTintedBitmap(context, R.drawable.ic_plus, renderer.getIconColor())
            addButton.setImageBitmap(addIcon)

            renderer.styleList(itemView, listOf(getLabel() as TextView), listOf())
            renderer.setRecycler(listView)
        }
    }

    inner class LocationHolder(itemView: View) : FormViewHolder(itemView) {
        private val rowView: View
        private val valueView: TextView
        private val progressView: ProgressBar

        init {
            setLabel(itemView.findViewById(R.id.label))

            rowView = itemView.findViewById<View>(R.id.row)
            progressView = itemView.findViewById<ProgressBar>(R.id.progress)
            valueView = itemView.findViewById<TextView>(R.id.value)
            valueView.hint = listRenderer.getString2("job_form.labels.select_location")

            applyTheme()
        }

        /**
         * The spinner's visibility works as a busy flag: taps are ignored while it is visible. It
         * is hidden again only when bind runs. The location itself is handled by whoever receives
         * the posted FormFieldWrapper.
         */
        private fun onLocateClick(holder: LocationHolder, item: FormItem, view: View) {
            if (holder.progressView.visibility == View.VISIBLE) {
                return
            }
            holder.progressView.visibility = View.VISIBLE
            org.greenrobot.eventbus.EventBus.getDefault().post(FormFieldWrapper(item))
        }

        override fun bind(item: FormItem) {
            super.bind(item)

            val str = item.value

            progressView.visibility = View.GONE

            // An empty value leaves the text unchanged, so a new holder shows the "select
            // location" hint.
            if (StringUtils.isNotEmpty(str)) {
                valueView.text = str
            }

            // The old listener is cleared first, so a rebind of a disabled item leaves the row
            // with no click handler.
            valueView.setOnClickListener(null)
            if (!item.isDisabled()) {
                valueView.setOnClickListener { view: View -> onLocateClick(this, item, view) }
            }
        }

        override fun applyTheme() {
            super.applyTheme()

            renderer.styleTexts(listOf(valueView as TextView))
        }
    }

    inner class ImageUploadHolder(itemView: View) : FormViewHolder(itemView) {
        private val rowView: View
        private val valueView: TextView
        private val imageView: ImageView

        init {
            setLabel(itemView.findViewById(R.id.label))

            rowView = itemView.findViewById<View>(R.id.row)
            valueView = itemView.findViewById<TextView>(R.id.value)
            imageView = itemView.findViewById<ImageView>(R.id.imageView)

            valueView.hint = listRenderer.getString2("job_form.labels.take_image")

            applyTheme()
        }

        /**
         * Posts the item with a false flag. ImageSelectHolder posts the same event type with true.
         */
        private fun onTakeImageClick(item: FormItem, view: View) {
            org.greenrobot.eventbus.EventBus.getDefault().post(FormItemState(item, false))
        }

        override fun bind(item: FormItem) {
            super.bind(item)

            val str = item.value

            if (StringUtils.isNotEmpty(str)) {
                // Shows only the last path segment. For example, "dir/photo.jpg" shows
                // "photo.jpg", and a trailing slash is ignored because the empty last piece is
                // dropped.
                val parts = str.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val last: String = parts[parts.size - 1]
                valueView.text = last
                imageView.visibility = View.VISIBLE
                // The value is always loaded as a URL here, unlike ImageSelectHolder, which also
                // loads local files.
                ImageLoader.loadUrl(imageView, str)
            } else {
                valueView.text = ""
                imageView.visibility = View.GONE
            }

            valueView.setOnClickListener(null)
            if (!item.isDisabled()) {
                valueView.setOnClickListener { view: View -> onTakeImageClick(item, view) }
            }
        }

        override fun applyTheme() {
            super.applyTheme()

            renderer.styleTexts(listOf(valueView as TextView))
        }
    }

    inner class ImageSelectHolder(itemView: View) : FormViewHolder(itemView) {
        private val rowView: View
        private val valueView: TextView
        private val imageView: ImageView

        init {
            setLabel(itemView.findViewById(R.id.label))

            rowView = itemView.findViewById<View>(R.id.row)
            valueView = itemView.findViewById<TextView>(R.id.value)
            imageView = itemView.findViewById<ImageView>(R.id.imageView)
            valueView.hint =
                    listRenderer.getString2("job_form.labels.select_or_take_image")

            applyTheme()
        }

        private fun onCaptureClick(item: FormItem, view: View) {
            org.greenrobot.eventbus.EventBus.getDefault().post(FormItemState(item, true))
        }

        override fun bind(item: FormItem) {
            super.bind(item)

            val str = item.value

            if (StringUtils.isNotEmpty(str)) {
                val parts = str.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val last: String = parts[parts.size - 1]
                valueView.text = last
                imageView.visibility = View.VISIBLE
                // Values beginning with "http" are loaded as URLs. Anything else is treated as a
                // local file path.
                if (str.startsWith("http")) {
                    ImageLoader.loadUrl(imageView, str)
                } else {
                    ImageLoader.loadFile(imageView, File(str))
                }
            } else {
                valueView.text = ""
                imageView.visibility = View.GONE
            }

            valueView.setOnClickListener(null)
            if (!item.isDisabled()) {
                valueView.setOnClickListener { view: View -> onCaptureClick(item, view) }
            }
        }

        override fun applyTheme() {
            super.applyTheme()

            renderer.styleTexts(listOf(valueView as TextView))
        }
    }

    inner class DateTimeHolder(itemView: View) : FormViewHolder(itemView) {
        private val rowView: View
        private val valueView: TextView

        init {
            setLabel(itemView.findViewById(R.id.label))

            rowView = itemView.findViewById<View>(R.id.row)
            valueView = itemView.findViewById<TextView>(R.id.value)
            valueView.hint = listRenderer.getString2("job_form.labels.select_date_time")

            applyTheme()
        }

        private fun parseDateTime(item: FormItem): java.time.ZonedDateTime {
            val format = item.value
            // An empty value falls back to java.time.ZonedDateTime.now(), so the display formatter always gets a
            // value and never null.
            var pickerValue: java.time.ZonedDateTime = java.time.ZonedDateTime.now()
            if (StringUtils.isNotEmpty(format)) {
                pickerValue = DateFormatter.parseDateTime(format)
            }
            return pickerValue
        }

        /**
         * Each bound (min, max) and the current value go into the bundle only when non-empty, so
         * the dialog applies its own defaults for missing keys. show_time is true, and the
         * five-minute flag is always passed. The dialog tag is the item key.
         */
        private fun onPickDateTime(item: FormItem, holder: DateTimeHolder, view: View) {
            val picker = DateTimeDialog()
            val bundle = Bundle()
            val min = item.minDate
            val max = item.maxDate
            val fiveMinuteInterval = item.isFiveMinuteInterval
            if (StringUtils.isNotEmpty(min)) {
                bundle.putString("min_date", min)
            }
            if (StringUtils.isNotEmpty(max)) {
                bundle.putString("max_date", max)
            }
            if (StringUtils.isNotEmpty(item.value)) {
                bundle.putString("value", item.value)
            }
            bundle.putBoolean("show_time", true)
            BundleUtils.putLevel(bundle, level)
            bundle.putBoolean("five_minute_interval", fiveMinuteInterval)
            picker.setArguments(bundle)
            picker.show(childFragmentManager, item.key)
            // setCallback runs after show. show only commits a fragment transaction, so the dialog
            // is not yet on screen when the callback is attached.
            picker.setCallback(DateTimeCallback(item, holder))
        }

        override fun bind(item: FormItem) {
            super.bind(item)

            var pickerValue: java.time.ZonedDateTime = parseDateTime(item)
            // With an empty value, parseDateTime yields the current time, so the row shows it
            // while item.value stays empty until the user picks something.
            valueView.text = DateFormatter.formatDisplayDateTime(pickerValue)
            valueView.setOnClickListener(null)
            if (!item.isDisabled()) {
                valueView.setOnClickListener { view: View ->
                    onPickDateTime(
                            item,
                            this, view
                    )
                }
            }
        }

        override fun applyTheme() {
            super.applyTheme()

            renderer.styleTexts(listOf(valueView as TextView))
        }

        /**
         * The dialog result must be a String, or the cast throws ClassCastException. Errors are
         * ignored, so the value stays unchanged.
         */
        inner class DateTimeCallback(private val item: FormItem, private val holder: DateTimeHolder) : ResultCallback<Any?>() {
            override fun onSuccess(result: Any?) {
                val str = result as String
                onDateChanged(str)
            }

            override fun onError(error: List<String>?) {
            }

            private fun onDateChanged(value: String) {
                // The result is parsed and then serialised with toDateTimeString, so the stored
                // value is in that form whatever form the dialog returned. The text is updated
                // directly, without a notify.
                var d = DateFormatter.parseDateTime(value)
                item.value = DateFormatter.toDateTimeString(d)
                holder.getValueView().text = DateFormatter.formatDisplayDateTime(d)
            }
        }

        fun getValueView(): TextView {
            return valueView
        }
    }

    inner class DateHolder(itemView: View) : FormViewHolder(itemView) {
        private val rowView: View
        private val valueView: TextView
        /**
         * Returns null for an empty value, and bind passes that null to the display formatter.
         */
        private fun parseDate(item: FormItem): java.time.LocalDate? {
            val format = item.value
            var pickerValue: java.time.LocalDate? = null
            if (StringUtils.isNotEmpty(format)) {
                pickerValue = DateFormatter.parseLocalDate(format)
            }
            return pickerValue
        }

        /**
         * Same bundle as the date-time picker, but show_time is false and no five-minute flag is
         * sent.
         */
        private fun onPickDate(item: FormItem, holder: DateHolder, view: View) {
            val picker = DateTimeDialog()
            val bundle = Bundle()
            val min = item.minDate
            val max = item.maxDate
            if (StringUtils.isNotEmpty(min)) {
                bundle.putString("min_date", min)
            }
            if (StringUtils.isNotEmpty(max)) {
                bundle.putString("max_date", max)
            }
            if (StringUtils.isNotEmpty(item.value)) {
                bundle.putString("value", item.value)
            }
            bundle.putBoolean("show_time", false)
            BundleUtils.putLevel(bundle, level)
            picker.setArguments(bundle)
            picker.show(childFragmentManager, item.key)
            picker.setCallback(DateCallback(item, holder))
        }

        override fun bind(item: FormItem) {
            super.bind(item)

            var pickerValue: java.time.LocalDate? = parseDate(item)
            // bind uses the SHORT style, while the callback below uses the one-argument
            // formatDisplayDate.
            valueView.text = DateFormatter.formatDisplayDate(pickerValue, java.time.format.FormatStyle.SHORT)
            valueView.setOnClickListener(null)
            // The listener is installed even for disabled items. Setting isEnabled to false below
            // is what stops clicks, since a disabled view does not perform clicks.
            valueView.setOnClickListener { view: View ->
                onPickDate(
                        item, this, view
                )
            }
            valueView.isEnabled = !item.isDisabled()
        }

        override fun applyTheme() {
            super.applyTheme()

            renderer.styleTexts(listOf(valueView as TextView))
        }

        inner class DateCallback(private val item: FormItem, private val holder: DateHolder) : ResultCallback<Any?>() {
            override fun onSuccess(result: Any?) {
                val toformat = result as String
                onDateChanged(toformat)
            }

            override fun onError(error: List<String>?) {
            }

            private fun onDateChanged(value: String) {
                // parseDate here, not the parseLocalDate used in bind, reads the string the dialog
                // returns. formatDate gives the stored form.
                val d: java.time.LocalDate = DateFormatter.parseDate(value)
                item.value = DateFormatter.formatDate(d)
                holder.getValueView().text = DateFormatter.formatDisplayDate(d)
            }
        }

        fun getValueView(): TextView {
            return valueView
        }

        /**
         * This init comes after the member functions but still runs during construction. The
         * functions above are not initialisers, so it is the only place rowView and valueView are
         * assigned.
         */
        init {
            setLabel(itemView.findViewById(R.id.label))
            rowView = itemView.findViewById<View>(R.id.row)
            valueView = itemView.findViewById<TextView>(R.id.value)
            valueView.hint = listRenderer.getString2("job_form.labels.select_date")
            applyTheme()
        }
    }

    inner class TimeHolder(itemView: View) : FormViewHolder(itemView) {
        private val rowView: View
        private val valueView: TextView

        init {
            setLabel(itemView.findViewById(R.id.label))

            rowView = itemView.findViewById<View>(R.id.row)
            valueView = itemView.findViewById<TextView>(R.id.value)
            valueView.hint = listRenderer.getString2("job_form.labels.select_time")

            applyTheme()
        }

        private fun onPickTime(item: FormItem, holder: TimeHolder, view: View) {
            var pickerValue: java.time.LocalTime = java.time.LocalTime.now()
            // A value that fails to parse is reported to Sentry, and the picker then opens on
            // java.time.LocalTime.now().
            try {
                val str = item.value
                if (StringUtils.isNotEmpty(str)) {
                    pickerValue = DateFormatter.parseTime(str)
                }
            } catch (e: Exception) {
                Sentry.captureException(e)
            }
            // The last argument turns off 24-hour mode, so the picker shows a 12-hour clock.
            val dialog = TimePickerDialog(
                    context,
                    { timePicker: TimePicker, hour: Int, minute: Int -> onTimeSet(holder, item, timePicker, hour, minute) },
                    pickerValue.hour,
                    pickerValue.minute,
                    false
            )
            dialog.show()
        }

        private fun onTimeSet(holder: TimeHolder, item: FormItem, timePicker: TimePicker, hour: Int, minute: Int) {
            // Seconds are always zero. For example, hour 14 and minute 5 give 14:05:00.
            val d = java.time.LocalTime.of(hour, minute)
            holder.valueView.text = DateFormatter.formatTime(d)
            item.value = DateFormatter.toTimeString(d)
            // The validator, if set, gets the string just stored, not the LocalTime.
            item.validator?.invoke(item.value)
        }

        override fun bind(item: FormItem) {
            super.bind(item)

            val str = item.value
            // An empty value leaves the hint visible. Otherwise the stored time is reformatted for
            // display.
            if (StringUtils.isNotEmpty(str)) {
                val time = DateFormatter.parseTime(str)
                valueView.text = DateFormatter.formatTime(time)
            }

            valueView.setOnClickListener(null)
            valueView.setOnClickListener { view: View -> onPickTime(item, this, view) }
            valueView.isEnabled = !item.isDisabled()
        }

        override fun applyTheme() {
            super.applyTheme()

            renderer.styleTexts(listOf(valueView as TextView))
        }
    }

    inner class PhoneHolder(itemView: View) : FormViewHolder(itemView) {
        /**
         * An ISO region code. It is set by detectDefaultCountry during init, replaced in bind by
         * the region parsed from a stored number, and replaced again by the country dialog.
         */
        private var countryIso: String? = null
        private var watcher: TextWatcher? = null
        private val phoneUtil: com.google.i18n.phonenumbers.PhoneNumberUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance()
        /**
         * Created only by refreshCountry. The watcher does nothing until a formatter exists.
         */
        private var phoneFormatter: com.google.i18n.phonenumbers.AsYouTypeFormatter? = null
        /**
         * A re-entrancy guard: setText inside afterTextChanged fires the same watcher again, and
         * this flag makes that nested call return at once.
         */
        private var updating = false
        private val rowView: View
        private val valueView: EditText
        private val countryView: TextView
        private val flagView: View
        private var countryDialog: PhoneCodeFragment? = null

        init {
            setLabel(itemView.findViewById(R.id.label))
            rowView = itemView.findViewById<View>(R.id.row)
            valueView = itemView.findViewById<EditText>(R.id.value)
            countryView = itemView.findViewById<TextView>(R.id.countryView)
            flagView = itemView.findViewById<View>(R.id.flagView)

            bindCountryClick()
            applyTheme()
        }

        private fun onCountryClick(holder: PhoneHolder, adapter: FormAdapter, view: View) {
            holder.countryDialog = PhoneCodeFragment()
            val args = Bundle()
            BundleUtils.putLevel(args, level)
            holder.countryDialog?.arguments = args
            holder.countryDialog?.setListener(CountryCallback(holder))
            holder.countryDialog?.show(childFragmentManager, "country_tel_code")
        }

        /**
         * Replaces the whole input with the region's dial prefix and puts the cursor at the end.
         * For example, "US" gives country code 1 and the text "+1".
         */
        private fun refreshNumber() {
            val iso = countryIso
            if (iso != null) {
                // refresh phone
                val code = phoneUtil.getCountryCodeForRegion(iso)
                val number = "+$code"
                valueView.setText(number)
                valueView.setSelection(number.length)
            }
        }

        /**
         * The country name is shown only when the repository knows the region. The as-you-type
         * formatter is rebuilt for any non-null region.
         */
        private fun refreshCountry() {
            val iso = countryIso
            if (iso != null) {
                val country = CountryRepository.findCountry(iso)
                if (country != null) {
                    val name = country.getName()
                    if (name != null) {
                        countryView.text = name
                    }
                }
                phoneFormatter = phoneUtil.getAsYouTypeFormatter(iso)
            }
        }

        fun getCountryIso(): String? {
            return countryIso
        }

        fun getInputView(): EditText {
            return valueView
        }

        fun getPhoneUtil(): com.google.i18n.phonenumbers.PhoneNumberUtil {
            return phoneUtil
        }

        fun setCountryIso(countryIso: String?) {
            this.countryIso = countryIso
        }

        /**
         * Falls back from the SIM country to the default locale's country and then to "US",
         * uppercasing the region code at each step.
         */
        private fun detectDefaultCountry() {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            countryIso = telephonyManager.simCountryIso

            if (countryIso != null) {
                countryIso = countryIso!!.uppercase()
            }

            if (StringUtils.isEmpty(countryIso)) {
                countryIso = Locale.getDefault().country.uppercase()
            }

            if (StringUtils.isEmpty(countryIso)) {
                countryIso = "US"
            }

            refreshCountry()
        }

        private fun bindCountryClick() {
            val adapter = this@FormAdapter
            val holder = this
            countryView.setOnClickListener { view: View -> onCountryClick(holder, adapter, view) }
        }

        /**
         * The watcher is removed before setText, so showing the stored number does not run the
         * formatting code and rewrite item.value.
         */
        override fun bind(item: FormItem) {
            super.bind(item)

            valueView.removeTextChangedListener(watcher)

            val number = item.value

            if (StringUtils.isNotEmpty(number)) {
                valueView.setText(item.value)

                try {
                    // The region argument is empty, so parsing succeeds only for numbers with a
                    // leading "+". Other numbers throw, the exception is swallowed, and the
                    // detected default country stays. If no region matches, the region code is
                    // null and refreshCountry does nothing.
                    val parsed: com.google.i18n.phonenumbers.Phonenumber.PhoneNumber = phoneUtil.parse(item.value, "")
                    this.countryIso = phoneUtil.getRegionCodeForNumber(parsed)
                    refreshCountry()
                } catch (e: Exception) {
                }
            } else {
                // An empty value shows just the dial prefix. Because the watcher is detached at
                // this point, item.value stays empty.
                refreshNumber()
            }

            // Reformats the whole field after each edit. Example: region "US" and text "+1 (202)
            // 555" lose the "+1" prefix, are stripped to "202555", and are fed digit by digit to
            // the formatter. The field then shows "+1 " plus the formatter's output, and that
            // string is stored.
            watcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Does nothing until both a region and a formatter exist.
                    val iso: String = countryIso ?: return
                    val formatter: com.google.i18n.phonenumbers.AsYouTypeFormatter = phoneFormatter ?: return
                    if (updating || s == null) {
                        return
                    }
                    updating = true
                    // The formatter keeps state between digits, so it is cleared and the full
                    // digit string is fed again on every edit.
                    formatter.clear()

                    val code = phoneUtil.getCountryCodeForRegion(iso)
                    val prefix = "+$code"

                    var formatted: String? = null
                    var text = s.toString()
                    // When the prefix is present, the first prefix.length characters are dropped.
                    if (text.contains(prefix)) {
                        text = text.substring(prefix.length)
                    }

                    // Keeps digits and dots only. Spaces, dashes and brackets typed by the user
                    // are removed.
                    val stripped = text.replace("[^\\d.]".toRegex(), "")
                    var digit: String? = stripped
                    for (ch in stripped.toCharArray()) {
                        formatted = formatter.inputDigit(ch)
                    }
                    // With no digits the loop never runs, formatted stays null, and the empty
                    // stripped string is kept.
                    if (!StringUtils.isEmpty(formatted)) {
                        digit = formatted
                    }
                    if (digit == null) {
                        digit = ""
                    }

                    // display formatted entry
                    val number = "$prefix $digit"
                    valueView.setText(number)
                    valueView.setSelection(number.length)
                    // A field holding only the prefix stores an empty value, so deleting all
                    // digits clears the item.
                    if (StringUtils.isEmpty(digit)) {
                        item.value = ""
                    } else {
                        item.value = number
                    }
                    updating = false
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }
            }
            valueView.addTextChangedListener(watcher)
            valueView.isEnabled = !item.isDisabled()
        }

        override fun applyTheme() {
            super.applyTheme()

            // Runs during init, so a default region and formatter are set before the first bind
            // parses any stored number.
            detectDefaultCountry()

            renderer.styleEditTexts(listOf(valueView as TextView))

            // Draws the flag box as a card-coloured rectangle with a 3 px stroke at 30% of the
            // primary colour and 8 dp padding.
            config@ run {
                flagView.setBackgroundColor(renderer.getCardColor())

                val shape = GradientDrawable()
                shape.shape = GradientDrawable.RECTANGLE
                // Eight values give an x and y radius for each of the four corners, so every
                // corner is rounded by 8 px.
                shape.cornerRadii = floatArrayOf(8f, 8f, 8f, 8f, 8f, 8f, 8f, 8f)
                shape.setColor(renderer.getCardColor())
                shape.setStroke(3, ImageUtils.withAlpha(renderer.getPrimaryColor(), 0.3f))

                val padding = ImageUtils.dp(8)
                flagView.setPadding(padding, padding, padding, padding)
                flagView.background = shape
            }
        }

        /**
         * The dialog result must be a CountryInfo. Errors are ignored.
         */
        inner class CountryCallback(private val holder: PhoneHolder) : ResultCallback<Any?>() {
            override fun onError(error: List<String>?) {
            }

            override fun onSuccess(result: Any?) {
                val data = result as CountryInfo
                onCountrySelected(data)
            }

            /**
             * Order matters: refreshCountry builds the formatter for the new region before
             * refreshNumber writes the new prefix. The watcher is still attached, so it reformats
             * "+44" to "+44 " and stores "". Any digits typed before the change are discarded.
             */
            private fun onCountrySelected(data: CountryInfo) {
                holder.setCountryIso(data.getIso())
                holder.refreshCountry()
                holder.refreshNumber()
            }
        }
    }

    /**
     * Multi-line free text. It follows the same watcher pattern as InputHolder but sets no length
     * limit or digit filter.
     */
    inner class TextHolder @JvmOverloads constructor(itemView: View, private val type: String = "text") : FormViewHolder(itemView) {
        private val rowView: View
        private val inputView: EditText
        private var watcher: TextWatcher? = null

        override fun bind(item: FormItem) {
            super.bind(item)

            inputView.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE

            // The previous watcher is removed before setText, so loading the stored value does not
            // write it back. The new watcher stores the raw text on every change.
            inputView.removeTextChangedListener(watcher)
            inputView.setText(item.value)

            watcher = TextChangeWatcher(item)

            inputView.addTextChangedListener(watcher)
            inputView.isEnabled = !item.isDisabled()
        }

        override fun applyTheme() {
            super.applyTheme()

            renderer.styleTexts(listOf(inputView as TextView))
        }

        inner class TextChangeWatcher(private val item: FormItem) : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                item.value = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        }

        /**
         * Runs during construction, after the functions above, and assigns the views used by bind.
         */
        init {
            setLabel(itemView.findViewById(R.id.label))
            rowView = itemView.findViewById<View>(R.id.row)
            inputView = itemView.findViewById<EditText>(R.id.value)

            applyTheme()
        }
    }

    inner class InputHolder @JvmOverloads constructor(itemView: View, private val type: String = "text") : FormViewHolder(itemView) {
        private val rowView: View
        private val inputView: EditText
        private var watcher: TextWatcher? = null

        override fun bind(item: FormItem) {
            super.bind(item)

            // The keyboard is chosen by the type given at construction; any type other than
            // "email" or "phone" gets plain text.
            if (type == "email") {
                inputView.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            } else if (type == "phone") {
                inputView.inputType = InputType.TYPE_CLASS_PHONE
            } else {
                inputView.inputType = InputType.TYPE_CLASS_TEXT
            }

            inputView.removeTextChangedListener(watcher)
            inputView.setText(item.value)
            // Set after inputType, because setting the input type installs its own key listener.
            // With this listener only the characters 0 to 9 can be typed, so a sign or a decimal
            // mark cannot.
            if (item.isOnlyNumbers) {
                inputView.keyListener = DigitsKeyListener.getInstance("0123456789")
            }

            // A null limit resets the filters to an empty array, so a length limit from an earlier
            // bind of this holder does not carry over.
            val max = item.maxCharLimit
            if (max != null) {
                inputView.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(max))
            } else {
                inputView.filters = arrayOf<InputFilter>()
            }

            // A new watcher is created on each bind, bound to the current item. It stores every
            // edit unvalidated.
            watcher = InputChangeWatcher(item)

            inputView.addTextChangedListener(watcher)
            inputView.isEnabled = !item.isDisabled()
        }

        override fun applyTheme() {
            super.applyTheme()

            renderer.styleTexts(listOf(inputView as TextView))
        }

        inner class InputChangeWatcher(private val item: FormItem) : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                item.value = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        }

        init {
            setLabel(itemView.findViewById(R.id.label))
            rowView = itemView.findViewById<View>(R.id.row)
            inputView = itemView.findViewById<EditText>(R.id.value)

            applyTheme()
        }
    }

    inner class DatePickerHolder(itemView: View) : FormViewHolder(itemView) {
        private val rowView: View
        private val valueView: TextView

        init {
            setLabel(itemView.findViewById(R.id.label))
            rowView = itemView.findViewById<View>(R.id.row)
            valueView = itemView.findViewById<TextView>(R.id.value)
            valueView.hint = listRenderer.getString2("job_form.labels.select_date")

            applyTheme()
        }

        private fun parseDate(item: FormItem): java.time.LocalDate? {
            val format = item.value
            var pickerValue: java.time.LocalDate? = null
            if (StringUtils.isNotEmpty(format)) {
                pickerValue = DateFormatter.parseLocalDate(format)
            }
            return pickerValue
        }

        /**
         * The stored value is shown in the row but not passed to the dialog.
         */
        private fun onPickDate(adapter: FormAdapter?, item: FormItem, holder: DatePickerHolder, view: View) {
            // The picker opens on java.time.LocalDate.now(), not on the stored value.
            val date = java.time.LocalDate.now()
            // DatePickerDialog counts months from 0, hence the -1 here and the +1 in onDateSet.
            // For example, 5 March is passed as month 2 and comes back as month 2, which becomes
            // LocalDate.of(year, 3, 5).
            val dialog = DatePickerDialog(
                    context,
                    { datePicker: DatePicker, year: Int, month: Int, day: Int -> onDateSet(item, holder, datePicker, year, month, day) },
                    date.year, date.monthValue - 1, date.dayOfMonth
            )
            dialog.show()
        }

        private fun onDateSet(item: FormItem, holder: DatePickerHolder, datePicker: DatePicker, year: Int, month: Int, day: Int) {
            val d = java.time.LocalDate.of(year, month + 1, day)
            item.value = DateFormatter.formatDate(d)
            holder.valueView.text = DateFormatter.formatDisplayDate(d)

            // Runs the item's validator, if any, with the newly stored date string.
            val validator = item.validator
            validator?.invoke(item.value)
        }

        override fun bind(item: FormItem) {
            super.bind(item)

            var pickerValue = parseDate(item)
            valueView.text = DateFormatter.formatDisplayDate(pickerValue)
            valueView.setOnClickListener(null)
            val adapter = this@FormAdapter
            val holder = this@DatePickerHolder
            valueView.setOnClickListener { view: View ->
                onPickDate(
                        adapter,
                        item, holder, view
                )
            }
            valueView.isEnabled = !item.isDisabled()
        }

        override fun applyTheme() {
            super.applyTheme()

            renderer.styleTexts(listOf(valueView as TextView))
        }
    }


    inner class SpinnerHolder(itemView: View) : FormViewHolder(itemView) {
        private val rowView: View
        private val valueView: SingleSpinner

        init {
            setLabel(itemView.findViewById(R.id.label))
            rowView = itemView.findViewById<View>(R.id.row)
            valueView = itemView.findViewById<SingleSpinner>(R.id.value)
            valueView.hint = listRenderer.getString2("job_form.labels.select_one")

            applyTheme()
        }

        override fun bind(item: FormItem) {
            super.bind(item)

            val adapter = ArrayAdapter<String>(context, android.R.layout.simple_spinner_item)
            // The file check comes after the checkbox check, so an item that is both gets the
            // phone code options.
            var options: CategoryList3 = item.options
            if (item.isCheckbox()) {
                options = CountryRepository.currencyOptions()
            }
            if (item.isFile()) {
                options = CountryRepository.phoneCodeOptions()
            }

            val currentValue = item.value
            // Adapter positions match option indices, so a selected position p maps directly to
            // options[p].
            for (option in options) {
                adapter.add(option.name)
            }

            valueView.isEnabled = !item.isDisabled()

            if (options.count() > 0) {
                valueView.setItems(
                        adapter,
                        { p ->
                            item.value = options[p].id
                            // Notifying makes the adapter filter again, so fields that depend on
                            // this choice appear or have their values cleared.
                            notifyDataSetChanged()
                        }
                )
            } else {
                // With no options, no items are set. The row is tinted and shows the "no results"
                // hint instead.
                itemView.findViewById<View>(R.id.value)?.setBackgroundColor(ImageUtils.withAlpha(renderer.getPrimaryColor(), 0.05f))
                valueView.setHint(listRenderer.getString2("global.message.no_results"))
            }

            // Only the first option with the stored id is selected. A value matching no option
            // leaves nothing selected.
            if (StringUtils.isNotEmpty(currentValue)) {
                options.forEachIndexed { i, it ->
                    if (currentValue == it.id) {
                        valueView.setSelected(i)
                        // Because forEachIndexed is inline, this return leaves bind itself, which
                        // is safe only because this is the last step.
                        return
                    }
                }
            }
        }

        override fun applyTheme() {
            super.applyTheme()

            renderer.styleTexts(listOf(valueView as TextView))
        }
    }

    inner class SingleChoiceHolder(itemView: View) : FormViewHolder(itemView) {
        private val rowView: View
        private val valueView: SingleSpinner

        init {
            setLabel(itemView.findViewById(R.id.label))
            rowView = itemView.findViewById<View>(R.id.row)
            valueView = itemView.findViewById<SingleSpinner>(R.id.value)
            valueView.hint = listRenderer.getString2("job_form.labels.select_one")

            applyTheme()
        }

        // Offers only the options whose ids are listed in the current user's field of the same key
        private fun loadOptions(item: FormItem, options: CategoryList3, currentValue: String?, holder: SingleChoiceHolder) {
            val adapter = ArrayAdapter<String>(context,
                    android.R.layout.simple_spinner_item)
            val userSvc = UserService(context, level)
            val user = userSvc.getCurrentUser()
            // Throws if there is no current user. The user's field for this item's key is read as
            // a comma-separated id list. For example, "a,b," gives ids a and b, and an empty field
            // gives no ids, so no options are offered.
            val allowedUsers = user!!.getAdditionalFieldValue(item.key)
            val ids: Array<String> = allowedUsers.split((Pattern.quote(",")).toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            // Each option is compared with every allowed id, so the cost is options times ids.
            class ChoiceFilter(private val ids: Array<String>) : Predicate<Category2>() {
                override fun matches(input: Category2): Boolean {
                    return matchesId(input)
                }

                private fun matchesId(input: Category2): Boolean {
                    for (id in ids) {
                        if (input.id == id) {
                            return true
                        }
                    }
                    return false
                }
            }
            val filtered = CollectionUtils.filter(options, ChoiceFilter(ids))

            for (option in filtered) {
                adapter.add(option.name)
            }

            // The selection index refers to the filtered list, not item.options. Unlike
            // SpinnerHolder, choosing an option here does not notify the adapter.
            holder.valueView.setItems(adapter) { p -> onOptionSelected(filtered, item, p) }
            if (StringUtils.isNotEmpty(currentValue)) {
                val n: Int = filtered.size
                var i = 0
                while (i < n) {
                    if (currentValue == filtered[i].id) {
                        holder.valueView.setSelected(i)
                        break
                    }
                    i++
                }
            }
        }

        /**
         * Stores only the option id. Other rows are not filtered again until something else
         * notifies the adapter.
         */
        private fun onOptionSelected(options: List<Category2>, item: FormItem, position: Int) {
            val option = options[(position)]
            item.value = option.id
        }

        override fun bind(item: FormItem) {
            super.bind(item)

            val options = item.options
            val currentValue = item.value

            // loadOptions runs only when PermissionHelper invokes the callback. The enabled state
            // below is set in bind either way.
            PermissionHelper.requestPermission(context, level) { -> loadOptions(item, options, currentValue, this) }

            valueView.isEnabled = !item.isDisabled()
        }

        override fun applyTheme() {
            super.applyTheme()

            renderer.styleTexts(listOf(valueView as TextView))
        }
    }

    inner class MultiChoiceHolder(itemView: View) : FormViewHolder(itemView) {
        private val rowView: View
        private val valueView: MultiSpinner

        init {
            setLabel(itemView.findViewById(R.id.label))
            rowView = itemView.findViewById<View>(R.id.row)
            valueView = itemView.findViewById<MultiSpinner>(R.id.value)
            valueView.hint = listRenderer.getString2("job_form.labels.select_one_or_more")

            applyTheme()
        }

        /**
         * Builds the value from the spinner's own selection array, not the selected argument, by
         * joining the chosen ids with commas. For example, ids a, b, c with selections true,
         * false, true give "a,c", and no selection gives "".
         */
        private fun onSelectionChanged(holder: MultiChoiceHolder,
                                       options: CategoryList3,
                                       item: FormItem,
                                       adapter: FormAdapter,
                                       selected: BooleanArray?) {
            val selections: BooleanArray = holder.valueView.getSelected()
            val n: Int = options.size
            var value: String = ""
            for (i in 0 until n) {
                if (selections[i]) {
                    if (StringUtils.isEmpty(value)) {
                        value = options[i].id
                    } else {
                        value += "," + options[i].id
                    }

                }

            }
            item.value = value
            // Notifying makes the adapter filter again, so fields that depend on this choice are
            // updated.
            adapter.notifyDataSetChanged()
        }

        override fun bind(item: FormItem) {
            super.bind(item)

            val options = item.options
            val currentValue = item.value

            val adapter = ArrayAdapter<String>(context,
                    android.R.layout.simple_spinner_item)
            for (option in options) {
                adapter.add(option.name)
            }

            val selected = BooleanArray(options.size)
            // Splits the stored value on literal commas. For example, "a,c" gives a and c. For an
            // empty value the single empty piece is dropped, so the check below fails and every
            // entry stays false.
            val selectedIds = listOf(*currentValue.split(Pattern.quote(",").toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray())
            if (currentValue.split(Pattern.quote(",").toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().isNotEmpty()) {
                options.forEachIndexed { i, it -> selected[i] = selectedIds.contains(it.id) }
            }

            valueView.isEnabled = !item.isDisabled()
            valueView.setOptions(
                    adapter,
                    false,
                    { selected -> onSelectionChanged(this, options, item, this@FormAdapter, selected) }
            )
            // The selection is applied after setOptions, so it refers to the options just given to
            // the spinner.
            valueView.setSelected(selected)
        }

        override fun applyTheme() {
            super.applyTheme()

            renderer.styleTexts(listOf(valueView as TextView))
        }
    }

    inner class NumberHolder(itemView: View) : FormViewHolder(itemView) {
        private val rowView: View
        private val valueView: EditText
        private val rangeView: TextView
        private var watcher: TextWatcher? = null

        override fun bind(item: FormItem) {
            super.bind(item)

            // The watcher is detached while the stored text is set, so loading the value does not
            // write it back.
            valueView.removeTextChangedListener(watcher)

            valueView.setText(item.value)
            watcher = NumberWatcher(item)

            valueView.addTextChangedListener(watcher)
            // Long.MIN_VALUE and Long.MAX_VALUE mean no bound. For example, min 1 and max 10 give
            // the min label, "1", the max label and "10", with a trailing space. The limits are
            // only displayed; typed values are not checked.
            if (item.min != Long.MIN_VALUE || item.max != Long.MAX_VALUE) {
                var range = ""
                if (item.min != Long.MIN_VALUE) {
                    range += String.format(
                            "%s %d ",
                            listRenderer.getString2("job_form.labels.min"),
                            item.min
                    )
                }
                if (item.max != Long.MAX_VALUE) {
                    range += String.format(
                            "%s %d ",
                            listRenderer.getString2("job_form.labels.max"),
                            item.max
                    )
                }

                // Set only when at least one bound exists. Otherwise the range view keeps its
                // layout text.
                rangeView.setText(range)
            }
            valueView.isEnabled = !item.isDisabled()
        }

        override fun applyTheme() {
            super.applyTheme()

            renderer.styleTexts(listOf(valueView as TextView))
        }

        inner class NumberWatcher(private val item: FormItem) : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                item.value = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        }

        init {
            setLabel(itemView.findViewById(R.id.label))
            rowView = itemView.findViewById<View>(R.id.row)
            valueView = itemView.findViewById<EditText>(R.id.value)
            rangeView = itemView.findViewById<TextView>(R.id.rangeView)

            applyTheme()
        }
    }


    inner class SwitchHolder(itemView: View) : FormViewHolder(itemView) {
        private val rowView: View
        private val valueView: SwitchButton

        init {
            setLabel(itemView.findViewById(R.id.label))
            rowView = itemView.findViewById<View>(R.id.row)
            valueView = itemView.findViewById<SwitchButton>(R.id.value)

            applyTheme()
        }

        override fun bind(item: FormItem) {
            super.bind(item)

            // Only "true", in any letter case, gives true. An empty or any other value shows the
            // switch off.
            val isChecked: Boolean = item.value.toBoolean()

            valueView.isChecked = isChecked

            // The listener is attached after the initial state is set, so setting isChecked above
            // does not store anything. Toggling stores "true" or "false".
            valueView.setOnCheckedChangeListener { view, isChecked -> item.value = isChecked.toString()  }

            valueView.isEnabled = !item.isDisabled()
        }

        override fun applyTheme() {
            super.applyTheme()

        }
    }

    inner class SliderHolder(itemView: View) : FormViewHolder(itemView) {
        private val rowView: View
        private val valueView: DiscreteSlider

        init {
            setLabel(itemView.findViewById(R.id.label))
            rowView = itemView.findViewById<View>(R.id.row)
            valueView = itemView.findViewById<DiscreteSlider>(R.id.value)

            applyTheme()
        }

        override fun bind(item: FormItem) {
            super.bind(item)

            val currentValue = item.value
            if (StringUtils.isNotEmpty(currentValue)) {
                // A non-numeric value falls back to the minimum. The minimum is subtracted to get
                // the tick and decimals are truncated, so with min 0 "2.75" puts the thumb at 2.
                val position = currentValue.toDoubleOrNull() ?: item.min.toDouble()
                valueView.position = (position - item.min).toInt()
            } else {
                // An empty value gets the minimum as a whole-number string, for example "0",
                // unless the item should stay null. The thumb is not moved in this case.
                if (!item.isDefaultNull) {
                    item.value = item.min.toString()
                }
            }

            // One tick per whole number in the range. For example, min 1 and max 5 give 5 ticks
            // with positions 0 to 4.
            valueView.setTickMarkCount((item.max - item.min + 1).toInt())

            valueView.setOnDiscreteSliderChangeListener(
                    { value -> onSliderChanged(item, this, value) }
            )
            // A disabled slider is also given fixed layout params: 56 dp high with 16 dp side
            // margins and 4 dp top and bottom margins.
            if (item.isDisabled()) {
                valueView.isEnabled = false
                val params = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImageUtils.dp(56))
                params.setMargins(ImageUtils.dp(16), ImageUtils.dp(4), ImageUtils.dp(16), ImageUtils.dp(4))
                valueView.layoutParams = params
            }
        }

        override fun applyTheme() {
            super.applyTheme()

            renderer.styleTexts(ArrayList<TextView>())

            // An alpha of 1.0 keeps the primary colour fully opaque for both the backdrop fill and
            // the stroke.
            valueView.setBackdropFillColor(ImageUtils.withAlpha(renderer.getPrimaryColor(), 1.0f))
            valueView.setBackdropStrokeColor(ImageUtils.withAlpha(renderer.getPrimaryColor(), 1.0f))

            val resources = context.resources
            // The thumb is a filled circle tinted with the icon colour and wrapped in a
            // BitmapDrawable built from the context's resources.
            val icon = ImageUtils.decodeBitmap(context.resources, R.drawable.ic_circle_fill)
            val tinted = ImageUtils.tintBitmap(context, icon, renderer.getIconColor())
            val drawable = BitmapDrawable(resources, tinted)
            valueView.setThumb(drawable)
        }

        private fun onSliderChanged(item: FormItem, holder: SliderHolder, value: Int) {
            // The tick index is offset by the minimum and stored with two decimals, so min 1 and
            // tick 2 store "3.00". String.format uses a fixed locale, so the decimal mark is
            // always a dot.
            val position = item.min + value
            holder.valueView.position = value
            item.value = String.format(Locale.US, "%.2f", position.toDouble())
        }
    }

    inner class FileHolder(itemView: View) : FormViewHolder(itemView) {
        private val rowView: View
        private val valueView: TextView

        init {
            setLabel(itemView.findViewById(R.id.label))
            rowView = itemView.findViewById<View>(R.id.row)
            valueView = itemView.findViewById<TextView>(R.id.value)
            valueView.hint = listRenderer.getString2("job_form.labels.select_file")

            applyTheme()
        }

        /**
         * Posts the item wrapped in FormItemWrapper. Choosing the file and updating item.value
         * happen outside this class.
         */
        private fun onPickFile(item: FormItem, view: View) {
            org.greenrobot.eventbus.EventBus.getDefault().post(FormItemWrapper(item))
        }

        override fun bind(item: FormItem) {
            super.bind(item)

            val str = item.value
            if (StringUtils.isNotEmpty(str)) {
                // Shows the last path segment. For example, "docs/report.pdf" shows "report.pdf",
                // and an empty value clears the text.
                val parts = str.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val last: String = parts[parts.size - 1]
                valueView.text = last
            } else {
                valueView.text = ""
            }

            valueView.setOnClickListener(null)
            if (!item.isDisabled()) {
                valueView.setOnClickListener { view: View -> onPickFile(item, view) }
            }
        }

        override fun applyTheme() {
            super.applyTheme()

            renderer.styleTexts(listOf(valueView as TextView))
        }
    }

    /**
     * Shows the label and the raw value, with no listeners, so this row never changes item.value.
     */
    inner class ReadOnlyHolder(itemView: View) : FormViewHolder(itemView) {
        private val detailView: TextView
        override fun bind(item: FormItem) {
            super.bind(item)

            getLabel()!!.text = item.label
            detailView.text = item.value
        }

        override fun applyTheme() {
            super.applyTheme()

            renderer.styleRow(itemView, listOf(getLabel() as TextView, detailView), listOf())
        }

        init {
            setLabel(itemView.findViewById(R.id.label))
            // detailView is assigned before applyTheme, which passes it to styleRow together with
            // the label.
            detailView = itemView.findViewById<TextView>(R.id.detail)
            applyTheme()
        }
    }
}
