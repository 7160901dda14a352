// Stand-in for the works backend behind Constants.BASE_URL, which cannot be reached here.
// Serves the three WorksApi calls (works list, work detail, config) plus the images they point
// to, on 127.0.0.1, computing every answer from the files in dataDir at request time.
package stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Binds an HttpServer to a free loopback port in start, which must run before port, baseUrl or
 * stop are used because they read lateinit fields. One root context sends every request through
 * handle, turns any thrown exception into a 500 text reply and closes the exchange in a finally
 * block. ok wraps successful answers in a code/data/msg envelope with code 0, after resolveUrls
 * rewrites relative link fields against this server's root. works.json is reread on each works
 * call, so filtering, sorting and paging always reflect the file as it stands.
 */
class StubBackend(val dataDir: File) {
    private val gson = GsonBuilder().disableHtmlEscaping().serializeNulls().create()
    private lateinit var server: HttpServer
    private lateinit var executor: ExecutorService

    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/api/"
    private val rootUrl: String get() = "http://127.0.0.1:$port/"

    fun start(): StubBackend {
        executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-backend").apply { isDaemon = true } }
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            try {
                handle(ex)
            } catch (e: Exception) {
                e.printStackTrace()
                runCatching { send(ex, 500, "text/plain", e.toString().toByteArray()) }
            } finally {
                ex.close()
            }
        }
        server.executor = executor
        // The dispatcher thread inherits daemon status from the thread that starts the server.
        Thread { server.start() }.apply { isDaemon = true; start(); join() }
        return this
    }

    fun stop() {
        server.stop(0)
        executor.shutdownNow()
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.rawPath
        val query = parseQuery(ex.requestURI.rawQuery)
        when {
            ex.requestMethod != "GET" -> send(ex, 404, "text/plain", "not found".toByteArray())
            path == "/api/works" -> ok(ex, listWorks(query))
            path.startsWith("/api/works/") -> {
                val id = decode(path.removePrefix("/api/works/"))
                val work = loadWorks().firstOrNull { it.str("id") == id }
                if (work == null) json(ex, envelope(404, JsonNull.INSTANCE, "作品不存在"))
                else ok(ex, detail(work))
            }
            path == "/api/config" -> ok(ex, JsonParser.parseString(File(dataDir, "config.json").readText()))
            path.startsWith("/img/") || path.startsWith("/media/") -> serveFile(ex, decode(path))
            else -> send(ex, 404, "text/plain", "not found".toByteArray())
        }
    }

    private fun listWorks(q: Map<String, String>): JsonObject {
        val all = loadWorks()
        var works = when (q["category"]) {
            "latest" -> all.sortedByDescending { it.str("create_time") }
            "recommend" -> all.filter { it.get("recommended")?.asBoolean == true }
            else -> all.sortedByDescending { it.getAsJsonObject("interactions").get("use_count").asInt }
        }
        q["keyword"]?.takeIf { it.isNotBlank() }?.let { k ->
            works = works.filter { it.str("title").contains(k, true) || it.str("prompt").contains(k, true) }
        }
        q["tag"]?.takeIf { it.isNotBlank() }?.let { t ->
            works = works.filter { w -> w.getAsJsonArray("tags")?.any { it.asString == t } == true }
        }
        val page = (q["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val size = (q["size"]?.toIntOrNull() ?: 20).coerceAtLeast(1)
        val list = JsonArray().apply { works.drop((page - 1) * size).take(size).forEach { add(listItem(it)) } }
        return JsonObject().apply { add("list", list); addProperty("total", works.size) }
    }

    private fun listItem(w: JsonObject) = JsonObject().apply {
        for (k in listOf("id", "title")) add(k, w.get(k))
        add("cover_url", w.get("cover"))
        for (k in listOf("cover_width", "cover_height", "type", "model_name", "create_time")) add(k, w.get(k))
        add("interactions", JsonObject().apply { add("use_count", w.getAsJsonObject("interactions").get("use_count")) })
    }

    private fun detail(w: JsonObject) = JsonObject().apply {
        add("work", listItem(w))
        for (k in listOf("creator", "interactions", "tags", "images", "video", "prompt", "style_info")) {
            w.get(k)?.let { add(k, it) }
        }
    }

    private fun loadWorks(): List<JsonObject> =
        JsonParser.parseString(File(dataDir, "works.json").readText()).asJsonArray.map { it.asJsonObject }

    private fun JsonObject.str(key: String): String = get(key)?.takeIf { it.isJsonPrimitive }?.asString ?: ""

    private fun envelope(code: Int, data: JsonElement, msg: String) = JsonObject().apply {
        addProperty("code", code); add("data", data); addProperty("msg", msg)
    }

    private fun ok(ex: HttpExchange, data: JsonElement) = json(ex, envelope(0, resolveUrls(data, null), "ok"))

    private fun json(ex: HttpExchange, body: JsonObject) =
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).toByteArray(Charsets.UTF_8))

    /** Turns relative URLs (values of url, link, avatar and *_url keys) into absolute ones on this server. */
    private fun resolveUrls(e: JsonElement, key: String?): JsonElement = when {
        e.isJsonObject -> e.asJsonObject.apply { entrySet().forEach { it.setValue(resolveUrls(it.value, it.key)) } }
        e.isJsonArray -> e.asJsonArray.apply { for (i in 0 until size()) set(i, resolveUrls(get(i), key)) }
        key != null && (key == "url" || key == "link" || key == "avatar" || key.endsWith("_url")) &&
            e.isJsonPrimitive && e.asJsonPrimitive.isString -> {
            val s = e.asString
            if (s.isBlank() || s.contains("://")) e else JsonPrimitive(rootUrl + s.removePrefix("/"))
        }
        else -> e
    }

    private fun serveFile(ex: HttpExchange, path: String) {
        val root = dataDir.canonicalFile
        val file = File(root, path.removePrefix("/")).canonicalFile
        val inside = file.path.startsWith(File(root, "img").path + File.separator) ||
            file.path.startsWith(File(root, "media").path + File.separator)
        if (!inside || !file.isFile) return send(ex, 404, "text/plain", "not found".toByteArray())
        val type = when (file.extension.lowercase()) {
            "png" -> "image/png"; "jpg", "jpeg" -> "image/jpeg"; "webp" -> "image/webp"; "gif" -> "image/gif"
            "mp4" -> "video/mp4"; else -> "application/octet-stream"
        }
        send(ex, 200, type, file.readBytes())
    }

    private fun send(ex: HttpExchange, status: Int, type: String, body: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, body.size.toLong())
        ex.responseBody.write(body)
    }

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
            val i = it.indexOf('=')
            if (i < 0) decode(it) to "" else decode(it.substring(0, i)) to decode(it.substring(i + 1))
        }

    private fun decode(s: String): String = URLDecoder.decode(s, Charsets.UTF_8)
}
