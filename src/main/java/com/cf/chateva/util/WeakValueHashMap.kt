/*
 * Keeps keys weakly through a WeakHashMap and values through WeakReference, so an entry stops
 * yielding its value once that value is collected. Only get, put, remove and the key, size and
 * emptiness queries work, and the bulk and value-view operations throw
 * UnsupportedOperationException.
 */
package com.cf.chateva.util

import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * 实现值是弱引用的map
 */
class WeakValueHashMap<K,V >: MutableMap<K,V> {
    private val mMap:WeakHashMap<K, WeakReference<V>> = WeakHashMap<K,WeakReference<V>>()
    override fun get(key: K): V? {
        val weakReference = mMap[key]
        if(weakReference!=null){
            val v=weakReference.get()
            // A cleared reference means the value was collected, so the stale entry is removed on
            // read.
            if(v == null){
               mMap.remove(key)
            }
            return v
        }
        return null
    }

    /**
     * size, isEmpty, keys and containsKey still count entries whose value was collected until a
     * get removes them.
     */
    override val size: Int
        get() = mMap.size

    override fun containsKey(key: K): Boolean {
        return mMap.containsKey(key)
    }

    override fun containsValue(value: V): Boolean {
        throw UnsupportedOperationException()
    }

    override val keys: MutableSet<K>
        get() = mMap.keys

    override fun isEmpty(): Boolean {
        return mMap.isEmpty()
    }

    override fun clear() {
        mMap.clear()
    }

    override fun put(key: K, value: V): V? {
        val oldRef = mMap.put(key,WeakReference(value))
        // Returns null both when the key was new and when the old value had already been
        // collected.
        return oldRef?.get()
    }

    override fun putAll(from: Map<out K, V>) {
        throw UnsupportedOperationException()
    }

    override val values: MutableCollection<V>
        get() = throw UnsupportedOperationException()

    override fun remove(key: K): V? {
       val weak = mMap.remove(key)
        return weak?.get()
    }

    override val entries: MutableSet<MutableMap.MutableEntry<K, V>>
        get() = throw UnsupportedOperationException()

}
