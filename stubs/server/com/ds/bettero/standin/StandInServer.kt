// Stands in for the app's AppSync GraphQL API (POST /graphql with x-api-key, answering
// getProgram/listPrograms, getSet/listSets, getDay/listDays from catalogue.json) and for its
// content CDN (/timestamp, /media/<file>, /privacy_policy.html behind signed URLs).
package com.ds.bettero.standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * One server on 127.0.0.1:[port]. [root] is the project root: the api key is read from
 * src/main/res/raw/amplifyconfiguration.json at [start], the data from stubs/server.
 */
class StandInServer @JvmOverloads constructor(
    val port: Int = DEFAULT_PORT,
    private val root: File = File(System.getProperty("user.dir"))
) {
    private val dir = File(root, "stubs/server")
    private val catalogue = JsonParser.parseString(File(dir, "catalogue.json").readText()).asJsonObject

    /** What GET /timestamp answers; a test may set it newer. */
    @Volatile
    var timestamp: Long = catalogue["timestamp"].asLong

    /** Requests received per path (refused ones too). */
    val requests: MutableMap<String, Int> = ConcurrentHashMap()

    private var apiKey: String? = null
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    fun start() {
        apiKey = readApiKey()
        val httpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        httpServer.createContext("/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
        executor = Executors.newCachedThreadPool()
        httpServer.executor = executor
        httpServer.start()
        server = httpServer
    }

    fun stop() {
        server?.stop(0)
        server = null
        executor?.shutdownNow()
        executor = null
    }

    fun count(path: String): Int = requests[path] ?: 0

    private fun readApiKey(): String? {
        val config = File(root, "src/main/res/raw/amplifyconfiguration.json")
        if (!config.exists()) return null
        val plugin = JsonParser.parseString(config.readText()).asJsonObject
            .getAsJsonObject("api")?.getAsJsonObject("plugins")?.getAsJsonObject("awsAPIPlugin")
            ?: return null
        return plugin.entrySet().map { it.value.asJsonObject["apiKey"] }.firstOrNull { it != null }?.asString
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath
        requests.merge(path, 1, Int::plus)
        when {
            path == "/graphql" && exchange.requestMethod == "POST" -> graphql(exchange)
            path == "/timestamp" || path == "/privacy_policy.html" || path.startsWith("/media/") ->
                if (isSigned(exchange)) content(exchange, path)
                else send(exchange, 403, "text/plain", "Forbidden")
            else -> send(exchange, 404, "text/plain", "Not found")
        }
    }

    // GraphQL

    private fun graphql(exchange: HttpExchange) {
        if (apiKey == null || exchange.requestHeaders.getFirst("x-api-key") != apiKey) {
            return send(exchange, 401, JSON, errors("UnauthorizedException: missing or wrong x-api-key").toString())
        }
        val body = JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject
        val variables = body["variables"]?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        // Only the first field of the query's first selection set is read and answered, and the
        // reader stops at anything it cannot tokenize, such as a fragment spread or a directive; a
        // GraphQL server executes every top-level field and resolves fragments and directives.
        val field = SelectionParser(body["query"].asString).operationField()
        val result = field?.let { answer(it, variables) }
        if (field == null || result == null) {
            return send(exchange, 200, JSON, errors("Unknown operation ${field?.name}").toString())
        }
        val data = JsonObject().apply { add(field.name, result) }
        send(exchange, 200, JSON, JsonObject().apply { add("data", data) }.toString())
    }

    /** getX(id) -> one X or null; listXs -> {items, nextToken}; null for an unknown operation. */
    private fun answer(field: Field, variables: JsonObject): JsonElement? {
        val match = Regex("(get|list)([A-Z]\\w*)").matchEntire(field.name) ?: return null
        val (operation, type) = match.destructured
        val key = type.replaceFirstChar { it.lowercase() } + if (operation == "get") "s" else ""
        val items = catalogue[key]?.takeIf { it.isJsonArray }?.asJsonArray ?: return null
        if (operation == "get") {
            val id = argument(field, "id", variables)
            val item = items.firstOrNull { it.asJsonObject["id"]?.asString == id } ?: return JsonNull.INSTANCE
            return select(item, field.children)
        }
        val connection = JsonObject().apply {
            add("items", items)
            // The whole list comes back as one page with a null nextToken, and any limit,
            // nextToken or filter argument in the query is ignored; an Amplify-generated list
            // resolver pages and filters by them.
            add("nextToken", JsonNull.INSTANCE)
        }
        return select(connection, field.children)
    }

    private fun argument(field: Field, name: String, variables: JsonObject): String? {
        val raw = field.arguments[name] ?: return null
        return when {
            raw.startsWith("$") -> variables[raw.drop(1)]?.takeIf { it.isJsonPrimitive }?.asString
            raw.startsWith("\"") -> raw.trim('"')
            else -> raw
        }
    }

    /** Keeps only the selected fields; a field the data lacks is null. */
    private fun select(value: JsonElement, selection: List<Field>): JsonElement = when {
        selection.isEmpty() -> value
        value.isJsonArray -> JsonArray().apply { value.asJsonArray.forEach { add(select(it, selection)) } }
        value.isJsonObject -> JsonObject().apply {
            // Field names are never checked against a schema, so a misspelled selection yields
            // null instead of the validation error a GraphQL server returns for a field its type
            // does not define.
            selection.forEach { add(it.name, select(value.asJsonObject[it.name] ?: JsonNull.INSTANCE, it.children)) }
        }
        else -> value
    }

    private fun errors(message: String) = JsonObject().apply {
        add("errors", JsonArray().apply { add(JsonObject().apply { addProperty("message", message) }) })
    }

    // Content CDN

    /** Expires and Signature = hex HmacSHA256(key, "http://<Host><path>\n<Expires>"), not expired. */
    private fun isSigned(exchange: HttpExchange): Boolean {
        val query = (exchange.requestURI.rawQuery ?: "").split('&')
            .map { it.split('=', limit = 2) }.filter { it.size == 2 }.associate { it[0] to it[1] }
        val expires = query["Expires"]?.toLongOrNull() ?: return false
        val signature = query["Signature"] ?: return false
        if (expires < System.currentTimeMillis() / 1000) return false
        val host = exchange.requestHeaders.getFirst("Host") ?: "127.0.0.1:$port"
        val expected = sign("http://$host${exchange.requestURI.rawPath}", expires)
        return MessageDigest.isEqual(expected.toByteArray(), signature.toByteArray())
    }

    private fun content(exchange: HttpExchange, path: String) {
        if (path == "/timestamp") return send(exchange, 200, JSON, timestamp.toString())
        val name = path.removePrefix("/media/")
        val file = if (path == "/privacy_policy.html") File(dir, "privacy_policy.html")
        else File(dir, "media/$name").takeIf { !name.contains('/') && name != ".." }
        if (file == null || !file.isFile) return send(exchange, 404, "text/plain", "Not found")
        val type = when (file.extension) {
            "png" -> "image/png"
            "mp4" -> "video/mp4"
            "html" -> "text/html; charset=utf-8"
            else -> "application/octet-stream"
        }
        send(exchange, 200, type, file.readBytes())
    }

    private fun send(exchange: HttpExchange, status: Int, type: String, body: String) =
        send(exchange, status, type, body.toByteArray())

    private fun send(exchange: HttpExchange, status: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.write(body)
    }

    companion object {
        const val DEFAULT_PORT = 8090
        /** Shared with the app's DataManager.signedUrl. */
        const val SIGNING_KEY = "bettero-cdn-signing-key"
        private const val JSON = "application/json"

        fun sign(urlWithoutQuery: String, expires: Long): String {
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(SecretKeySpec(SIGNING_KEY.toByteArray(), "HmacSHA256"))
            return mac.doFinal("$urlWithoutQuery\n$expires".toByteArray())
                .joinToString("") { "%02x".format(it) }
        }

        /** Arguments: [port] [project root]; runs until killed. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StandInServer(args.getOrNull(0)?.toInt() ?: DEFAULT_PORT, File(args.getOrNull(1) ?: "."))
            server.start()
            println("Stand-in GraphQL API and content CDN on http://127.0.0.1:${server.port}")
        }
    }
}

/** A field of a GraphQL selection set: its arguments as written and its own selection. */
private class Field(val name: String, val arguments: Map<String, String>, val children: List<Field>)

/** Reads the first field of a query's selection set, e.g. getProgram(id: $id) { id name }. */
private class SelectionParser(private val text: String) {
    private var pos = 0

    fun operationField(): Field? {
        pos = text.indexOf('{')
        if (pos < 0) return null
        return selectionSet().firstOrNull()
    }

    private fun selectionSet(): List<Field> {
        val fields = mutableListOf<Field>()
        pos++ // '{'
        while (skipSpace() && text[pos] != '}') {
            var name = token()
            if (name.isEmpty()) return fields
            if (skipSpace() && text[pos] == ':') { // an alias: the field name follows
                pos++
                skipSpace()
                name = token()
            }
            val arguments = mutableMapOf<String, String>()
            if (skipSpace() && text[pos] == '(') {
                pos++
                while (skipSpace() && text[pos] != ')') {
                    val argument = token()
                    if (argument.isEmpty()) { // a value this reader does not need, e.g. a list
                        pos++
                        continue
                    }
                    skipSpace()
                    pos++ // ':'
                    skipSpace()
                    arguments[argument] = value()
                }
                pos++
            }
            val children = if (skipSpace() && text[pos] == '{') selectionSet() else emptyList()
            fields.add(Field(name, arguments, children))
        }
        pos++ // '}'
        return fields
    }

    /** Skips blanks and commas; false at the end of the text. */
    private fun skipSpace(): Boolean {
        while (pos < text.length && (text[pos].isWhitespace() || text[pos] == ',')) pos++
        return pos < text.length
    }

    private fun token(): String {
        val start = pos
        while (pos < text.length && (text[pos].isLetterOrDigit() || text[pos] == '_' || text[pos] == '$')) pos++
        return text.substring(start, pos)
    }

    private fun value(): String {
        if (text[pos] != '"') return token()
        val end = text.indexOf('"', pos + 1).let { if (it < 0) text.length - 1 else it }
        return text.substring(pos, end + 1).also { pos = end + 1 }
    }
}
