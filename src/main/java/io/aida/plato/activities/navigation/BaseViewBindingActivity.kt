/*
 * Lets a screen use a typed view binding for its sheet content. inflateContent stores the result
 * of createBinding, and getLayoutResId always throws, so the base class's layout-id inflation is
 * never reached. The binding exists only after onCreate calls inflateContent.
 */
package io.aida.plato.activities.navigation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.viewbinding.ViewBinding

abstract class BaseViewBindingActivity<T : ViewBinding> : BaseBottomSheetActivity() {

    protected lateinit var binding: T

    // The same binding, under the name some screens use.
    protected val inflatedBinding: T
        get() = binding

    abstract fun createBinding(layoutInflater: LayoutInflater, parent: ViewGroup): T

    override fun inflateContent(layoutInflater: LayoutInflater, parent: ViewGroup): View {
        binding = createBinding(layoutInflater, parent)
        return binding.root
    }

    @LayoutRes
    final override fun getLayoutResId(): Int =
        throw UnsupportedOperationException("Use getInflatedView() instead")
}
