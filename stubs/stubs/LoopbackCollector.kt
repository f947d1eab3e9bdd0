// Stand-in for the collection server that receives uploads, which can't be had here: a loopback
// HTTP server on 127.0.0.1 that takes the gzip JSON POST, checks it decodes (else 400), and answers
// 200 with the nextRequestWaitMillis it is set to, or with the redirect or error status set.
package stubs

import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONTokener
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

class LoopbackCollector : AutoCloseable {
    @Volatile var nextRequestWaitMillis = 0L
    @Volatile var gzipResponse = false
    /** Status and Location of a redirect to answer with. */
    @Volatile var redirect: Pair<Int, String>? = null
    @Volatile var errorStatus: Int? = null
    @Volatile var lastBody: String? = null
    @Volatile var lastHeaders: Headers? = null

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
        start()
    }

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    private fun handle(ex: HttpExchange) {
        val body = try {
            GZIPInputStream(ex.requestBody).reader().readText().also { JSONTokener(it).nextValue() }
        } catch (e: Exception) {
            null
        }
        lastBody = body
        lastHeaders = ex.requestHeaders
        val r = redirect
        val e = errorStatus
        when {
            body == null || ex.requestMethod != "POST" -> send(ex, 400, null)
            r != null -> { ex.responseHeaders.add("Location", r.second); send(ex, r.first, null) }
            e != null -> send(ex, e, null)
            else -> {
                var bytes = "{\"nextRequestWaitMillis\":$nextRequestWaitMillis}".toByteArray()
                if (gzipResponse) {
                    ex.responseHeaders.add("Content-Encoding", "gzip")
                    bytes = ByteArrayOutputStream().also { o -> GZIPOutputStream(o).use { it.write(bytes) } }.toByteArray()
                }
                send(ex, 200, bytes)
            }
        }
    }

    private fun send(ex: HttpExchange, code: Int, bytes: ByteArray?) {
        ex.sendResponseHeaders(code, bytes?.size?.toLong() ?: -1)
        bytes?.let { ex.responseBody.write(it) }
    }

    override fun close() = server.stop(0)
}
