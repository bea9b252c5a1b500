/*
 * Carries the chosen category and location filters between fragments.
 */
package briridex

import app.model.CategorySet
import app.model.VenueList3

class FilterSelection(val categories: CategorySet, val locations: VenueList3)
