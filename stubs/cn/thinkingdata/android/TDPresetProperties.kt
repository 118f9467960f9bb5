// Stand-in for ThinkingData's analytics SDK (cn.thinkingdata.android): the preset properties left out of events.
package cn.thinkingdata.android

object TDPresetProperties {
    @JvmField
    val disableList: MutableList<String> = ArrayList()
}
