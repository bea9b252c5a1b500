package app.chat.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Adds nothing to RecyclerView.ViewHolder; it gives adapters a shared base type.
 */
abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
