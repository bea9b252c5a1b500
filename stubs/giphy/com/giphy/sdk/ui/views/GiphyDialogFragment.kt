// Stand-in for com.giphy.sdk.ui.views.GiphyDialogFragment (the GIF SDK is not served by the package
// registry): the GIF picker. There is no GIF service here, so it shows an empty sheet and nothing is
// chosen unless a test calls pickForTest, which hands a Media to the open picker's listener as a pick
// would, and closes it. Closing tells the listener onDismissed.
package com.giphy.sdk.ui.views

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import com.giphy.sdk.core.models.Media
import com.giphy.sdk.ui.GPHContentType
import com.giphy.sdk.ui.GPHSettings

class GiphyDialogFragment : DialogFragment() {
    interface GifSelectionListener {
        fun onGifSelected(media: Media, searchTerm: String?, selectedContentType: GPHContentType)

        fun onDismissed(selectedContentType: GPHContentType)

        fun didSearchTerm(term: String) {}
    }

    var gifSelectionListener: GifSelectionListener? = null
    private var settings = GPHSettings()

    private val selectedContentType: GPHContentType
        get() = settings.mediaTypeConfig.firstOrNull() ?: GPHContentType.gif

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val sheet = FrameLayout(inflater.context)
        sheet.minimumHeight = (240 * inflater.context.resources.displayMetrics.density).toInt()
        return sheet
    }

    override fun onStart() {
        super.onStart()
        open.remove(this)
        open.add(this)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        open.remove(this)
        gifSelectionListener?.onDismissed(selectedContentType)
    }

    override fun onDestroy() {
        open.remove(this)
        super.onDestroy()
    }

    companion object {
        private val open = mutableListOf<GiphyDialogFragment>()

        @JvmStatic
        fun newInstance(settings: GPHSettings? = null, apiKey: String? = null): GiphyDialogFragment {
            val fragment = GiphyDialogFragment()
            if (settings != null) fragment.settings = settings
            return fragment
        }

        /**
         * Not in the real SDK: picks [media] in the picker opened last, as a user would, and closes it.
         * Call on the main thread. Returns false when no picker is open.
         */
        @JvmStatic
        fun pickForTest(media: Media, searchTerm: String? = null): Boolean {
            val picker = open.lastOrNull() ?: return false
            picker.gifSelectionListener?.onGifSelected(media, searchTerm, picker.selectedContentType)
            picker.dismissAllowingStateLoss()
            return true
        }
    }
}
