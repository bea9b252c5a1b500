/*
 * Builds the downloads tab of an exhibitor screen: it themes the recycler view, fills it with the
 * exhibitor's documents through DocumentAdapter in a vertical list, then themes and labels the
 * title. show runs these steps at most once per instance, so later calls keep the existing
 * adapter.
 */
package app.exhibitor

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import app.booths.DocumentAdapter
import app.booths.ExhibitorFragment
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.model.Exhibitor
import app.ui.binding.TextRecyclerBinding

class ExhibitorDownloadsPage(private val activity: Activity,
                             private val fragment: ExhibitorFragment,
                             private val level: Level,
                             private val binding: TextRecyclerBinding,
                             private val themer: Themer,
                             private val localiser: Localiser,
                             private val exhibitor: Exhibitor) {

    /**
     * Set to true on the first show call and never reset, which is what limits the setup to one
     * run.
     */
    private var initialized = false

    fun show() {
        if (!initialized) {
            initialized = true
            themeList()
            setupDownloads()
            cleanup()
        }
    }

    private fun cleanup() {}

    private fun setupDownloads() {
        val layoutManager = LinearLayoutManager(activity)
        val adapter = DocumentAdapter(activity, exhibitor.documents, level)
        binding.exhibitorDownloadsList.layoutManager = layoutManager
        // The hint lets RecyclerView skip relayout of the list view itself when items change,
        // since its size does not depend on its contents.
        binding.exhibitorDownloadsList.setHasFixedSize(true)
        binding.exhibitorDownloadsList.adapter = adapter
        // Only the title view is themed here; the list itself was themed earlier by themeList.
        themer.applyTheme(emptyList<Any>(), listOf(binding.titleText))
        binding.titleText.text = localiser.getString2("booth.labels.downloads")
    }

    private fun themeList() {
        themer.applyTo(binding.exhibitorDownloadsList)
    }
}
