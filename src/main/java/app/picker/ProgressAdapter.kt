/*
 * Draws a fixed number of progress icons, highlighting those before selectedIndex, and lets a tap
 * select everything up to and including the tapped item. The interactive flag decides in
 * onBindViewHolder whether rows get a click listener; lock sets it, so the following rebind clears
 * them. Any change to the selection or the flag rebinds all rows.
 */
package app.picker

import io.aida.plato.R

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Themer
import app.ui.binding.ItemBinding
import app.util.ImageUtils

class ProgressAdapter(private val context: Context, private val themer: Themer, private val variant: Int,
                      private val itemCount: Int, private var selectedIndex: Int,
                      private var interactive: Boolean):
   RecyclerView.Adapter<ProgressAdapter.ItemViewHolder>() {

   private val inflater = LayoutInflater.from(context)

   override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
      // Highlight rule: with selectedIndex 3, positions 0, 1 and 2 are highlighted.
      holder.bindIcon(variant, position < selectedIndex)
      if(!interactive) {
         holder.itemView.setOnClickListener {
            // Selecting one past the tapped position highlights it too: tapping position 2 gives
            // selectedIndex 3.
            setSelectedIndex(position + 1)
         }
      } else {
         // Cleared explicitly because a recycled view may still carry a listener from an earlier
         // bind.
         holder.itemView.setOnClickListener(null)
      }
   }

   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
      val binding = ItemBinding.inflate(inflater, parent, false)
      return ItemViewHolder(binding)
   }

   override fun getItemCount(): Int {
      // The count is fixed at construction and does not follow the selection.
      return itemCount
   }

   // Items stop reacting to clicks once locked
   fun lock() {
      interactive = true
      notifyDataSetChanged()
   }

   fun getSelectedIndex(): Int {
      return selectedIndex
   }

   fun setSelectedIndex(index: Int) {
      selectedIndex = index
      notifyDataSetChanged()
   }

   inner class ItemViewHolder(binding: ItemBinding): BaseBindingViewHolder<ItemBinding>(binding) {
      fun bindIcon(variant: Int, highlight: Boolean) {
         val srcInactive: Int
         val srcHighlight: Int
         // Variants 1 to 3 pick a shape; any other value falls back to the check square.
         when(variant) {
            1 -> {
               srcInactive = R.drawable.circle
               srcHighlight = R.drawable.circle_check
            }
            2 -> {
               srcInactive = R.drawable.segment
               srcHighlight = R.drawable.segment_check
            }
            3 -> {
               srcInactive = R.drawable.diamond
               srcHighlight = R.drawable.diamond_check
            }
            else -> {
               srcInactive = R.drawable.check_square
               srcHighlight = R.drawable.check_square_fill
            }
         }
         // Both states get the accent tint, so only the drawable tells them apart.
         val src = if(highlight) srcHighlight else srcInactive
         (binding as ItemBinding).icon.setImageBitmap(
            ImageUtils.tintedBitmap(context, src, themer.accentColor()))
      }
   }
}
