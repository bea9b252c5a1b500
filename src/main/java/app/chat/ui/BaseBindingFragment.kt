/*
 * Fragment base whose content comes from a view binding: createView keeps inflateBinding's result
 * in binding and returns its root for the base to add.
 */
package app.chat.ui

import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding

abstract class BaseBindingFragment<T : ViewBinding>: BaseFragment() {

    protected lateinit var binding: T

    /** The binding, under the name some screens use. */
    protected val activeBinding: T
        get() = binding

    abstract fun inflateBinding(layoutInflater: LayoutInflater) : T

    /**
     * False until createView has run; reading binding before then throws, so callers can check
     * this first.
     */
    protected fun hasBinding() : Boolean {
        return ::binding.isInitialized
    }

    override fun createView(layoutInflater: LayoutInflater): View {
        binding = inflateBinding(layoutInflater)
        return binding.root
    }

    final override fun getLayoutId(): Int {
        throw UnsupportedOperationException("Use getInflatedView() instead")
    }

}
