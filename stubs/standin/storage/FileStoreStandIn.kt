// Stand-in for the file store (S3) that uploads go to, which cannot be reached from here: an HTTP
// server on 127.0.0.1 (an ephemeral port) that keeps the bytes PUT to a path and answers them to a GET
// of that path. The signed URLs the backend stand-in is seeded with point here.
package standin.storage

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps PUT bodies by path, returning them for any other method; unlike S3, ignores query strings,
 * so URL signatures go unchecked.
 */
class FileStoreStandIn {
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /** What was stored, by path. */
    val files: MutableMap<String, ByteArray> = ConcurrentHashMap()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    fun start(): FileStoreStandIn {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path.trim('/')
            val body = when (exchange.requestMethod.uppercase()) {
                "PUT" -> ByteArray(0).also { files[path] = exchange.requestBody.readBytes() }
                else -> files[path]
            }
            exchange.sendResponseHeaders(if (body == null) 404 else 200, if (body == null || body.isEmpty()) -1 else body.size.toLong())
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)
}
