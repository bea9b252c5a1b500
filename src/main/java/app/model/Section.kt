/*
 * Reads a layout section from JSON: its columns as a RecordList, plus a type code and a column
 * count.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class Section : JsonModel {

    private val columns: RecordList
    private val sectionType: Int
    private val columnCount: Int

    public constructor(json: JSONObject) : super(json.toString()) {
        this.columns = RecordList(JsonParser.getArray(json, "columns"))
        this.sectionType = JsonParser.getIntOrDefault(json, "section_type", 0)
        // A missing column_count defaults to 4; a missing section_type defaults to 0.
        this.columnCount = JsonParser.getIntOrDefault(json, "column_count", 4)
    }

    public fun getColumnCount(): Int {
        return columnCount
    }

    public fun getColumns(): RecordList {
        return columns
    }

    public fun getSectionType(): Int {
        return sectionType
    }
}
