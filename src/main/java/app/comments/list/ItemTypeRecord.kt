/*
 * Immutable-from-outside pair of an item string and its type string.
 */
package app.comments.list

class ItemTypeRecord {
    var item: String = ""
        private set
    var type: String = ""
        private set
    constructor(item: String, type: String) {
        this.item = item
        this.type = type
    }
}
