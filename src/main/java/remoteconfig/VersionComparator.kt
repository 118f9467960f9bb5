/*
 * Compares dotted numeric version strings segment by segment as longs.
 */
package remoteconfig

object VersionComparator {
    /**
     * 比较版本
     * @param localVersion 本地版本
     * @param remoteVersion 远端版本
     * @return >0 表示本地版本更高 ，==0 表示版本一样，<0 表示远端版本更高
     */
    fun compareVersions(localVersion: String?, remoteVersion: String?): Int {
        // A null version sorts below any non-null one; two nulls are equal.
        if (localVersion == null && remoteVersion == null) {
            return 0
        } else if (localVersion == null) {
            return -1
        } else if (remoteVersion == null) {
            return 1
        }
        // Trailing empty segments are dropped, so "1.2." compares like "1.2".
        val local = localVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val remote = remoteVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val len = local.size
        val remoteLen = remote.size
        for (i in 0 until minOf(len, remoteLen)) {
            val localPart: Long
            val remotePart: Long
            // A non-numeric local segment returns -1, a non-numeric remote one returns 1; when
            // both are non-numeric, the local check runs first, giving -1.
            try {
                localPart = local[i].toLong()
            } catch (e: NumberFormatException) {
                return -1
            }
            try {
                remotePart = remote[i].toLong()
            } catch (e: NumberFormatException) {
                return 1
            }
            if (localPart > remotePart) {
                return 1
            } else if (localPart < remotePart) {
                return -1
            }
        }
        // With an equal common prefix the longer version wins, e.g. local 1.2.0 against remote 1.2
        // gives 3-2=1.
        return len - remoteLen
    }
}
