/*
 * Holds process-wide mutable config state in one singleton; ConfigFileWriter writes nothing until
 * context is set.
 */
package cloudconfig.cache

import android.content.Context

object CloudConfigGlobals {
    var context: Context? = null

    var configVersion: String = ""

    var configContent: String = ""

    var configPath: String? = null

    /**
     * App标识
     */
    var appId: String = ""

    var initialized: Boolean = false
}
