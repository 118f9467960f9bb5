/*
 * Holds one config entry (function type, section, priority and data string) that can travel
 * between processes as a Parcelable or be Java-serialized, and that sorts by priority. The Parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.cf.baojin.cloudconfig

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

class ConfigData() : Comparable<ConfigData>, Parcelable, Serializable {
    var funcType: Int = 0

    var section: String? = null

    var priority: Int = 0

    var data: String? = null

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * scrambles the values.
     */
    constructor(source: Parcel) : this() {
        funcType = source.readInt()
        section = source.readString()
        priority = source.readInt()
        data = source.readString()
    }

    override fun toString(): String {
        return "ConfigInfo [func_type=$funcType, section=$section, priority=$priority, data=$data]"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(funcType)
        dest.writeString(section)
        dest.writeInt(priority)
        dest.writeString(data)
    }

    /**
     * Sorts ascending by priority: 3 compared with 7 gives -4, so the lower priority comes first.
     */
    override fun compareTo(another: ConfigData): Int {
        return priority - another.priority
    }

    companion object {
        /**
         * Exposed as a static Java field because the Android framework looks up CREATOR that way
         * when unparceling.
         */
        @JvmField
        val CREATOR = ConfigDataCreator()
    }

    class ConfigDataCreator : Parcelable.Creator<ConfigData> {
        override fun createFromParcel(parcel: Parcel): ConfigData {
            return ConfigData(parcel)
        }

        override fun newArray(size: Int): Array<ConfigData?> {
            return arrayOfNulls(size)
        }
    }
}
