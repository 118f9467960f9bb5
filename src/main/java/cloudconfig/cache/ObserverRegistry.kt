/*
 * Keeps a set of config observers; the HashSet ignores duplicate registrations.
 */
package cloudconfig.cache

import com.cf.baojin.cloudconfig.CFConfigObserver
import java.util.HashSet

class ObserverRegistry {

    val observers: HashSet<CFConfigObserver> = HashSet()
}
