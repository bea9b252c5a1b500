package app.home_screen

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseBindingFragment
import app.feature2.ResultCallback
import app.json.JsonParser
import app.model.SearchResults
import app.network.ApiCallback
import app.network.ApiClient
import app.ui.binding.EventsRBinding
import app.ui.binding.FragmentUserListBinding
import io.aida.plato.R

/**
 * The search screen opened from the home screen in SearchModalActivity: a search field above the
 * results. Each change of the field asks the level's search (GET search.json?search=) and shows
 * the answer with SearchResultsAdapter; an empty field clears the results.
 */
class SearchFragment : BaseBindingFragment<FragmentUserListBinding>() {

    private lateinit var field: EditText

    override fun inflateBinding(layoutInflater: LayoutInflater): FragmentUserListBinding {
        return FragmentUserListBinding.inflate(layoutInflater)
    }

    override fun createView(layoutInflater: LayoutInflater): View {
        val results = super.createView(layoutInflater)
        val bar = EventsRBinding.inflate(layoutInflater)
        field = bar.root.findViewById(R.id.search_input)
        return LinearLayout(layoutInflater.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(bar.root)
            addView(results)
        }
    }

    override fun onInitView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        field.hint = getLocaliser().getString2("search.labels.search")
        field.doAfterTextChanged { search(it?.toString()?.trim() ?: "") }
        revealContent()
    }

    override fun applyTheme() {
        themer.applyTheme(requireView())
    }

    /** Recent-search cards hand their text back here, which searches it again. */
    private val onRecentTapped = object : ResultCallback<String>() {
        override fun onResult(result: String) {
            field.setText(result)
        }
    }

    private fun search(query: String) {
        if (query.isEmpty()) {
            binding.recyclerView.adapter = null
            return
        }
        ApiClient.create(requireActivity(), level, userService.getCurrentUser())
            .get(level.buildJsonUrl("search"))
            .param("search", query)
            .build().start().enqueue(object : ApiCallback(level) {
                override fun onSuccess(result: String) {
                    // An answer for an older text is dropped once the field has changed.
                    if (!isAdded || field.text.toString().trim() != query) return
                    binding.recyclerView.adapter = SearchResultsAdapter(requireActivity(), this@SearchFragment,
                        SearchResults(JsonParser.parseArray(result)), level, onRecentTapped)
                }

                override fun onError(code: Int, message: String) {
                    // Results of an older text are not left standing under the current one.
                    if (!isAdded || field.text.toString().trim() != query) return
                    binding.recyclerView.adapter = null
                }
            })
    }
}
