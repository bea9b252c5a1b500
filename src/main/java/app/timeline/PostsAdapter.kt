/*
 * Supplies the rows of a post feed on top of CollectionAdapter. Every row is a PostViewHolder
 * inflated from PostBinding, sharing one Themer, the level, the feature id and the bottom sheet.
 * Binding takes the post at the given position from visibleItems. Construction looks up the
 * feature's config in the community settings, so it fails if featureId is unknown.
 */
package app.timeline

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.AdapterListener
import app.base.CollectionAdapter
import app.chat.ui.Themer
import app.defaults.Level
import app.ui.binding.PostBinding
import com.flipboard.bottomsheet.BottomSheetLayout
import app.model.Community
import app.model.Post
import app.model.PostList4

class PostsAdapter(
    private val context: Context,
    private val level: Level,
    private val featureId: String,
    posts: PostList4,
    listener: AdapterListener,
    layout: View,
    private val bottomSheet: BottomSheetLayout
) : CollectionAdapter(context, level, posts, listener, layout) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val actions: Themer = Themer(context, level)
    private val repository: Community = level.createSettingsLoader(context).getCommunity()
    /**
     * The !! throws NullPointerException when the community has no feature with this featureId, so
     * construction fails immediately.
     */
    private val dataSource = FeedSettings(
        repository.findFeatureById(featureId)!!.getConfig()
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostViewHolder {
        val binding = PostBinding.inflate(inflater, parent, false)
        return PostViewHolder(binding, level, context, featureId, actions, true, bottomSheet)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindPost(holder as PostViewHolder, position)
    }

    fun bindPost(holder: PostViewHolder, position: Int) {
        // The position indexes visibleItems, not the PostList4 passed in. The cast throws
        // ClassCastException if a visible item is not a Post.
        val post = visibleItems[position] as Post
        // Called on every bind, before bind, so a reused holder gets showBody whatever its earlier
        // state.
        holder.showBody()
        holder.bind(position, post)
    }
}
