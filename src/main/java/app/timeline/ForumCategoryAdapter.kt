/*
 * Binds forum categories to item_category rows and opens ForumPostsModalActivity for the tapped
 * category. Each view holder looks up its title, highlight and icon views once and styles them
 * through the shared Themer. Binding then fills the title, stores the category on the holder for
 * its click handler, and loads either the category image or the store logo. The feature id and
 * level given to the constructor are passed on to every modal it opens.
 */
package app.timeline

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.AdapterListener
import app.base.CollectionAdapter
import app.chat.ui.BaseViewHolder
import app.chat.ui.Themer
import app.defaults.Level
import app.feature2.FeatureRepository
import app.model.CategoryList
import app.model.Community
import app.model.Exhibitor2
import app.util.IntentBuilder
import app.util.StringUtils
import app.image.ImageLoader
import io.aida.plato.R
import io.aida.plato.activities.forum.ForumPostsModalActivity
import java.util.ArrayList
import java.util.Arrays

class ForumCategoryAdapter(
    private val appContext: Context,
    private val categories: CategoryList,
    private val level: Level,
    listener: AdapterListener,
    layout: View,
    private val featureId: String
) : CollectionAdapter(appContext, level, categories, listener, layout) {

    private val inflater: LayoutInflater = LayoutInflater.from(appContext)
    private val tutorialHelper: Themer = Themer(appContext, level)
    /**
     * Loaded once when the adapter is built and read only for the fallback logo in bindViewHolder.
     */
    private val dataSource: Community = FeatureRepository(
        appContext, level
    ).load()


    inner class CategoryViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val titleView: TextView
        
        private val highlight: View
        // Set by bindViewHolder. openPostsModal dereferences it with !!, so a row has to be bound
        // before a tap is handled.
        var category: Exhibitor2? = null
        val icon: ImageView
        fun openPostsModal(view: View){
            val intent = Intent(this@ForumCategoryAdapter.appContext, ForumPostsModalActivity::class.java)
            // The category travels as its toString form, next to the feature id and the adapter's
            // level.
            IntentBuilder(intent).withLevel(this@ForumCategoryAdapter.level).putString("feature_id", this@ForumCategoryAdapter.featureId).putString("category", category!!.toString()).build()
            appContext.startActivity(intent)
        }
        init {
            // The listener runs only on a tap, so it can be set before the views are looked up.
            itemView.setOnClickListener { view -> openPostsModal(view) }
             titleView = itemView.findViewById(R.id.title)
             highlight = itemView.findViewById(R.id.highlight)
             icon = itemView.findViewById(R.id.category_image)
            // Has to come after the three findViewById calls, because highlightView reads
            // titleView and highlight.
            highlightView()
        }
        fun highlightView() {
            val themer = tutorialHelper
            val list = Arrays.asList(this.titleView)
            themer.styleItem(this.highlight, list, ArrayList<Void>())
        }
    }



    fun bindViewHolder(categoryViewHolder: CategoryViewHolder, position: Int) {
        // The position indexes visibleItems, and the cast expects every visible item to be an
        // Exhibitor2; any other type fails with a ClassCastException.
        val item = visibleItems[position]
        val category = item as Exhibitor2

        categoryViewHolder.titleView.setText(category.name)
        categoryViewHolder.category = category
        categoryViewHolder.titleView.setText(category.name)

        // Categories without an image fall back to the store's default one
        if (StringUtils.isNotEmpty(category.imageUrl)) {
           ImageLoader.load(categoryViewHolder.icon, category.imageUrl)
        } else {
            ImageLoader.load(categoryViewHolder.icon, dataSource.storeConfig.getLogo())
        }
    }

    /**
     * The view type is ignored, so every row inflates item_category.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): CategoryViewHolder {
        return CategoryViewHolder(inflater.inflate(R.layout.item_category, viewGroup, false))
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        bindViewHolder(viewHolder as CategoryViewHolder, i)
    }
}
