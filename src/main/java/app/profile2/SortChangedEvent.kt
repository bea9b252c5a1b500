/*
 * Posted on the EventBus by SortDialogFragment when a sort field is picked.
 */
package app.profile2

class SortChangedEvent(val sortBy: ProfileField)
