package app.search

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import app.chat.ui.Localiser
import app.chat.ui.Themer
import io.aida.plato.R

/**
 * The search field of a list screen: the EditText with id search_input inside the screen's view.
 * Each change of its text goes to the listener as the query; focus opens and closes the search,
 * and the keyboard's search key submits it. A screen without such a field gets no search.
 */
class SearchableComponent {

    private var field: EditText? = null
    private var listener: SearchListener? = null
    private var watcher: TextWatcher? = null

    /**
     * [openAtStart] focuses the field at once; [hint] and [query] fill its hint and text when
     * given.
     */
    fun setup(
        activity: Activity,
        view: View?,
        themer: Themer,
        localiser: Localiser,
        openAtStart: Boolean,
        hint: String?,
        query: String?,
        listener: SearchListener
    ) {
        detach()
        this.listener = listener
        val input = view?.findViewById<EditText>(R.id.search_input) ?: return
        field = input
        themer.applyInputTheme(input)
        input.hint = hint ?: localiser.getString2("search.labels.search")
        if (query != null) input.setText(query)
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                listener.onQueryChanged(text)
                if (text.isEmpty()) listener.onSearchCleared()
            }
        }
        watcher = textWatcher
        input.addTextChangedListener(textWatcher)
        input.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) listener.onSearchOpened() else listener.onSearchClosed()
        }
        input.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                listener.onSearchSubmitted()
                true
            } else {
                false
            }
        }
        if (openAtStart) input.requestFocus()
        val action = view.findViewById<ImageView>(R.id.action_icon)
        val icon = listener.actionIcon(activity, themer)
        if (action != null && icon != null) {
            action.setImageBitmap(icon)
            action.setOnClickListener { listener.onActionClicked(this) }
        }
    }

    fun attach(
        activity: Activity,
        view: View?,
        themer: Themer,
        localiser: Localiser,
        openAtStart: Boolean,
        hint: String?,
        query: String?,
        listener: SearchListener
    ) = setup(activity, view, themer, localiser, openAtStart, hint, query, listener)

    /**
     * As attach, but each query reaches the listener only once the text has rested for
     * [delayMillis]; a newer text cancels the one still waiting. [hint] fills the field's hint.
     */
    fun attach(
        activity: Activity,
        view: View?,
        themer: Themer,
        localiser: Localiser,
        openAtStart: Boolean,
        delayMillis: Int,
        hint: String?,
        listener: SearchListener
    ) {
        val handler = Handler(Looper.getMainLooper())
        var waiting: Runnable? = null
        setup(activity, view, themer, localiser, openAtStart, hint, null, object : SearchListener() {
            override fun onQueryChanged(query: String) {
                waiting?.let { handler.removeCallbacks(it) }
                val next = Runnable { listener.onQueryChanged(query) }
                waiting = next
                handler.postDelayed(next, delayMillis.toLong())
            }

            override fun onSearchOpened() = listener.onSearchOpened()

            override fun onSearchClosed() = listener.onSearchClosed()

            override fun onSearchCleared() = listener.onSearchCleared()

            override fun onSearchSubmitted() = listener.onSearchSubmitted()

            override fun actionIcon(context: Context, themer: Themer) = listener.actionIcon(context, themer)

            override fun onActionClicked(searchableComponent: SearchableComponent) = listener.onActionClicked(searchableComponent)
        })
    }

    /** Empties the field, which reports an empty query. */
    fun clear() {
        field?.setText("")
    }

    /** Takes the focus from the field, which closes the search. */
    fun close() {
        field?.clearFocus()
    }

    private fun detach() {
        field?.let { input ->
            watcher?.let { input.removeTextChangedListener(it) }
            input.onFocusChangeListener = null
            input.setOnEditorActionListener(null)
        }
        field = null
        watcher = null
    }
}
