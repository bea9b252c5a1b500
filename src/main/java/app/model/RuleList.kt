/*
 * Turns each element of a JSON array into a Rule, in order; an element read as null throws.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class RuleList : ArrayList<Rule> {
    constructor() : super()

    constructor(rules: JSONArray) : super() {
        for (i in 0 until rules.length())
            add(Rule(JsonParser.instance.getObjectAt(rules, i)!!))
    }
}
