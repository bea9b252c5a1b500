/*
 * Shows per-feature item counts for one organisation the organiser manages. setupActivity finds
 * the organisation among the level's sub-organisations by the "organisation_id" extra and prepares
 * the list. onResume downloads the counts each time the screen returns and rebuilds the rows, one
 * "name: count" line per feature, in the organisation's feature order. applyTheme runs after
 * setupActivity, so binding is set by then.
 */
package io.aida.plato.activities.ticket_master

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.defaults.Level
import app.feature2.FeatureRepository
import app.feature2.ResultCallback
import app.feature2.SubOrganisationsService
import app.model.Community
import app.ui.binding.CardTextBinding
import app.ui.binding.ListTextBinding
import app.util.ToastUtils

/**
 * The organisation's numbers for the organiser: how many items each of its features holds, as
 * downloaded from the organisation's counts, one row per feature.
 */
class TMAnalyticsActivity : BaseTicketMasterActivity() {

    private lateinit var binding: ListTextBinding
    private lateinit var organisation: Community

    override fun setupActivity() {
        binding = ListTextBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        val orgId = intent.extras!!.getString("organisation_id")
        // first throws when no sub-organisation has the given id, so the extra must name one of
        // them.
        organisation = SubOrganisationsService(this, level().getId(), level()).organisations().first { it.id == orgId }
        binding.title.text = organisation.displayName
        binding.list.layoutManager = LinearLayoutManager(this)
    }

    override fun applyTheme() {
        super.applyTheme()
        themer().styleContainer(binding.container, ArrayList<Int>(), listOf(binding.title))
    }

    override fun onResume() {
        super.onResume()
        // Counts are loaded for a level built from the organisation's id, not for the level this
        // screen was opened with.
        FeatureRepository(this, Level.factory.fromId(organisation.id)).loadCounts(object : ResultCallback<Any>() {
            override fun onSuccess(result: Any) {
                @Suppress("UNCHECKED_CAST")
                val counts = result as Map<String, Number>
                // A feature absent from the counts shows 0: counts {"f1": 5} with features Talks
                // (id f1) and Maps (id f2) give "Talks: 5" and "Maps: 0".
                val rows = organisation.organisation.features.map { feature ->
                    feature.getName() + ": " + (counts[feature.id] ?: 0)
                }
                // A new adapter replaces the old one on every successful load.
                binding.list.adapter = RowAdapter(rows)
            }

            override fun onFailure(errors: List<*>?) {
                ToastUtils.show(this@TMAnalyticsActivity, "Loading failed")
            }
        })
    }

    private inner class RowAdapter(private val rows: List<String>) : RecyclerView.Adapter<RowAdapter.Holder>() {

        inner class Holder(val binding: CardTextBinding) : RecyclerView.ViewHolder(binding.root)

        override fun getItemCount(): Int = rows.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(CardTextBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.binding.messageText.text = rows[position]
            themer().styleCard(holder.binding.root, listOf(holder.binding.messageText), ArrayList<Int>())
        }
    }
}
