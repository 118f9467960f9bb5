/*
 * Integer page display states, from 0 for NORMAL to 4 for EMPTY, with one per load outcome.
 */
package com.cf.chateva.constant

@Retention(AnnotationRetention.SOURCE)
annotation class PageState {
    companion object {
        const val NORMAL = 0
        const val LOADING = 1
        const val LOAD_ERROR = 2
        const val NO_NETWORK = 3
        const val EMPTY = 4
    }
}
