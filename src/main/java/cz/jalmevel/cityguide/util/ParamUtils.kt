/*
 * Reads named values from a query-style URL string. The schema prefix is cut off, the rest is
 * split on & and =, and the values are grouped by name. The string and long getters are built on
 * the list getter.
 */
package cz.jalmevel.cityguide.util

class ParamUtils {
    companion object {
        @JvmStatic
        fun getAsLong(schema: String, paramName: String, url: String): Long? =
            getAsString(schema, paramName, url)?.toLong()

        @JvmStatic
        fun getAsMutableList(schema: String, paramName: String, url: String): MutableList<String>? {
            val parameters = mutableMapOf<String, MutableList<String>>()
            // Only the schema's length is used, not its content. Pairs with no = or more than one
            // = are dropped.
            url.substring(schema.length).split("&").forEach {
                val spl = it.split("=")
                if (spl.size == 2) {
                    val list = parameters[spl[0]] ?: mutableListOf()
                    list.add(spl[1])
                    parameters[spl[0]] = list
                }
            }
            // A repeated name keeps all its values in order, and a name that is not present gives
            // null.
            return parameters[paramName]
        }

        /**
         * toLong throws on any value that is not a whole number.
         */
        fun getAsMutableLongList(schema: String, paramName: String, url: String): List<Long>? =
                getAsMutableList(schema,paramName,url)?.map { it.toLong() }

        @JvmStatic
        fun getAsString(schema: String, paramName: String, url: String): String? =
            getAsMutableList(
                schema,
                paramName,
                url
            )?.get(
                0
            )
    }
}
