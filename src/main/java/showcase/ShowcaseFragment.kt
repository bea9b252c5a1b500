/*
 * Fills a RecyclerView from the CategoryList that StoredListFragment hands to show. Each entry is
 * copied into the showcases list, which the inner adapter reads for its row count and rows. The
 * adapter is wrapped by wrapAdapter and set before the base class's onInitView runs.
 */
package showcase

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.StoredListFragment
import app.feature2.ShowcasesFeature
import app.image.ImageLoader
import app.json.JsonParser
import app.model.CategoryList
import app.model.Exhibitor2
import app.model.Showcase
import io.aida.plato.R

/**
 * The Showcase tab: the feature's showcases in a list, each with its name and the image of its item
 * for no standing. The stored list shows first; the server's answer replaces it.
 */
class ShowcaseFragment : StoredListFragment<CategoryList>(CategoryList::class.java) {
    private val showcases = ArrayList<Exhibitor2>()

    /**
     * feature_id must be in the arguments; the !! throws when it is missing.
     */
    override fun feature() = ShowcasesFeature(requireActivity(), requireArguments().getString("feature_id")!!, level)

    override fun onInitView() {
        // The adapter is in place before super.onInitView() runs the base class's own setup.
        binding.recyclerView.adapter = wrapAdapter(ShowcaseAdapter())
        super.onInitView()
    }

    override fun show(result: CategoryList) {
        // Clearing first means each result replaces the rows instead of being appended to them.
        showcases.clear()
        showcases.addAll(result)
        // The whole list is redrawn because a new result may differ in any row.
        binding.recyclerView.adapter?.notifyDataSetChanged()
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
            // Each bind turns the entry back into JSON text and parses it into a Showcase to look
            // up the item for a null standing. When that lookup returns null, or the item's image
            // URL is null, the entry's own imageUrl is loaded instead.
            val shown = Showcase(JsonParser.parse(item.toString())).findItemForStanding(null)
            ImageLoader.load(holder.image, shown?.getImageUrl() ?: item.imageUrl)
        }
    }
}
