/*
 * EventBus payload carrying the chosen sort order to BoothListFragment.
 */
package app.booths

class SortChangedEvent(val sortOrder: BoothSortOrder)
