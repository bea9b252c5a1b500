/*
 * Lists the venue locations of one managed organisation and stores the one tapped. setupActivity
 * resolves the organisation from the "organisation_id" extra among the level's sub-organisations
 * and fills the list once. Each row's tap calls select, which saves the location id and closes the
 * screen.
 */
package io.aida.plato.activities.ticket_master

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.defaults.Level
import app.defaults.PermissionChecker
import app.feature2.SubOrganisationsService
import app.model.Community
import app.model.Venue3
import app.ui.binding.CardTextBinding
import app.ui.binding.ListTextBinding

/**
 * Picks the venue location the organiser scans tickets at, for the organisation in the
 * "organisation_id" extra. The choice is kept per organisation (its own level); a tap stores it and
 * closes the screen.
 */
class TMSelectLocationActivity : BaseTicketMasterActivity() {

    private lateinit var binding: ListTextBinding
    private lateinit var organisation: Community

    override fun setupActivity() {
        binding = ListTextBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        val orgId = intent.extras!!.getString("organisation_id")
        // first throws if the id matches no sub-organisation.
        organisation = SubOrganisationsService(this, level().getId(), level()).organisations().first { it.id == orgId }
        binding.title.text = organisation.displayName
        binding.list.layoutManager = LinearLayoutManager(this)
        // The list is built once, from the locations held at creation; it is not reloaded on
        // resume.
        binding.list.adapter = LocationAdapter(organisation.locations)
    }

    override fun applyTheme() {
        super.applyTheme()
        themer().styleContainer(binding.container, ArrayList<Int>(), listOf(binding.title))
    }

    private fun select(location: Venue3) {
        // The level is built from the organisation id rather than taken from this screen's
        // level().
        PermissionChecker.storeSelectedLocationId(this, Level.factory.fromId(organisation.id), location.id)
        finish()
    }

    private inner class LocationAdapter(private val locations: List<Venue3>) : RecyclerView.Adapter<LocationAdapter.Holder>() {

        inner class Holder(val binding: CardTextBinding) : RecyclerView.ViewHolder(binding.root)

        override fun getItemCount(): Int = locations.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(CardTextBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val location = locations[position]
            // A location without a title shows as an empty row that can still be tapped.
            holder.binding.messageText.text = location.title ?: ""
            themer().styleCard(holder.binding.root, listOf(holder.binding.messageText), ArrayList<Int>())
            // The listener is set on each bind, so a recycled row always selects the location it
            // currently shows.
            holder.binding.root.setOnClickListener { select(location) }
        }
    }
}
