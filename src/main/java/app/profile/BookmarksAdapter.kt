/*
 * Backs a RecyclerView of bookmark cards. It keeps the full ContactList and a displayed list of
 * Bookmark items. Each setFilter call recomputes the displayed list from the full list. Each bound
 * card shows its subtitle, an image and a localised kind label. Each view holder remembers the
 * last bookmark bound to it. A tap, once PermissionHelper allows it, opens the modal activity for
 * that bookmark's kind and passes along the shared Level and identifiers from the bookmark's
 * entityInfo.
 */
package app.profile

import app.image.ImageLoader
import app.json.JsonBuilder
import app.util.IntentBuilder
import app.util.PermissionHelper
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.model.Bookmark
import app.model.BookmarkKind
import app.model.ContactList
import app.model.Exhibitor
import app.model.Feature2
import app.model.User2
import app.ui.binding.AspectCardBinding
import io.aida.plato.activities.agenda.SessionModalActivity
import io.aida.plato.activities.connects.UserModalActivity
import io.aida.plato.activities.exhibitors.ExhibitorModalActivity
import io.aida.plato.activities.sponsors.SponsorModalActivity

/**
 * bookmarks is never replaced and is the source for every filter, so switching from one kind to
 * another still searches the whole set rather than the previous result.
 */
class BookmarksAdapter(private val context: Context, private val bookmarks: ContactList, private val level: Level) : RecyclerView.Adapter<BookmarksAdapter.BookmarkViewHolder>() {

    private val inflater: LayoutInflater
    private val cardHelper: Themer
    /**
     * items holds what is currently displayed. It starts as every bookmark and is reassigned by
     * setFilter. getItemCount and bindItem both read it, so their sizes always agree.
     */
    private var items: List<Bookmark>
    private val translator: Localiser

    init {
        this.inflater = LayoutInflater.from(context)
        this.cardHelper = Themer(context, level)
        this.items = bookmarks.getItems()
        this.translator = Localiser(context, level)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * ALL skips the kind filter and matches only searchText. Any other kind passes both kind and
     * text to ContactList.filter.
     */
    fun setFilter(selectedFilter: BookmarkKind, searchText: String) {
        items = when (selectedFilter) {
            BookmarkKind.ALL -> bookmarks.search(searchText)
            else -> bookmarks.filter(selectedFilter, searchText)
        }
        // A full data-set change is signalled because the new list can differ in size and order
        // from the old one.
        notifyDataSetChanged()
    }

    inner class BookmarkViewHolder(binding: AspectCardBinding) : BaseBindingViewHolder<AspectCardBinding>(binding) {
        /**
         * item is null until the first bind. After that it holds whichever bookmark was bound
         * last, since holders are reused across positions.
         */
        private var item: Bookmark? = null

        init {
            // The listener is attached once per holder and reads item at tap time, so it acts on
            // the current binding. A tap before any bind does nothing.
            binding.root.setOnClickListener {
                item?.let { bookmark ->
                    PermissionHelper.runIfAllowed(context, level) {
                        openModal(bookmark, this@BookmarksAdapter) // Pass the outer class instance
                    }
                }
            }
            // Styling runs once when the holder is created, not on every bind, and uses no
            // bookmark data.
            styleCard()
        }

        fun setItem(item: Bookmark) {
            this.item = item
        }

        fun styleCard() {
            cardHelper.setStyle(binding.card, listOf(binding.title), listOf(binding.subtitle))
            binding.title.alpha = .5f
        }

        /**
         * USERS, EXHIBITORS and SPONSORS wrap entityInfo fields in a small JSON object and pass
         * that model's string form as an extra. SESSIONS passes identity directly as item_id. ALL
         * opens nothing.
         */
        fun openModal(bookmark: Bookmark, bookmarksAdapter: BookmarksAdapter) {
            when (bookmark.bookmarkableType) {
                BookmarkKind.USERS -> {
                    // The only fields put into the user JSON are id and first_name, and first_name
                    // is taken from the bookmark's subtitle.
                    val bundle = JsonBuilder()
                        .put("id", bookmark.entityInfo.id)
                        .put("first_name", bookmark.entityInfo.subtitle)
                        .build()
                    val user = User2(bundle)
                    val userIntent = Intent(bookmarksAdapter.context, UserModalActivity::class.java)
                    IntentBuilder(userIntent).level(bookmarksAdapter.level)
                        .put("user", user.toString())
                        .build()
                    bookmarksAdapter.context.startActivity(userIntent)
                }

                BookmarkKind.EXHIBITORS -> {
                    val bundle = JsonBuilder()
                        .put("id", bookmark.entityInfo.id)
                        .put("identity", bookmark.entityInfo.identity)
                        .build()
                    val exhibitor = Exhibitor(bundle)
                    val exhibitorIntent = Intent(bookmarksAdapter.context, ExhibitorModalActivity::class.java)
                    // Exhibitor and session modals both get hide_toolbar and no_close, and only
                    // the session modal also gets hide_status_bar.
                    IntentBuilder(exhibitorIntent).level(bookmarksAdapter.level)
                        .put("exhibitor", exhibitor.toString())
                        .put("feature_id", bookmark.entityInfo.featureSelectionId)
                        .flag("hide_toolbar", true).flag("no_close", true)
                        .build()
                    bookmarksAdapter.context.startActivity(exhibitorIntent)
                }

                BookmarkKind.SPONSORS -> {
                    // Sponsor JSON carries only identity. featureSelectionId travels as a separate
                    // feature_id extra.
                    val bundle = JsonBuilder().put("identity", bookmark.entityInfo.identity).build()
                    val feature = Feature2(bundle)
                    val sponsorIntent = Intent(bookmarksAdapter.context, SponsorModalActivity::class.java)
                    IntentBuilder(sponsorIntent).level(bookmarksAdapter.level)
                        .put("feature_id", bookmark.entityInfo.featureSelectionId)
                        .put("sponsor", feature.toString())
                        .build()
                    bookmarksAdapter.context.startActivity(sponsorIntent)
                }

                BookmarkKind.SESSIONS -> {
                    val sessionIntent = Intent(bookmarksAdapter.context, SessionModalActivity::class.java)
                    IntentBuilder(sessionIntent).level(bookmarksAdapter.level)
                        .put("item_id", bookmark.entityInfo.identity)
                        .put("feature_id", bookmark.entityInfo.featureSelectionId)
                        .flag("hide_toolbar", true).flag("hide_status_bar", true).flag("no_close", true)
                        .build()
                    bookmarksAdapter.context.startActivity(sessionIntent)
                }
                BookmarkKind.ALL -> {}
            }
        }
    }

    fun bindItem(holder: BookmarkViewHolder, position: Int) {
        val item = items.get(position)
        holder.setItem(item)
        val info = item.entityInfo
        holder.binding.subtitle.text = info.subtitle
        ImageLoader.load(holder.binding.image, info.getImageUrl(), info.subtitle)
        // The lowercased label is appended to a fixed key prefix. For example, a kind labelled
        // Sessions is looked up as my_bookmarks.labels.kind_sessions, so every kind's label needs
        // a key under that prefix.
        val kind = item.bookmarkableType.label.lowercase()
        holder.binding.title.text = translator.getString("my_bookmarks.labels.kind_$kind")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkViewHolder {
        return BookmarkViewHolder(AspectCardBinding.inflate(this.inflater, parent, false))
    }

    override fun onBindViewHolder(holder: BookmarkViewHolder, position: Int) {
        this.bindItem(holder, position)
    }
}
