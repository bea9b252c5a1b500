/*
 * Shows CreatePollFragment inside a bottom sheet and passes its own arguments on to it. It
 * dismisses itself when an ItemTypeRecord event of Poll.TYPE names the same item as its "item_id"
 * argument. EventBus registration starts in onViewCreated and ends in onDestroyView.
 */
package poll

import io.aida.plato.R

import android.os.Bundle
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.view.View
import app.chat.ui.BaseBottomSheetFragment
import app.model.Poll
import app.comments.list.ItemTypeRecord

class PollEditDialog : BaseBottomSheetFragment() {

    private var pollItemId: String? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_create_poll
    }

    override fun onInitView() {
        showContent()
        val fm = childFragmentManager

        val transaction = fm.beginTransaction()
        val fragment = CreatePollFragment()
        // The same Bundle is handed on, so the child's required "feature_id" comes from this
        // dialog's arguments.
        fragment.arguments = arguments
        pollItemId = arguments?.getString("item_id")
        transaction.replace(R.id.edit_poll_content, fragment).commit()
        fragment.loadContent()
    }

    override fun onPageShown() {

    }

    override fun onContentAdded() {
    }

    override fun setupListeners() {

    }

    override fun onDestroyView() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ItemTypeRecord) {
        var type: String? = null
        // For example, an event with type Poll.TYPE and item "42" dismisses a dialog opened with
        // item_id "42"; an event of any other type gives null and is ignored.
        type = if (event.type == Poll.TYPE) event.item else null
        if (type != null && type == pollItemId) {
            dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        org.greenrobot.eventbus.EventBus.getDefault().register(this)
    }
}
