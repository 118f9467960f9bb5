/*
 * Holds a config version, update time and path, printed by toString as key=value pairs.
 */
package cloudconfig.cache

class ConfigVersionInfo {
    var version: String = ""
    var lastUpdateTime: Long = 0
    var configPath: String = ""

    override fun toString(): String {
        return "version=$version,lastUpdateTime=$lastUpdateTime,configPath=$configPath"
    }
}
