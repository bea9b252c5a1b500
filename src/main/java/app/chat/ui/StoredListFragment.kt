package app.chat.ui

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.feature2.EventsCallback
import app.feature2.ResultCallback
import app.remote.feature.HttpApiClient
import app.ui.binding.FragmentUserListBinding

/**
 * A tab that lists a feature's items, of the list type [type]: the stored list shows first; the
 * server's answer replaces it. Subclasses give the feature to ask and put each list into their adapter.
 */
abstract class StoredListFragment<T : Collection<*>>(private val type: Class<T>) : BaseBindingFragment<FragmentUserListBinding>() {

    /** The feature whose stored list and server list this tab shows. */
    protected abstract fun feature(): HttpApiClient

    /** Puts [result] into the list that shows. */
    protected abstract fun show(result: T)

    override fun inflateBinding(layoutInflater: LayoutInflater): FragmentUserListBinding {
        return FragmentUserListBinding.inflate(layoutInflater)
    }

    override fun onInitView() {
        val feature = feature()
        binding.loader.visibility = View.VISIBLE
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        feature.loadAsync(object : EventsCallback<Any?>(this) {
            override fun onResult(success: Boolean, result: Any?) {
                if (success && type.isInstance(result) && type.cast(result).isNotEmpty()) shown(type.cast(result))
            }
        })
        feature.requestEmpty(object : ResultCallback<Any?>() {
            override fun onError(errors: List<String>?) {
                if (isAttached()) binding.loader.visibility = View.GONE
            }

            override fun onSuccess(result: Any?) {
                if (type.isInstance(result)) shown(type.cast(result))
            }
        })
    }

    override fun applyTheme() {
        themer.applyTheme(requireView())
    }

    private fun shown(result: T) {
        if (!isAttached()) return
        binding.loader.visibility = View.GONE
        show(result)
        revealContent()
    }
}
