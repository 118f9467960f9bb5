/*
 * Media kind of a guide page; values match the recycler adapter's HolderType.
 */
package com.cf.chateva.module.userguide

enum class UserGuideResType(val value: Int) {
    UNKNOWN(0),
    IMAGE(1),
    VIDEO(2)
}
