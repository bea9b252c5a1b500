/*
 * Shows a list of Registration contacts in a RecyclerView and opens AddContactModalActivity for
 * the row the user taps. Each row shows the name, the avatar, up to three optional text lines, and
 * a coloured badge for the contact's category. The badge colours and tinted icons are built once
 * when the adapter is created and shared by every row. onCreateViewHolder inflates and themes a
 * row once, and onBindViewHolder passes each position to bindContact, which overwrites every
 * per-row view because holders are recycled between positions.
 */
package app.contacts

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import agency.tango.android.avatarview.views.AvatarView
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.model.Registration
import io.aida.plato.R
import io.aida.plato.activities.my_contacts.AddContactModalActivity
import app.util.IntentBuilder
import app.util.ImageUtils
import app.util.StringUtils
import app.image.AvatarLoader
import java.util.Arrays

/**
 * The Level is used both to theme the rows and to pass on to the modal; featureId and exhibitorId
 * are only passed on to the modal.
 */
class ContactListAdapter(private val context: Context,
                         private val userContacts: List<Registration>,
                         private val level: Level,
                         private val featureId: String,
                         val exhibitorId: String?,
                         private val localiser: Localiser) : RecyclerView.Adapter<ContactListAdapter.ContactViewHolder>() {
    /**
     * Rows are bound from a copy of userContacts rather than from userContacts itself.
     */
    private var contacts: List<Registration>? = ArrayList(userContacts)

    /**
     * The inflater and Themer are created once per adapter and shared by all holders.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val styler: Themer = Themer(context, level)

    private val avatarLoader: AvatarLoader = AvatarLoader()

    /**
     * The same colour fills the badge background and tints its icon, so the two always match for a
     * category.
     */
    private val hotColor = styler.parseColor("#e74c3c")
    private val warmColor = styler.parseColor("#f1c40f")
    private val coldColor = styler.parseColor("#2980b9")

    /**
     * The tinted bitmaps are made once here, not on each bind, and all rows of the same category
     * use the same bitmap.
     */
    private val hotIcon = ImageUtils.tintedBitmap(context, R.drawable.fire, hotColor)
    private val warmIcon = ImageUtils.tintedBitmap(context, R.drawable.heat_wave, warmColor)
    private val coldIcon = ImageUtils.tintedBitmap(context, R.drawable.ic_ac_unit_24px, coldColor)

    override fun getItemCount(): Int {
        // This counts the snapshot, so contacts added to userContacts after construction are not
        // counted until a new adapter is made.
        return contacts!!.size
    }

    fun bindContact(holder: ContactViewHolder, position: Int) {
        // Reads from the snapshot list; the position must be within 0 until getItemCount().
        val contact = contacts!![position]
        val user = contact.user

        // update contact data held by the viewholder
        holder.contact = contact

        // set values
        holder.nameText.text = user.displayName
        // The display name is passed along with the photo URL on every bind, so a recycled avatar
        // view is reloaded for its new contact.
        avatarLoader.load(holder.avatar, user.photoUrl, user.displayName)

        // update title
        if (StringUtils.isPresent(user.status)) {
            // Visibility is set in both branches because a recycled holder may still be hidden or
            // shown from its previous contact.
            holder.titleText.visibility = View.VISIBLE
            holder.titleText.text = user.status
        } else {
            holder.titleText.visibility = View.GONE
        }

        // update company
        if (StringUtils.isPresent(user.designation)) {
            holder.companyText.visibility = View.VISIBLE
            holder.companyText.text = user.designation
        } else {
            holder.companyText.visibility = View.GONE
        }

        // update email
        if (StringUtils.isPresent(user.company)) {
            holder.emailText.visibility = View.VISIBLE
            holder.emailText.text = user.company
        } else {
            holder.emailText.visibility = View.GONE
        }

        // display or hide the divider
        if (position == contacts!!.size - 1) {
            // Only the last row drops its divider. For example, with 5 contacts, position 4 hides
            // it and positions 0 to 3 show it.
            holder.divider.visibility = View.GONE
        } else {
            holder.divider.visibility = View.VISIBLE
        }

        // update badge with category
        holder.badgeContainer.setVisibility(View.VISIBLE)
        // Category 1 maps to hot, 2 to warm and 3 to cold. Any other value, such as the -1 that
        // ContactScanFragment gives new contacts, hides the badge.
        if (contact.category == 1) {
            (holder.badgeContainer.background as GradientDrawable).setColor(hotColor)
            holder.badgeIcon.setImageBitmap(hotIcon)
            var text = localiser.translate("my_contacts.labels.hot")
            holder.badgeLabel.setText(text)
        } else if (contact.category == 2) {
            (holder.badgeContainer.background as GradientDrawable).setColor(warmColor)
            holder.badgeIcon.setImageBitmap(warmIcon)
            var text = localiser.translate("my_contacts.labels.warm")
            holder.badgeLabel.setText(text)
        } else if (contact.category == 3) {
            (holder.badgeContainer.background as GradientDrawable).setColor(coldColor)
            holder.badgeIcon.setImageBitmap(coldIcon)
            var text = localiser.translate("my_contacts.labels.cold")
            holder.badgeLabel.setText(text)
        } else {
            // This only hides the badge for this bind, because the badge is made visible again at
            // the start of every bind.
            holder.badgeContainer.setVisibility(View.GONE)
        }
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        this.bindContact(holder, position)
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val contactView = inflater.inflate(R.layout.item_contact, parent, false)
        return ContactViewHolder(contactView)
    }


    /**
     * Inner, so the holder can read the adapter's context, level, ids and styler when it is
     * clicked or themed.
     */
    inner class ContactViewHolder(rootView: View) : BaseViewHolder(rootView) {
        /**
         * Set by bindContact; openContactModal requires it to be non-null, so a click before the
         * first bind would throw.
         */
        var contact: Registration? = null
        var rootView: View = rootView
        var nameText: TextView = itemView.findViewById(R.id.name)
        var titleText: TextView = itemView.findViewById(R.id.title)
        var companyText: TextView = itemView.findViewById(R.id.company)
        var emailText: TextView = itemView.findViewById(R.id.email)
        var avatar: AvatarView = itemView.findViewById(R.id.avatar)
        var divider: View = itemView.findViewById(R.id.divider)
        var badgeContainer: RelativeLayout = itemView.findViewById(R.id.badge_container)
        var badgeView: View = itemView.findViewById(R.id.badge)
        var badgeIcon: ImageView = itemView.findViewById(R.id.badge_icon)
        var badgeLabel: TextView = itemView.findViewById(R.id.badge_label)

        init {

            // The listener is attached once per holder and reads contact when clicked, so it
            // always opens the record most recently bound.
            itemView.setOnClickListener { view ->
                openContactModal()
            }

            // Theming runs once per holder, since it does not depend on which contact is bound.
            styleViews()
        }

        private fun openContactModal() {
            val intent = Intent(context, AddContactModalActivity::class.java)
            // The extras are put through IntentBuilder on the same Intent object that is then
            // started; exhibitorId may be null.
            IntentBuilder(intent)
                    .level(level)
                    .put("contact", contact!!.toString())
                    .put("feature_id", featureId)
                    .put("exhibitor_id", exhibitorId)
                    .build()
            context.startActivity(intent)
        }

        fun styleViews() {
            val subViews = Arrays.asList(titleText, companyText, emailText)
            val primaryTextViews = Arrays.asList(nameText, badgeLabel)
            styler.themeViews(rootView, subViews, primaryTextViews)

            // The label and inner badge take the theme's primary colour, while badgeContainer
            // behind them is recoloured per category at bind time.
            badgeLabel.setTextColor(styler.primaryColor())
            divider.setBackgroundColor(styler.accentColor())
            (badgeView.background as GradientDrawable).setColor(styler.primaryColor())
        }
    }

}
