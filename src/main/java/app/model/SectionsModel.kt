package app.model

import app.json.JsonParser
import org.json.JSONObject

class SectionsModel(jsonObject: JSONObject) : JsonModel(jsonObject.toString()) {
    private val sections: FeatureList2 =
    	FeatureList2(JsonParser.sharedInstance.getArray(jsonObject, "sections"))

    /*
     * Sections of kind 2 are only visible when their feature selection is
     * one of the listed types; all other sections are visible.
     */
    private fun isVisible(section: Feature3): Boolean {
        if (section.kind != 2) {
            return true
        }
        val visibleFeatures = listOf("Timeline", "Speakers", "Agenda", "Leaderboard", "Exhibitors")
        val section = section.featureSelection
        // A kind 2 section with no feature selection is hidden, because contains(null) is false
        // here.
        return visibleFeatures.contains(section?.getType())
    }

    fun getVisibleSections(): FeatureList2 {
        val sections = ArrayList<Feature3>()

        for (section in this.sections) {
            // Only kinds 2 through 11 are kept. Any other kind is dropped whatever isVisible says.
            if (listOf(2, 3, 4, 5, 6, 7, 8, 9, 10, 11).contains(section.kind) && this.isVisible(section)) {
                sections.add(section)
            }
        }

        // Sections keep their original order.
        return FeatureList2(sections)
    }
}
