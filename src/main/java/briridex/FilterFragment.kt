/*
 * Lets the user choose category and location filters for a session list and publishes the choice.
 * onCreate parses the current selection from a JSON argument and builds the loader. onInitView
 * then loads the sessions asynchronously, and only when they arrive is the adapter created,
 * attached and the clear button wired. The apply button posts the adapter's selection on the
 * default EventBus, and the clear button empties it inside the adapter. The adapter, which both
 * buttons rely on, exists only after that load callback has run.
 */
package briridex

import io.aida.plato.R

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.chat.ui.BaseFragment

import app.feature2.EventsCallback
import app.feature2.EventsFeature

import org.greenrobot.eventbus.EventBus

import app.util.ImageUtils

import app.json.JsonParser

import decoration.EventDecorator

import io.aida.plato.components.floatingactionbutton.FloatingActionButton

import app.model.CategorySet
import app.model.SessionList
import app.model.VenueList3

import java.util.Arrays

class FilterFragment : BaseFragment() {

    private var featureId: String? = null
    private var recyclerView: RecyclerView? = null
    private var filterButton: FloatingActionButton? = null
    private var applyButton: Button? = null
    private var emptyView: View? = null

    private var adapter: FilterAdapter? = null
    private var filteredCategories: CategorySet? = null
    private var filteredLocations: VenueList3? = null

    private var presenter: EventsFeature? = null

    override fun getLayoutId(): Int {
        return R.layout.content_sessions_filter
    }

    override fun onInitView() {
        doLoadData()
    }

    override fun onContentShown() {

    }

    override fun bindViews() {

        recyclerView = requireView().findViewById(R.id.recycler_view) as RecyclerView
        emptyView = requireView().findViewById(R.id.empty_view)
        filterButton = requireView().findViewById(R.id.floating_action_button) as FloatingActionButton
        applyButton = requireView().findViewById(R.id.button_apply) as Button
    }

    override fun setupViews() {

        themer.styleView(emptyView!!)

        filterButton!!.setColorNormal(themer.buttonColor)

        val resources = getResources()
        val activity = requireActivity()
        // The clear button shows a backspace icon tinted with the accent colour.
        val bitmap = ImageUtils.tintedBitmap(activity, R.drawable.baseline_backspace_black_48, themer.accentColor)
        filterButton!!.setIconDrawable(BitmapDrawable(resources, bitmap))

        themer.styleViews(Arrays.asList(applyButton!!))
    }

    override fun setListeners() {

        applyButton!!.setOnClickListener({ view -> onApplyClick(this, view) }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The arguments must hold a "filter" JSON object whose "locations" and "eventCategories"
        // entries are JSON array strings, plus "feature_id"; the non-null assertions require all
        // of them.
        val extras = arguments!!

        this.featureId = extras.getString("feature_id")

        val filter = extras.getString("filter")

        val jsonParser = JsonParser
        val jsonObject = jsonParser.parseObject(filter!!)

        var items = jsonParser.getString(jsonObject, "locations")!!
        var array = jsonParser.parseArray(items)

        filteredLocations = VenueList3(array)

        items = jsonParser.getString(jsonObject, "eventCategories")!!
        array = jsonParser.parseArray(items)

        filteredCategories = CategorySet(array)

        // Built here because onInitView calls doLoadData, which uses the presenter straight away.
        presenter = EventsFeature(requireActivity(), featureId!!, level)
    }

    /**
     * Loads the event data and displays it in the list.
     */
    protected fun doLoadData() {

        presenter!!.loadAsync(object : EventsCallback<SessionList>(this@FilterFragment) {

            override fun onLoaded(success: Boolean, data: SessionList) {

                val layoutManager = LinearLayoutManager(getActivity())

                // The fragment's selection objects are passed in directly, so row taps in the
                // adapter change these same instances.
                adapter = FilterAdapter(requireActivity(), data, level, featureId!!, filteredLocations!!, filteredCategories!!)

                recyclerView!!.layoutManager = layoutManager
                recyclerView!!.adapter = wrapAdapter(adapter!!)
                // The adapter implements HeaderProvider, so the decoration gets header ids and
                // header views from it.
                recyclerView!!.addItemDecoration(EventDecorator(adapter!!))
                // Wired only here, after the adapter exists, because clearing acts on the adapter.
                filterButton!!.setOnClickListener({ view -> onClearClick(this@FilterFragment, view) })

                revealContent()
            }
        })
    }

    /**
     * Posts the adapter's current selections, not the fragment's fields, which a clear may have
     * left behind.
     */
    private fun onApplyClick(fragment: FilterFragment, view: View) {

        val bus = EventBus.getDefault()
        val categories = fragment.adapter!!.filteredCategories!!
        val locations = fragment.adapter!!.filteredLocations

        bus.post(FilterSelection(categories, locations))
    }

    /**
     * Called when the clear button is pressed.
     */
    private fun onClearClick(fragment: FilterFragment, view: View) {

        // Resets both selections and redraws every checkmark.
        fragment.adapter!!.clearFilters()
    }
}
