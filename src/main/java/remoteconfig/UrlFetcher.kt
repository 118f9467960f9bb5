/*
 * Fetches a URL with a blocking HTTP GET and returns the body as text, or null on any failure.
 */
package remoteconfig

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

object UrlFetcher {
    fun downloadText(urlString: String): String? {
        var conn: HttpURLConnection? = null
        var br: BufferedReader? = null
        var str: String? = null
        try {
            val url = URL(urlString)
            conn = url.openConnection() as HttpURLConnection
            // Connect timeout is ten seconds; no read timeout is set here.
            conn.connectTimeout = 10 * 1000
            conn.requestMethod = "GET"
            conn.setRequestProperty("Charset", "utf8")
            conn.useCaches = false
            conn.doInput = true
            conn.doOutput = false

            conn.connect()

            val code = conn.responseCode
            // Statuses 200 to 207 count as success; any other code leaves str null.
            if (code >= 200 && code < 208) {
                val sb = StringBuilder()
                val buffer = CharArray(1024)
                br = BufferedReader(InputStreamReader(conn.inputStream))
                var count = 0
                // read returns -1 at end of stream, which ends the loop.
                while ((br.read(buffer).also { count = it }) >= 0) {
                    if (count > 0) {
                        sb.append(buffer, 0, count)
                    }
                }
                // An empty body yields null rather than an empty string, so callers see one
                // no-data case.
                if (sb.isNotEmpty()) {
                    str = sb.toString()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Disconnect and close are guarded separately so a failure in one still lets the other
            // run.
            try{
                conn?.disconnect()
            } catch(e: Exception) {
                e.printStackTrace()
            }
            try{
                br?.close()
            } catch(e: Exception) {
                e.printStackTrace()
            }
        }
        return str
    }
}
