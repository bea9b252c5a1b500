/*
 * Parses a JSON array into UserFieldConfig objects in array order. The named methods call
 * ArrayList's implementations through super, and the standard overrides forward to them, so both
 * sets of names give the same results without recursing. An empty array gives an empty list.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class UserFieldConfigList : ArrayList<UserFieldConfig> {

    constructor(post: JSONArray) {
        // The range 0..-1 is empty, so an empty array adds nothing.
        for (i in 0..(post.length()-1)) {
            val postJson = JsonParser.instance.getObject(post, i)!!
            this.add(UserFieldConfig(postJson))
        }
    }

    fun containsConfig(config: UserFieldConfig): Boolean {
        return super.contains(config);
    }

    override fun contains(element: UserFieldConfig): Boolean {
        return this.containsConfig(element)
    }
    fun count(): Int {
        return super.size;
    }
    fun indexOfConfig(UserFieldConfig: UserFieldConfig): Int {
        return super.indexOf(UserFieldConfig);
    }
    fun lastIndexOfConfig(UserFieldConfig: UserFieldConfig): Int {
        return super.lastIndexOf(UserFieldConfig);
    }
    fun  removeConfig(UserFieldConfig: UserFieldConfig): Boolean {
        return super.remove(UserFieldConfig);
    }
    override fun indexOf(element: UserFieldConfig): Int {
        return this.indexOfConfig(element)
    }
    override fun lastIndexOf(element: UserFieldConfig): Int {
        return this.lastIndexOfConfig(element)
    }
    override fun remove(element: UserFieldConfig): Boolean {
        return this.removeConfig(element)
    }
    /**
     * The size comes from count(), which reads super.size, so this getter never calls itself.
     */
    override val size : Int
        get() {
            return this.count()
        }
}
