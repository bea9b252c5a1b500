package app.model

import app.json.JsonParser
import org.json.JSONObject

class Showcase : JsonModel {

    private val showcaseItems: SortedItemList3

    public constructor(jsonObject: JSONObject) : super(jsonObject.toString()) {
        this.showcaseItems = SortedItemList3(JsonParser.getArray(jsonObject, "showcase_items"))
    }

    // Without a standing, the item that has none is used; otherwise the item with the
    // same standing id, falling back to the last item positioned below the standing.
    public fun findItemForStanding(standing: Category4?): StandingEntry? {
        // An empty showcase yields null for every standing, including a null one.
        if (showcaseItems.size == 0) {
            return null
        }
        if (standing == null) {
            for (item in showcaseItems) {
                if (item.getStanding() == null) {
                    return item
                }
            }
            return null
        }
        // Starting from the first item means it is returned when nothing matches and no item sits
        // below the standing.
        var lowestStanding = showcaseItems.get(0)
        for (item in showcaseItems) {
            if (standing.id == item.getStanding()?.id) {
                return item
            }
            // Later qualifying items overwrite earlier ones, so list order decides among items
            // below the standing, not closeness of position.
            if (standing.position > item.position) {
                lowestStanding = item
            }
        }
        return lowestStanding
    }
}
