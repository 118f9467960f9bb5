package com.cf.chateva.module.userguide

/**
 * Describes one guide page; resType names its content kind, and the other fields are filled
 * according to that kind.
 */
class UserGuideData(
    val resType: UserGuideResType,
    val res: Int = -1,
    val txtPng: Any? = null,
    val url: String = "",
    val cover: Any? = null,
    val isRemote: Boolean = false,
    val txt: String = ""
)
