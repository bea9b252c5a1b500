package app.home_screen

import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseBindingFragment
import app.ui.binding.FragmentUserListBinding

/**
 * The search screen opened from the home screen in SearchModalActivity. The results list is
 * shown with SearchResultsAdapter once results exist.
 */
class SearchFragment : BaseBindingFragment<FragmentUserListBinding>() {

    override fun inflateBinding(layoutInflater: LayoutInflater): FragmentUserListBinding {
        return FragmentUserListBinding.inflate(layoutInflater)
    }

    override fun onInitView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        revealContent()
    }

    override fun applyTheme() {
        themer.applyTheme(requireView())
    }
}
