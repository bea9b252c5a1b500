package io.aida.plato.activities.navigation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.viewbinding.ViewBinding

abstract class BaseViewBindingActivity : BaseBottomSheetActivity() {

    protected lateinit var binding: ViewBinding

    abstract fun createBinding(layoutInflater: LayoutInflater, parent: ViewGroup): ViewBinding

    override fun inflateContent(layoutInflater: LayoutInflater, parent: ViewGroup): View {
        // This runs inside the parent's onCreate, so the binding is usable once super.onCreate
        // returns.
        binding = createBinding(layoutInflater, parent)
        return binding.root
    }

    @get:LayoutRes
    final override val layoutResId: Int
        get() = throw UnsupportedOperationException("Use getInflatedView() instead")
}
