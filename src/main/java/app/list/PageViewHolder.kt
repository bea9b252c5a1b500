package app.list

/**
 * The holder every list element is drawn in.
 */
typealias PageViewHolder = PageElementAdapter.PageViewHolder

/**
 * The adapter an AdapterBuilder.Builder makes.
 */
typealias PagedAdapter = AdapterBuilder
