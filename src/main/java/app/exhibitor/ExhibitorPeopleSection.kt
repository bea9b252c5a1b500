/*
 * Builds the exhibitor's people section. The first bind() sets a themed, localised title and fills
 * a vertical RecyclerView with a ConnectionsAdapter over exhibitor.users. Later bind() calls do
 * nothing because of the initialized flag, and onBound is an empty hook called last.
 */
package app.exhibitor

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import app.booths.ExhibitorFragment
import app.chat.ui.Themer
import app.chat.ui.Localiser
import app.defaults.Level
import app.model.Exhibitor
import app.profile2.ConnectionsAdapter
import app.ui.binding.PeopleSectionBinding

class ExhibitorPeopleSection(
    private val activity: Activity,
    private val fragment: ExhibitorFragment,
    private val featureId: String,
    private val level: Level,
    private val binding: PeopleSectionBinding,
    private val themer: Themer,
    private val localiser: Localiser,
    private val exhibitor: Exhibitor,
) {
    private var initialized = false

    private fun onBound() {}

    private fun setUpRecycler() {
        val linearLayoutManager = LinearLayoutManager(activity)
        val recyclerView = binding.recyclerView
        // The adapter gets exhibitor.users as it is at bind time; nothing here refreshes it later.
        val adapter = ConnectionsAdapter(activity, level, exhibitor.users, false, true)
        recyclerView.layoutManager = linearLayoutManager
        // setHasFixedSize(true) tells RecyclerView that changes to the adapter's items do not
        // change the view's own size.
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.adapter = adapter
    }

    private fun showHeader() {
        themer.styleTexts(
            emptyList(),
            listOf(binding.title)
        )
        binding.title.text = localiser.getString("booth.labels.people")
    }

    fun bind() {
        if (!initialized) {
            initialized = true
            showHeader()
            setUpRecycler()
            onBound()
        }
    }
}
