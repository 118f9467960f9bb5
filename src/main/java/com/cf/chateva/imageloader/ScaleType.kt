/*
 * Three scaling modes: none, center crop and fit center.
 */
package com.cf.chateva.imageloader

enum class ScaleType {
    NONE,
    CENTER_CROP,
    FIT_CENTER
}
