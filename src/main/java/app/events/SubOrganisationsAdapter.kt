/*
 * Lists a container's events as cover cards, one per entry of organisations. A tap closes the
 * search, if one was given, and starts PreSplashActivity with the event's level.
 */
package app.events

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.defaults.Level
import app.model.ContainerList
import app.model.Organisation
import app.search.SearchableComponent
import app.ui.binding.CoverCardBinding
import app.util.IntentBuilder
import io.aida.plato.activities.container.splash.PreSplashActivity

/**
 * The events of a container as cover cards: name and date line over the event's cover. A tap
 * switches into the event (PreSplashActivity with its level); a search result also closes the
 * search.
 */
class SubOrganisationsAdapter(
    private val context: Context,
    private val organisations: ContainerList,
    private val level: Level? = null,
    private val featureId: String? = null,
    private val searchableComponent: SearchableComponent? = null
) : RecyclerView.Adapter<SubOrganisationsAdapter.Holder>() {

    /**
     * Holds the inflated card binding, so onBindViewHolder reaches its views without finding them
     * again.
     */
    class Holder(val binding: CoverCardBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int = organisations.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(CoverCardBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val organisation = organisations[position]
        // An event with no name falls back to its code, so the title is never left empty just
        // because the name is missing.
        holder.binding.title.text = organisation.name ?: organisation.code
        holder.binding.subtitle.text = organisation.code
        holder.binding.coverImage.setCover(organisation.storeConfig.coverUrl)
        // The listener captures the event bound at this point, so a recycled card opens whichever
        // event it now shows.
        holder.binding.card.setOnClickListener { open(organisation) }
    }

    private fun open(organisation: Organisation) {
        // Closing the search first means a tap on a search result leaves no open search behind the
        // new screen.
        searchableComponent?.close()
        val intent = Intent(context, PreSplashActivity::class.java)
        // The level travels as a JSON string under "level" for PreSplashActivity to read.
        IntentBuilder(intent).put("level", organisation.level().toJsonString()).build()
        context.startActivity(intent)
    }
}
