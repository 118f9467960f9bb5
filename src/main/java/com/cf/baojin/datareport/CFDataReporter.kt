/*
 * Builds one event by chaining typed put calls into a CFDataReporterProperties and naming a table
 * with setTabName, then report passes both to CFDataReporterSDK. Every put prints and swallows
 * exceptions, so a chain keeps going.
 */
package com.cf.baojin.datareport

class CFDataReporter {

    private var tableName: String? = null;
    /**
     * Reused across report calls and never cleared, so values from earlier puts are sent again.
     */
    private var properties: CFDataReporterProperties = CFDataReporterProperties()

    fun put(name: String, value: Int): CFDataReporter {
        try {
            properties.put(name, value)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return this
    }

    /**
     * Returns false without calling the SDK when no table name was set; otherwise returns true
     * after handing the event over.
     */
    fun report():Boolean{
        if(tableName == null)
            return false;
        CFDataReporterSDK.get().reportEvent(tableName!!, properties)
        return true;
    }

    fun setTabName(tableName: String): CFDataReporter {
        this.tableName = tableName

        return this;
    }

    fun put(name: String, value: String): CFDataReporter {
        try {
            properties.put(name, value)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return this
    }

    fun put(name: String, value: Long): CFDataReporter {
        try {
            properties.put(name, value)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return this
    }

    fun put(name: String, value: Boolean): CFDataReporter {
        try {
            properties.put(name, value)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return this
    }

    fun put(name: String, value: Double): CFDataReporter {
        try {
            properties.put(name, value)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return this
    }

    /**
     * A null value is ignored, which keeps any earlier value under the same name.
     */
    fun put(name: String, value: Any?): CFDataReporter {
        if (value == null) {
            return this
        }
        try {
            properties.put(name, value)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return this
    }
}
