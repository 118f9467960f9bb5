package com.cf.baojin.cloudconfig

/**
 * Told when a newer cloud config has been stored.
 */
interface CFConfigObserver {
    fun onChanged()
}
