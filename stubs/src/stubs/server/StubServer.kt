// Stands in for the app's two backends (the card backend behind PrinsAPI and the content backend
// behind DamiAPI): one HTTP server on 127.0.0.1, both APIs under /api/v5/, seeded from stubs/data.
// Start: `start(port, dataDir)` in-process (port 0 = any free port) or main(args) = [port, dataDir].
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

fun main(args: Array<String>) {
    val server = start(args.getOrNull(0)?.toInt() ?: 8080, File(args.getOrNull(1) ?: "stubs/data"))
    println("Stub backends on http://127.0.0.1:${server.address.port}/api/v5/")
}

/** The exchanges are handled one at a time on the server's own thread, so the state needs no locks. */
fun start(port: Int, dataDir: File): HttpServer {
    System.setProperty("java.awt.headless", "true")
    val content = ContentBackend(readJson(File(dataDir, "content.json")))
    val cards = CardBackend(readJson(File(dataDir, "cards.json")), content)
    val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    server.createContext("/api/v5/card/") { ex ->
        serve(ex) {
            if (ex.requestMethod != "POST") fail(405, 405)
            val call = ex.requestURI.path.removePrefix("/api/v5/card/").trimEnd('/')
            val body = Json.parseToJsonElement(ex.requestBody.readBytes().decodeToString()).jsonObject
            cards.handle(call, ex.requestHeaders.getFirst("Authorization"), body)
        }
    }
    server.createContext("/api/v5/") { ex ->
        serve(ex) { content.handle(ex.requestURI.path.removePrefix("/api/v5/"), ex.requestURI.query) }
    }
    server.createContext("/img/") { ex -> serve(ex) { Reply(200, Media.png(ex.requestURI.path), "image/png") } }
    server.createContext("/pdf/") { ex ->
        serve(ex) { content.pdf(ex.requestURI.path.removePrefix("/pdf/").removeSuffix(".pdf")) }
    }
    server.start()
    return server
}

const val JSON_TYPE = "application/json; charset=utf-8"

class Reply(val status: Int, val body: ByteArray, val type: String = JSON_TYPE)

/** Thrown to answer with an error body {"code": code}. */
class Failure(val status: Int, val code: Int) : Exception()

fun fail(status: Int, code: Int): Nothing = throw Failure(status, code)

fun ok(json: JsonElement, status: Int = 200) = Reply(status, json.toString().toByteArray())

fun readJson(file: File) = Json.parseToJsonElement(file.readText()).jsonObject

fun JsonObject.str(key: String): String? = (this[key] as? JsonPrimitive)?.takeUnless { it is JsonNull }?.content

fun JsonObject.int(key: String): Int? = str(key)?.toIntOrNull()

fun JsonObject.flag(key: String): Boolean = str(key) == "true"

fun JsonObject.array(key: String): List<JsonElement> = (this[key] as? JsonArray) ?: emptyList()

fun JsonObject.list(key: String) = array(key).map { it.jsonObject }

/** Answers the exchange; "{base}" in a JSON answer becomes this server's address as the client named it. */
private fun serve(ex: HttpExchange, handler: () -> Reply) {
    val reply = try {
        handler()
    } catch (e: Failure) {
        ok(buildJsonObject { put("code", e.code) }, e.status)
    } catch (e: IllegalArgumentException) { // malformed JSON, missing or wrong values
        ok(buildJsonObject { put("code", 1) }, 400)
    }
    val base = "http://" + (ex.requestHeaders.getFirst("Host") ?: "127.0.0.1:${ex.localAddress.port}")
    val body = if (reply.type == JSON_TYPE) {
        reply.body.decodeToString().replace("{base}", base).toByteArray()
    } else reply.body
    ex.responseHeaders.set("Content-Type", reply.type)
    ex.sendResponseHeaders(reply.status, body.size.toLong())
    ex.responseBody.use { it.write(body) }
}
