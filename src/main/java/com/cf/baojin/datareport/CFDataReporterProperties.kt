/*
 * Wraps an org.json JSONObject as a flat map of event properties, filled through chained typed put
 * overloads that print and swallow exceptions. A later put with an existing name replaces the
 * earlier value.
 */
package com.cf.baojin.datareport

import org.json.JSONArray
import org.json.JSONObject

class CFDataReporterProperties {

    /**
     * Returned as is by the properties getter, so changes made through it alter this instance.
     */
    private var propertiesObject = JSONObject()

     val properties: JSONObject
        get() = propertiesObject

    /**
     * Equal only when both hold the same number of keys and each value here equals the other's
     * value under that key; opt gives null for a missing key, so {a:1} against {b:1} fails on a.
     */
    fun isEqual(properties: CFDataReporterProperties): Boolean {
        val localProperties = properties.properties;
        if (propertiesObject.length() != localProperties.length()) {
            return false;
        }
        val keysIt = propertiesObject.keys()
        while (keysIt.hasNext()) {
            val key = keysIt.next()
            if (propertiesObject.get(key) != localProperties.opt(key)) {
                return false;
            }
        }
        return true
    }

    fun isNotEmpty(): Boolean {
        return propertiesObject.length() > 0;
    }

    fun put(name: String, value: Int): CFDataReporterProperties {
        try {
            propertiesObject.put(name, value)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return this
    }

    fun put(name: String, value: String): CFDataReporterProperties {
        try {
            propertiesObject.put(name, value)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return this
    }

    /**
     * Copies the strings into a new JSONArray in their given order, so later edits to the Kotlin
     * array do not reach the stored value.
     */
    fun put(name: String, values: Array<String>): CFDataReporterProperties {
        try {
            val array = JSONArray();
            for(value in values){
                array.put(value)
            }
            propertiesObject.put(name, array)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return this
    }

    fun put(name: String, value: Long): CFDataReporterProperties {
        try {
            propertiesObject.put(name, value)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return this
    }

    fun put(name: String, value: Boolean): CFDataReporterProperties {
        try {
            propertiesObject.put(name, value)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return this
    }

    /**
     * JSONObject throws on NaN or infinite doubles; the exception is printed and the property
     * stays unset.
     */
    fun put(name: String, value: Double): CFDataReporterProperties {
        try {
            propertiesObject.put(name, value)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return this
    }

    /**
     * Returns early because JSONObject.put with null would remove the key.
     */
    fun put(name: String, value: Any?): CFDataReporterProperties {
        if (value == null) {
            return this
        }
        try {
            propertiesObject.put(name, value)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return this
    }
}
