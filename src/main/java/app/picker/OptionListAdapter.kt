/*
 * Shows an editable list of options in a RecyclerView, where each row can be moved up, moved down
 * or deleted while controls are shown. The adapter and its inner view holder share the options
 * list: the holder's button handlers change it in place through moveItem or removeAt, and the
 * adapter then notifies RecyclerView so the affected rows rebind. onItemMove lets ItemTouchAdapter
 * callers reorder rows through the same moveItem path. Each holder remembers the position it was
 * last bound at, and its handlers act on that row.
 */
package app.picker

import io.aida.plato.R

import app.common.ItemTouchAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Themer
import app.defaults.Level
import app.ui.binding.OptionsBinding
import app.model.OptionList
import app.util.ImageUtils

internal class OptionListAdapter(context: Context,
                                 level: Level,
                                 private var options: OptionList,
                                 private var showControls: Boolean) :
   RecyclerView.Adapter<OptionListAdapter.OptionViewHolder>(), ItemTouchAdapter {
   private val themer: Themer
   private val inflater: LayoutInflater
   private val context: Context

   /**
    * Besides the move animation, both touched rows are rebound so their up/down dimming matches
    * the new order; moving 0 to 1 makes the former second row first, so its up button must turn
    * dimmed and disabled.
    */
   private fun moveItem(from: Int, to: Int) {
      val option = options.removeAt(from)
      options.add(to, option)
      notifyItemMoved(from, to)
      notifyItemChanged(from)
      notifyItemChanged(to)
   }

   /**
    * Returns the same list the adapter changes, so reorders and deletions show up in it.
    */
   fun getOptions(): OptionList {
      return options
   }

   /**
    * Replaces the list and the control flag together and rebinds every row, since both affect how
    * each row looks.
    */
   fun updateOptions(options: OptionList, showControls: Boolean) {
      this.options = options
      this.showControls = showControls
      notifyDataSetChanged()
   }

   override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
      moveItem(fromPosition, toPosition)
      return true
   }

   override fun onItemDismiss(position: Int, direction: Int) {
      TODO("Not yet implemented")
   }

   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
      val binding = OptionsBinding.inflate(inflater, parent, false)
      return OptionViewHolder(binding)
   }

   override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
      // Stores the bound position so the holder's click handlers act on this row.
      holder.setPosition(position)
      (holder.binding as OptionsBinding).text.setText(options[position].text)
      // Rows at the ends get a dimmed, disabled button: with 3 items, row 0 dims up and row 2 dims
      // down.
      if (showControls) {
         (holder.binding as OptionsBinding).downButton.visibility = View.VISIBLE
         (holder.binding as OptionsBinding).upButton.visibility = View.VISIBLE
         (holder.binding as OptionsBinding).deleteButton.visibility = View.VISIBLE
         (holder.binding as OptionsBinding).upButton.alpha =
            (if (position == 0) 0.3f else 1.0f)
         (holder.binding as OptionsBinding).upButton.isEnabled = position != 0
         (holder.binding as OptionsBinding).downButton.alpha = (if (position == itemCount - 1) 0.3f else 1.0f)
         (holder.binding as OptionsBinding).downButton.isEnabled = position != itemCount - 1
      } else {
         (holder.binding as OptionsBinding).downButton.visibility = View.GONE
         (holder.binding as OptionsBinding).upButton.visibility = View.GONE
         (holder.binding as OptionsBinding).deleteButton.visibility = View.GONE
      }
   }

   override fun getItemCount(): Int {
      return options.size
   }

   internal inner class OptionViewHolder(binding: OptionsBinding) :
      BaseBindingViewHolder<OptionsBinding>(binding) {
      /**
       * Position last set by onBindViewHolder; zero until the first bind.
       */
      private var position = 0
      /**
       * Colours the container, text and all three button icons from the shared themer, with the
       * background drawn at 10% opacity; called once per holder from init.
       */
      fun bindTheme() {
         val b = binding as OptionsBinding
         themer.applyTo(b.optionContainer,
            listOf(b.text),
            ArrayList())
         b.background.setBackgroundColor(themer.backgroundColor())
         b.background.alpha = 0.1f
         b.upButton.setImageBitmap(ImageUtils.tintedBitmap(context,
            R.drawable.chevron_up,
            themer.backgroundColor()))
         b.downButton.setImageBitmap(ImageUtils.tintedBitmap(context,
            R.drawable.chevron_down,
            themer.backgroundColor()))
         themer.tintViews(themer.backgroundColor(),
            listOf(b.upButton, b.downButton))
         b.deleteButton.setImageBitmap(ImageUtils.tintedBitmap(context,
            R.drawable.delete,
            themer.backgroundColor()))
      }

      init {
         bindTheme()
         // The bounds checks keep moves within 0 to size - 1.
         binding.upButton.setOnClickListener { v: View? ->
            if (position > 0) {
               moveItem(position, position - 1)
            }
         }
         binding.downButton.setOnClickListener { v: View? ->
            if (position < options.size - 1) {
               moveItem(position, position + 1)
            }
         }
         binding.deleteButton.setOnClickListener { v: View? ->
            options.removeAt(position)
            // Rebinds all rows so every holder's stored position and end-button state follow the
            // shortened list.
            notifyDataSetChanged()
         }
      }
      fun setPosition(position: Int) {
         this.position = position
      }
   }

   /**
    * The themer is built once from context and level and shared by all holders.
    */
   init {
      inflater = LayoutInflater.from(context)
      this.context = context
      themer = Themer(context, level)
   }


}
