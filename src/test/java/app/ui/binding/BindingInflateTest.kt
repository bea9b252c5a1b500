/*
 * Inflates the list screen's view binding under the app theme and checks that its fields point at
 * views inside the inflated root.
 */
package app.ui.binding

import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import org.robolectric.RuntimeEnvironment
import io.aida.plato.R
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BindingInflateTest {
    /**
     * Wrapping the application in AppTheme gives the layout's views the theme attributes they
     * read.
     */
    private val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))

    @Test
    fun listScreenBindsTheViewsOfItsLayout() {
        val binding = AppBarListBinding.inflate(inflater)
        // The recycler view must sit two levels below root, while the app bar sits directly in it.
        assertSame(binding.root, binding.recyclerView.parent.parent)
        assertSame(binding.root, binding.appBar.parent)
    }
}
