package app.chat.ui

import androidx.recyclerview.widget.RecyclerView
import t2.a_2

/**
 * itemView is binding.root, so the binding must be inflated before this holder is constructed.
 */
abstract class BaseBindingViewHolder(val binding: a_2) : RecyclerView.ViewHolder(binding.root)
