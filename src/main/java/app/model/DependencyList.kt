/*
 * Parses a JSON array into FieldDependency objects in array order. Each named method
 * (containsDependency, indexOfDependency and the rest) calls ArrayList's own implementation
 * through super. The standard overrides call those named methods, so both names return the same
 * results. This pattern does not recurse: the chain always ends at the superclass.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class DependencyList : ArrayList<FieldDependency> {

    constructor(post: JSONArray) {
        // An empty array gives the range 0..-1, so the list stays empty.
        for (i in 0..(post.length()-1)) {
            val postJson = JsonParser.instance.getObject(post, i)!!
            this.add(FieldDependency(postJson))
        }
    }

    fun containsDependency(dependency: FieldDependency): Boolean {
        // Calling super here rather than contains is what stops the override below from calling
        // itself forever.
        return super.contains(dependency);
    }

    override fun contains(element: FieldDependency): Boolean {
        return this.containsDependency(element)
    }
    fun count(): Int {
        return super.size;
    }
    fun indexOfDependency(dependency: FieldDependency): Int {
        return super.indexOf(dependency);
    }
    fun lastIndexOfDependency(dependency: FieldDependency): Int {
        return super.lastIndexOf(dependency);
    }
    fun  removeDependency(dependency: FieldDependency): Boolean {
        return super.remove(dependency);
    }
    override fun indexOf(element: FieldDependency): Int {
        return this.indexOfDependency(element)
    }
    override fun lastIndexOf(element: FieldDependency): Int {
        return this.lastIndexOfDependency(element)
    }
    override fun remove(element: FieldDependency): Boolean {
        return this.removeDependency(element)
    }
    /**
     * The size goes through count(), which reads super.size, so the override never reaches itself.
     */
    override val size : Int
        get() {
            return this.count()
        }
}
