/*
 * Sends a JSON payload as an authenticated POST and returns the HTTP status code, or -1 when
 * anything throws before a status is read. A system property can override the target URL.
 */
package app.health

import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

internal class DailyMetricsUpload(private val accessToken: String, private val payload: JSONObject) {
    fun upload(): Int {
        var conn: HttpURLConnection? = null
        return try {
            val url = URL(System.getProperty("daily.metrics.url", "https://app.example/api/integrations/daily-metrics"))
            conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.connectTimeout = 15_000
            conn.readTimeout = 15_000
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            conn.setRequestProperty("Authorization", "Bearer $accessToken")
            conn.setRequestProperty(
                "User-Agent",
                "SampleAppAndroid/1.2.1"
            )
            // The body is written as UTF-8 to match the Content-Type, and use closes the stream
            // before the status is read.
            conn.outputStream.use { it.write(payload.toString().toByteArray(Charsets.UTF_8)) }
            val code = conn.responseCode
            conn.disconnect()
            code
        } catch (e: Exception) {
            conn?.disconnect()
            -1
        }
    }
}
