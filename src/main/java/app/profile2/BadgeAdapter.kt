/*
 * Lists badges as icon-and-title rows and, when assignment is enabled, lets a tap assign the
 * tapped badge to a chosen user. Binding loads each badge's image or a placeholder and applies the
 * theme to the title. Holders created while canAssign is true get a click listener that opens a
 * confirmation dialog with a reason field. Confirming sends the user, the badge and the typed
 * reason through BadgeRemote, shows a toast, and on success posts the returned Speaker on the
 * default EventBus. canAssign must be set before rows are created, and selectedUser before a row
 * is tapped.
 */
package app.profile2

import io.aida.plato.R

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.comments.list.ItemTypePair
import app.defaults.Level
import org.greenrobot.eventbus.EventBus
import app.feature2.BadgeRemote
import app.feature2.ResultCallback
import app.image.ImageLoader
import app.model.Badge
import app.model.BadgeList
import app.model.Speaker
import app.util.StringUtils
import app.util.ToastUtils

class BadgeAdapter(private val context: Context, private val badges: BadgeList, private val level: Level) :
    RecyclerView.Adapter<BadgeAdapter.BadgeViewHolder>() {

    private val labels = Localiser(context, level)
    private val inflater = LayoutInflater.from(context)
    private val styler = Themer(context, level)

    /**
     * Read only when a view holder is constructed, so turning it on after rows exist leaves those
     * rows without a click listener until new holders are created.
     */
    var canAssign = false
    /**
     * Must be non-null before a row is tapped, because the dialog title and the confirm handler
     * both dereference it with !!, which would throw.
     */
    var selectedUser : Speaker? = null

    override fun getItemCount(): Int {
        return badges.size
    }

    override fun onBindViewHolder(holder: BadgeViewHolder, position: Int) {
        holder.badge = badges[position]
        // An empty image URL shows the help-outline placeholder instead of attempting a load.
        if (StringUtils.isNotEmpty(holder.badge!!.imageUrl)) {
            ImageLoader.load(holder.icon, holder.badge!!.imageUrl)
        } else {
            ImageLoader.showPlaceholder(holder.icon, R.drawable.ic_sharp_help_outline_24)
        }
        holder.titleView.text = holder.badge!!.title
        holder.styleItem()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BadgeViewHolder {
        val v = inflater.inflate(R.layout.sf_view_badge_icon, parent, false)
        return BadgeViewHolder(v)
    }

    inner class BadgeViewHolder(view: View) : BaseViewHolder(view) {
        val icon: ImageView = itemView.findViewById<ImageView>(R.id.imageView)!!
        val titleView: TextView = itemView.findViewById<TextView>(R.id.textView)!!
        var badge: Badge? = null

        init {
            if(canAssign) {
                itemView.setOnClickListener { view ->
                    showAssignDialog(this@BadgeAdapter, this@BadgeViewHolder, view)
                }
            }
        }

        private fun onNoClicked(di: DialogInterface, i: Int) {
        }

        private fun onConfirmClicked(text: EditText, adapter: BadgeAdapter, holder: BadgeViewHolder, di: DialogInterface, i: Int) {
            val message = text.text.toString()
            val remote = BadgeRemote(adapter.context, adapter.level)
            val w = adapter.selectedUser
            val b = holder.badge
            // Both user and badge are forced non-null here, and the badge is only set by
            // onBindViewHolder, so this relies on the row having been bound.
            remote.assignBadge(w!!, b!!, message, object: ResultCallback<Any>() {
                override fun onError(errors: List<String>?) {
                    val msg = adapter.labels.getString2("badge_assignment.message.error")
                    ToastUtils.showError(adapter.context, msg)
                }

                override fun onResult(data: Any) {
                    // The result is cast to Speaker, so a result of any other type throws here and
                    // never reaches the success path.
                    handleSuccess(data as Speaker)
                }

                fun handleSuccess(data: Speaker) {
                    val msg = adapter.labels.getString2("badge_assignment.message.success")
                    ToastUtils.showSuccess(adapter.context, msg)

                    // Any EventBus subscriber for ItemTypePair receives the updated speaker's
                    // string form, tagged with the Speaker type name.
                    EventBus.getDefault().post(ItemTypePair(data.toString(), Speaker.CREATOR.typeName))
                }
            })
        }

        private fun showAssignDialog(adapter: BadgeAdapter, holder: BadgeViewHolder, view: View) {
            val builder = AlertDialog.Builder(adapter.context)

            val dialogLayout = LayoutInflater.from(adapter.context).inflate(R.layout.sf_view_badge_assignment, null)
            builder.setView(dialogLayout)

            val titleField = dialogLayout.findViewById<View>(R.id.textViewMessage) as TextView
            val text = dialogLayout.findViewById<View>(R.id.input) as EditText

            // Setup text
            text.hint = adapter.labels.getString2("badge_assignment.labels.reason")
            adapter.styler.styleViews(dialogLayout, listOf(titleField), ArrayList())
            adapter.styler.styleInputs(listOf(text))
            titleField.text = "${adapter.labels.getString2("badge_assignment.message.confirm")} ${adapter.selectedUser!!.displayName}"
            text.alpha = 0.8f

            builder.setPositiveButton(adapter.labels.getString2("badge_assignment.labels.yes")) { dialog, which ->
                onConfirmClicked(text, adapter, holder, dialog, which)
            }
            // Declining only closes the dialog, because onNoClicked does nothing, so no request is
            // sent.
            builder.setNegativeButton(adapter.labels.getString2("badge_assignment.labels.no"), ::onNoClicked)

            val dialog = builder.create()
            dialog.show()

            text.requestFocus()
            text.requestFocus()
        }

        fun styleItem() {
            styler.styleViews(itemView, listOf(titleView), ArrayList())
        }
    }
}
