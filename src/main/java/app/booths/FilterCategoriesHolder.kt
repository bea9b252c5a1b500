/*
 * Event object carrying the applied categories to EventBus subscribers.
 */
package app.booths

import app.model.CategoryCollection

class FilterCategoriesHolder(val categories: CategoryCollection)
