package K2

import org.json.JSONArray

object JsonArrayConverter {
    /** The array's values in order. */
    @JvmStatic
    fun toList(array: JSONArray): List<Any> = List(array.length()) { array.get(it) }
}
