/*
 * Sets up the shared loading and retry overlays of a bound fragment and checks its launch
 * arguments. onCreate reads "item", "feature_id" and "item_id" from the arguments and rejects a
 * missing feature id or a missing item. onContentReady then looks up the overlay views, hides both
 * overlays and passes them to the themer. The retry button and the refresh event both end in the
 * subclass's refresh(true). The view fields are set only in onContentReady, so reading them
 * earlier throws UninitializedPropertyAccessException.
 */
package app.chat.ui

import io.aida.plato.R

import app.util.StringUtils
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.pnikosis.materialishprogress.ProgressWheel
import app.events.ActivityEvent
import androidx.viewbinding.ViewBinding
import java.util.Arrays

abstract class BaseLoadingFragment<T : ViewBinding> : BaseBindingFragment<T>() {
    protected lateinit var loadingOverlay: View
    protected lateinit var loadingContainer: View
    protected lateinit var loadingText: TextView
    protected lateinit var retryOverlay: View
    protected lateinit var retryContainer: View
    protected lateinit var retryText: TextView
    protected lateinit var retry: Button

    // Progress wheel for this fragment.
    protected lateinit var progressWheel: ProgressWheel

    // The item, when given in the arguments.
    protected var item: String? = null
        private set

    // The id of the feature.
    protected lateinit var featureId: String

    // The id of the item to load.
    protected lateinit var itemId: String

    private val logTag: String = javaClass.name

    override fun onContentReady() {
        super.onContentReady()

        // Each lookup throws if the layout lacks the id: `!!` fails on null, and so does the cast
        // to a non-null type.
        loadingOverlay = requireView().findViewById<View?>(R.id.loading_overlay)!!
        loadingContainer = requireView().findViewById<View?>(R.id.loading_container)!!
        loadingText = requireView().findViewById<View?>(R.id.loading_text) as TextView

        retryOverlay = requireView().findViewById<View?>(R.id.retry_overlay)!!
        retryContainer = requireView().findViewById<View?>(R.id.retry_container)!!
        retryText = requireView().findViewById<View?>(R.id.retry_text) as TextView

        retry = requireView().findViewById<View?>(R.id.retry) as Button
        // A retry always forces the reload, the same as a refresh event does.
        retry.setOnClickListener { refresh(true) }

        // Hide the loading and retry overlays.
        loadingOverlay.setVisibility(View.GONE)

        retryOverlay.setVisibility(View.GONE)

        progressWheel = requireView().findViewById<View?>(R.id.progress_wheel) as ProgressWheel

        // Only the retry button is passed here; the two containers get empty button lists below.
        themer.setButtons(Arrays.asList<Button?>(retry))

        themer.setViews(
            retryContainer,
            Arrays.asList<TextView?>(retryText),
            ArrayList<Button?>()
        )
        themer.setViews(
            loadingContainer,
            Arrays.asList<TextView?>(loadingText),
            ArrayList<Button?>()
        )

        this.progressWheel.setBarColor(themer.barColor)
    }

    /**
     * The event's contents are ignored, so a null event still forces a refresh.
     */
    public override fun onEventRefresh(event: ActivityEvent?) {
        refresh(true)
    }

    /**
     * Both callers here pass true.
     */
    protected abstract fun refresh(forced: Boolean)

    override fun resumePage() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment must be created with an arguments bundle, or this throws.
        val arg = arguments!!
        item = arg.getString("item")
        // `!!` throws on a missing "feature_id" or "item_id" before the checks below run, so
        // "item_id" must be in the bundle even when "item" is given.
        this.featureId = arg.getString("feature_id")!!
        this.itemId = arg.getString("item_id")!!

        if (StringUtils.isNullOrEmpty(this.featureId)) {
            throw RuntimeException(
                String.format(
                    "FeatureId should be present- level : %s",
                    level
                )
            )
        }

        // For example, item "x" with an empty itemId passes, but both empty throws.
        if (StringUtils.isNullOrEmpty(item) && StringUtils.isNullOrEmpty(this.itemId)) {
            throw RuntimeException(
                String.format(
                    "One of item or itemId should be present - featureId : %s, level : %s",
                    this.featureId,
                    level
                )
            )
        }
    }
}
