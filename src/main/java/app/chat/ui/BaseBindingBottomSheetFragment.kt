/*
 * Bottom-sheet base whose content comes from a view binding: createView keeps inflateBinding's
 * result in binding and returns its root, so getLayoutId is never reached.
 */
package app.chat.ui

import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding

abstract class BaseBindingBottomSheetFragment<T : ViewBinding>: BaseBottomSheetFragment() {

    protected lateinit var binding: T

    abstract fun inflateBinding(layoutInflater: LayoutInflater) : T

    override fun createView(layoutInflater: LayoutInflater): View {
        binding = inflateBinding(layoutInflater)
        return binding.root
    }

    final override fun getLayoutId(): Int {
        throw UnsupportedOperationException("Use getInflatedView() instead")
    }

}
