package com.cf.chateva.module.userguide

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * ViewModel of the user guide
 *
 * handle page data
 */
class UserGuideViewModel : ViewModel() {

    // page select index
    private val mutableSelectedItem = MutableLiveData<Int>()
    val currentIndex: LiveData<Int> get() = mutableSelectedItem

    // page change
    fun onPageChange(currentIndex: Int) {
        // Setting value must happen on the main thread; observers receive the latest index.
        mutableSelectedItem.value = currentIndex
    }

}
