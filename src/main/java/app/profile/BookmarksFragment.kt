/*
 * Shows the user's bookmarks with a kind filter spinner, a search bar and an export button.
 * onCreate resolves the repository and current user. onInitView builds the spinner, starts the
 * asynchronous load and reveals the content. The BookmarksAdapter exists only once the load
 * callback creates it. The spinner and search bar each store their value in filter or searchText
 * and pass both to the adapter, so the two criteria always combine. Export passes through a
 * permission check, a confirmation dialog and ExportCallback before
 * BookmarkRepository.syncAllWithCallback reports the outcome as a toast.
 */
package app.profile

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseBindingFragment
import app.feature.NoContentView
import app.feature2.BookmarkRepository
import app.feature2.EventsCallback
import app.feature2.ResultCallback
import app.feature2.UserService
import app.model.BookmarkKind
import app.model.ContactList
import app.model.Organisation
import app.model.User2
import app.ui.binding.BookmarksBinding
import app.search.SearchListener
import app.search.SearchableComponent
import app.util.DialogHelper
import app.util.ImageUtils
import app.util.PermissionHelper
import app.util.ToastUtils
import io.aida.plato.R
import java.util.ArrayList
import org.json.JSONObject

class BookmarksFragment : BaseBindingFragment<BookmarksBinding>() {

