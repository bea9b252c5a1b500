/*
 * Lists a speaker's profile fields, which are Rule items, in a RecyclerView. Each field is shown
 * as one of three row kinds, chosen by the rule's state against an Organisation that is loaded
 * once when the adapter is built. State 0 gives a link row that opens the value as a web link when
 * tapped. State 1 gives a phone row that opens the dialer. Any other state gives a read-more text
 * row. onBindViewHolder stores the rule in the holder and then calls its bind, and click handlers
 * read that stored rule when the tap happens.
 */
package app.profile2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseViewHolder
import app.picker.HostFragment
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.defaults.openWebLink
import app.feature2.FeatureRepository
import app.model.Organisation
import app.model.Rule
import app.model.RuleList
import app.model.Speaker
import app.util.ImageUtils
import io.aida.plato.R
import io.aida.plato.utils.ReadMoreTextView

class ProfileFieldsAdapter(private val activity: Activity,
                           private val displayProfileFields: RuleList,
                           private val level: Level,
                           private val themer: Themer,
                           private val localiser: Localiser,
                           private val user: Speaker,
                           private val fragment: HostFragment
) : RecyclerView.Adapter<ProfileFieldsAdapter.FieldViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(activity)
    /**
     * This is loaded a single time at construction. The same Organisation then drives row type,
     * label and value formatting for every row, so later changes to it are not seen by this
     * adapter.
     */
    private val formatter: Organisation = FeatureRepository(activity, level).loadOrganisation()
    /**
     * The icons are tinted once with the accent colour and each bitmap is shared by every link or
     * phone row, instead of being tinted per row.
     */
    private val linkIcon = ImageUtils.tintedBitmap(activity, R.drawable.ic_baseline_link_24, themer.accentColor)
    private val phoneIcon = ImageUtils.tintedBitmap(activity, R.drawable.ic_baseline_phone_iphone_24, themer.accentColor)

    override fun getItemCount(): Int {

        return displayProfileFields.size
    }

    /**
     * For example, a rule whose stateFor returns 1 becomes a PhoneViewHolder, and any result other
     * than 0 or 1 falls through to the read-more row.
     */
    override fun getItemViewType(position: Int): Int {
        val rule = displayProfileFields[position]
        return rule.stateFor(this.formatter)
    }

    fun bindItem(holder: FieldViewHolder, position: Int) {
        // The item must be set before bind(), because bind and the click handlers all read item.
        holder.item = this.displayProfileFields[position]
        holder.bind()
    }

    override fun onBindViewHolder(holder: FieldViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): FieldViewHolder{
        // Link and phone rows inflate the same layout. They differ only in icon, label colour and
        // click action.
        return when(type){
            0 -> LinkViewHolder(inflater.inflate(R.layout.list_item_track, parent, false))
            1 -> PhoneViewHolder(inflater.inflate(R.layout.list_item_track, parent,false))
            else -> ReadMoreViewHolder(inflater.inflate(R.layout.list_item_read_more, parent, false))
        }
    }

    /**
     * This is the common base for the three row kinds. item holds the rule currently bound to the
     * row, and subclasses render it in bind().
     */
    inner abstract class FieldViewHolder(itemView: View): BaseViewHolder(itemView){
        var item: Rule? = null

        abstract fun bind()
    }

    inner class LinkViewHolder(itemView: View): FieldViewHolder(itemView){
        private val label = itemView.findViewById<TextView>(R.id.label)!!
        private val value = itemView.findViewById<TextView>(R.id.value)!!
        private val icon = itemView.findViewById<ImageView>(R.id.icon)!!

        init {
            // The listener is set once per holder but reads item at tap time, so a recycled row
            // opens the link of the rule it currently shows. Nothing happens if item or its value
            // is null.
            itemView.setOnClickListener {
                openLink(this, this@ProfileFieldsAdapter, it)
            }
            this.applyTheme()
        }

        private fun openLink(holder: LinkViewHolder, adapter: ProfileFieldsAdapter, view: View){
            holder.item?.value?.let { openWebLink(it, adapter.activity) }
        }

        override fun bind() {
            label.text = item?.labelFor(formatter, localiser)
            value.text = item?.formatValue(formatter)
        }

        override fun applyTheme(){
            themer.applyViewTheme(itemView, listOf(label, value), arrayListOf())
            label.setTextColor(themer.accentColor)
            icon.setImageBitmap(linkIcon)
        }
    }

    inner class PhoneViewHolder(itemView: View):FieldViewHolder(itemView){
        private val label = itemView.findViewById<TextView>(R.id.label)!!
        private val value = itemView.findViewById<TextView>(R.id.value)!!
        private val icon = itemView.findViewById<ImageView>(R.id.icon)!!

        init {
            this.applyTheme()
            itemView.setOnClickListener {
                dialNumber(this, this@ProfileFieldsAdapter, it)
            }
        }

        private fun dialNumber(holder: PhoneViewHolder, adapter: ProfileFieldsAdapter, view: View){
            holder.item?.let {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${it.value}"))
                adapter.activity.startActivity(dialIntent)
            }
        }

        override fun bind() {
            label.text = this.item?.labelFor(formatter, localiser)
            value.text = this.item?.formatValue(formatter)
        }

        override fun applyTheme(){
            themer.applyViewTheme(itemView, listOf(label, value), arrayListOf())
            label.setTextColor(themer.accentColor)
            icon.setImageBitmap(phoneIcon)
        }
    }

    inner class ReadMoreViewHolder(itemView: View): FieldViewHolder(itemView){
        private val label = itemView.findViewById<TextView>(R.id.label)!!
        private val value = itemView.findViewById<ReadMoreTextView>(R.id.value)!!

        init {
            this.applyTheme()
        }

        override fun bind() {
            label.text = this.item?.labelFor(formatter, localiser)
            value.text = this.item?.formatValue(formatter)
        }

        override fun applyTheme(){
            themer.applyViewTheme(itemView, listOf(label, value), arrayListOf())
            // The read-more control is set up once per holder in init, with its caption taken from
            // the localiser, so every rule recycled into this holder shares that setup.
            value.setReadMore(localiser.getString2("global.labels.read_more"), themer.accentColor, 6)
        }
    }
}
