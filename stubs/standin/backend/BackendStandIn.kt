// Stand-in for the app's backend, which cannot be had here: a small JSON store over HTTP on
// 127.0.0.1 (an ephemeral port). It answers a request with what it holds for that method, path and
// query, else for that method and path (seeded by the caller, or given to it earlier by a PUT or POST
// to that path), keeps what PUT and POST bring, and records every request. Once tokens are set with
// acceptTokens, a request with any other Authorization outside auth/ is refused as an expired token.
// The launcher and tests start it.
package standin.backend

import android.content.Context
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class BackendStandIn {

    class Request(val method: String, val path: String, val query: String?, val token: String?, val body: String)

    private class Answer(val status: Int, val body: String)

    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val answers = HashMap<String, Answer>()
    private val tokens = HashSet<String>()
    val requests: MutableList<Request> = CopyOnWriteArrayList()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}$ROOT"

    fun start(): BackendStandIn {
        server.createContext(ROOT) { handle(it) }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    /** Points the app at this server (the setting the app reads before its first call). */
    fun useIn(context: Context): BackendStandIn {
        context.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit()
            .putString("PREF_KEY_API_BASE_URL", baseUrl).commit()
        return this
    }

    /** What the server answers to [method] on [path] (relative to the API root, e.g. "student/dashboard"; with "?query", to that query alone). */
    @Synchronized
    fun seed(method: String, path: String, json: String, status: Int = 200): BackendStandIn {
        answers["${method.uppercase()} ${path.trim('/')}"] = Answer(status, json)
        return this
    }

    /** Seeds from a JSON object whose keys are "METHOD path" and whose values are the answers. */
    fun seedFile(file: File): BackendStandIn {
        for ((key, value) in JsonParser.parseString(file.readText()).asJsonObject.entrySet()) {
            val (method, path) = key.split(" ", limit = 2)
            seed(method, path, value.toString())
        }
        return this
    }

    @Synchronized
    fun acceptTokens(vararg accepted: String): BackendStandIn {
        tokens.clear()
        tokens.addAll(accepted)
        return this
    }

    private fun handle(exchange: HttpExchange) {
        val method = exchange.requestMethod.uppercase()
        val path = exchange.requestURI.path.removePrefix(ROOT).trim('/')
        val token = exchange.requestHeaders.getFirst("Authorization")
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        requests.add(Request(method, path, exchange.requestURI.query, token, body))
        val answer = synchronized(this) {
            if (tokens.isNotEmpty() && !path.startsWith("auth/") && token !in tokens) {
                Answer(401, """{"error":"TOKEN_EXPIRED","message":"Token expired"}""")
            } else {
                answers["$method $path?${exchange.requestURI.query}"] ?: answers["$method $path"] ?: if (method == "PUT" || method == "POST") {
                    answers["GET $path"] = Answer(200, body.ifEmpty { "{}" })
                    Answer(200, body.ifEmpty { "{}" })
                } else {
                    Answer(404, """{"message":"Nothing at $path"}""")
                }
            }
        }
        val bytes = answer.body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(answer.status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        const val ROOT = "/api/"
    }
}