    /**
     * Null until loadBookmarks creates it. Every caller uses ?., so filter or search changes made
     * before then are only kept in filter and searchText.
     */
    private var adapter: BookmarksAdapter? = null
    private lateinit var bookmarksService: BookmarkRepository
    private var currentUser: User2? = null
    private var layoutManager: LinearLayoutManager? = null
    private var launchedFromStartup: Boolean = false
    private var organisation: Organisation? = null
    private var searchBar: SearchableComponent? = null
    private var bannerBitmap: Bitmap? = null
    private var emptyView: NoContentView? = null
    /**
     * filter and searchText keep the current criteria, so whichever control changes can reapply
     * both together.
     */
    private var filter: BookmarkKind = BookmarkKind.ALL
    private var searchText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val userService = UserService(requireActivity(), level)
        val featureRepository = level.createSettingsLoader(requireActivity())
        bookmarksService = BookmarkRepository(requireActivity(), level)
        // The !! makes onCreate throw unless a current user is available.
        currentUser = userService.getCurrentUser()!!
        organisation = featureRepository.getOrganisation()
        bannerBitmap = ImageUtils.tintedBitmap(requireActivity(), R.drawable.default_image, themer.color)
        val arguments = getArguments()
        // Requires an arguments bundle. launched_from_startup defaults to false when absent.
        launchedFromStartup = arguments!!.getBoolean("launched_from_startup", false)
    }

    override fun inflateBinding(layoutInflater: LayoutInflater): BookmarksBinding {
        return BookmarksBinding.inflate(layoutInflater)
    }

    override fun setupViews() {
        themer.apply(requireView())
        themer.style(listOf(binding.filterSpinner))
        // Normal and pressed states share the theme colour. The export icon is tinted separately
        // with themer.icon.
        binding.fab.setColorNormal(themer.color)
        binding.fab.setColorPressed(themer.color)
        binding.fab.setIconDrawable(
            BitmapDrawable(getActivity()?.getResources(),
                ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_export, themer.icon)
            )
        )
    }

    override fun bindViews() {
    }

    override fun setupListeners() {
        // The empty-state view is bound here so that loadBookmarks can show or hide it once data
        // arrives.
        emptyView = NoContentView().also {
            it.bind(
                requireActivity(),
                requireView(),
                null,
                localiser.getString("my_bookmarks.message.no_bookmarks"),
                themer,
                localiser
            )
        }

        searchBar = SearchableComponent().also {
            it.setup(
                requireActivity(),
                requireView(),
                themer,
                localiser,
                false,
                null,
                null,
                object: SearchListener() {
                    override fun onSearch(text: String) {
                        this@BookmarksFragment.searchText = text
                        // Typing keeps the selected kind, so the query is always searched within
                        // the current filter.
                        adapter?.setFilter(filter, this@BookmarksFragment.searchText)
                    }

                    override fun onClear() {
                    }

                    override fun onCancel() {
                        this@BookmarksFragment.searchText = ""
                        // Cancelling clears the stored text and reruns onSearch, which reapplies
                        // the current kind with an empty query.
                        onSearch(this@BookmarksFragment.searchText)
                    }
                }
            )
        }
        binding.fab.setOnClickListener(::onExportClick)
    }

    override fun onInitView() {
        setupFilterSpinner()
        loadBookmarks()
        revealContent()
    }

    override fun onContentShown() {
    }

    private fun onExportClick(view: View) {
        // Export first goes through PermissionHelper, and only if it runs the block is the
        // confirmation dialog shown.
        PermissionHelper.runIfAllowed(getActivity(), level) {
            exportBookmarks()
        }
    }

    private fun exportBookmarks() {
        DialogHelper.showConfirmation(
            getContext(),
            level,
            localiser.getString("my_bookmarks.labels.export_title"),
            localiser.getString("my_bookmarks.message.export"),
            ExportCallback(this)
        )
    }

    private fun requestExport() {
        bookmarksService.syncAllWithCallback(object : ResultCallback<Void?>() {

            override fun onSuccess(v: Void?) {
                ToastUtils.showSuccess(
                    getActivity(),
                    localiser.getString("my_bookmarks.message.export_success")
                )
            }

            override fun onError(errors: List<String>?) {
                ToastUtils.showError(getActivity(), localiser.getString("global.message.error"))
            }
        })
    }

    /**
     * Not an inner class, so it holds the fragment explicitly. onSuccess calls requestExport
     * whatever Boolean it receives, and the error path does nothing.
     */
    private class ExportCallback(private val fragment: BookmarksFragment) : ResultCallback<Boolean?>() {
        override fun onSuccess(v: Boolean?) {
            onExportComplete(v)
        }

        fun onExportComplete(v: Boolean?) {
            fragment.requestExport()
        }

        override fun onError(errors: List<String>?) {
        }
    }

    fun loadBookmarks() {
        bookmarksService.loadAsync(object : EventsCallback<ArrayList<Any?>>(this@BookmarksFragment) {
            override fun onSuccess(isNullResult: Boolean, data: ArrayList<Any?>) {
                if (isNullResult) {
                    val contacts = ContactList(data)
                    // The adapter is built from the freshly loaded ContactList, so it starts out
                    // showing every bookmark.
                    this@BookmarksFragment.adapter = BookmarksAdapter(requireActivity(), contacts, level)
                    this@BookmarksFragment.layoutManager = LinearLayoutManager(getActivity())
                    binding.recyclerView.setAdapter(this@BookmarksFragment.adapter)
                    binding.recyclerView.setLayoutManager(this@BookmarksFragment.layoutManager)
                    binding.recyclerView.setHasFixedSize(true)
                    binding.recyclerView.setAdapter(wrapAdapter(adapter!!))
                    // An empty list shows the no-bookmarks message, and any entry hides it.
                    if (contacts.size > 0) {
                        emptyView?.hide()
                    } else {
                        emptyView?.show()
                    }
                }
            }
        })
    }

    private fun setupFilterSpinner() {
        // Spinner rows come from BookmarkKind.labels in order. A selected index is turned back
        // into a kind with fromIndex, and the initial selection uses ALL.ordinal, so the label
        // order must match the enum order.
        val filterAdapter = ArrayAdapter<String?>(requireActivity(), android.R.layout.simple_spinner_item)
        // Here filter is the label string and shadows the filter field.
        for (filter in BookmarkKind.labels(localiser)) {
            filterAdapter.add(filter)
        }
        binding.filterSpinner.setItems(filterAdapter) { selectedIndex ->
            onFilterSelected(selectedIndex)
        }
        binding.filterSpinner.setSelected(BookmarkKind.ALL.ordinal)
    }

    private fun onFilterSelected(selectedIndex: Int) {
        binding.filterSpinner.setSelected(selectedIndex)
        // searchText is kept, so the new kind is searched with the text already typed.
        filter = BookmarkKind.fromIndex(selectedIndex)
        adapter?.setFilter(filter, searchText)
    }
}
