package app.feature

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import io.aida.plato.R
import app.chat.ui.BaseFragment

/**
 * The screen of a feature type this app has no screen for: the feature's name over the "no items"
 * notice. Arguments as FeatureScreenFactory builds them: level, feature_id, item_id and color (the
 * title's colour).
 */
class DefaultFeatureFragment : BaseFragment() {

    private val noContentHelper = NoContentHelper()

    // The views are built in createView, so there is no layout resource.
    override fun getLayoutId(): Int = 0

    override fun createView(layoutInflater: LayoutInflater): View {
        val context = layoutInflater.context
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val title = TextView(context)
        title.id = R.id.no_content_title
        title.textSize = 20f
        val text = TextView(context)
        text.id = R.id.no_content_text
        val container = LinearLayout(context)
        container.id = R.id.no_content_container
        container.orientation = LinearLayout.VERTICAL
        container.setPadding(padding, padding, padding, padding)
        container.addView(title)
        container.addView(text)
        return container
    }

    override fun onInitView() {
        val featureId = requireArguments().getString("feature_id")!!
        val feature = level.createSettingsLoader(requireActivity()).community.findFeatureById(featureId)
        noContentHelper.bind(requireActivity(), requireView(), feature!!.getName(), null, themer, localiser)
        if (requireArguments().containsKey("color")) {
            (requireView().findViewById<View>(R.id.no_content_title) as TextView).setTextColor(requireArguments().getInt("color"))
        }
        noContentHelper.show()
        revealContent()
    }
}
