package showcase

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingFragment
import app.feature2.EventsCallback
import app.feature2.ResultCallback
import app.feature2.ShowcasesFeature
import app.image.ImageLoader
import app.json.JsonParser
import app.model.CategoryList
import app.model.Exhibitor2
import app.model.Showcase
import app.ui.binding.FragmentUserListBinding
import io.aida.plato.R

/**
 * The Showcase tab: the feature's showcases in a list, each with its name and the image of its item
 * for no standing. The stored list shows first; the server's answer replaces it.
 */
class ShowcaseFragment : BaseBindingFragment<FragmentUserListBinding>() {
    private lateinit var showcasesFeature: ShowcasesFeature
    private val showcases = ArrayList<Exhibitor2>()

    override fun inflateBinding(layoutInflater: LayoutInflater): FragmentUserListBinding {
        return FragmentUserListBinding.inflate(layoutInflater)
    }

    override fun onInitView() {
        showcasesFeature = ShowcasesFeature(requireActivity(), requireArguments().getString("feature_id")!!, level)
        binding.loader.visibility = View.VISIBLE
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.adapter = wrapAdapter(ShowcaseAdapter())
        showcasesFeature.loadAsync(object : EventsCallback<Any?>(this) {
            override fun onResult(success: Boolean, result: Any?) {
                if (success && result is CategoryList && result.isNotEmpty()) showShowcases(result)
            }
        })
        showcasesFeature.requestEmpty(object : ResultCallback<Any?>() {
            override fun onError(errors: List<String>?) {
                if (isAttached()) binding.loader.visibility = View.GONE
            }

            override fun onSuccess(result: Any?) {
                if (result is CategoryList) showShowcases(result)
            }
        })
    }

    override fun applyTheme() {
        themer.applyTheme(requireView())
    }

    private fun showShowcases(result: CategoryList) {
        if (!isAttached()) return
        showcases.clear()
        showcases.addAll(result)
        binding.loader.visibility = View.GONE
        binding.recyclerView.adapter?.notifyDataSetChanged()
        revealContent()
    }

    private inner class ShowcaseAdapter : RecyclerView.Adapter<ShowcaseAdapter.Holder>() {
        inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val title: TextView = itemView.findViewById(R.id.title)
            val image: ImageView = itemView.findViewById(R.id.category_image)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false))

        override fun getItemCount(): Int = showcases.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = showcases[position]
            holder.title.text = item.name
            val shown = Showcase(JsonParser.parse(item.toString())).findItemForStanding(null)
            ImageLoader.load(holder.image, shown?.getImageUrl() ?: item.imageUrl)
        }
    }
}
