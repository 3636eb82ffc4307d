// Stand-in for the SelteLin API server, which can't be had here. It answers GET /main with the user's data,
// <folder>/main.json, when the Authorization header is "Bearer <token>", and 401 otherwise; any other path is
// served as a file from <folder> (the course pictures that the data names).
// Start: ApiStubServerKt <folder> <token> <port> (see README); tests start it in-process on a free port.
package com.seltelin.api

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

class ApiStubServer(private val folder: File, private val token: String, port: Int = 0) {

    private val server = HttpServer.create(InetSocketAddress("localhost", port), 0)

    val url: String
        get() = "http://localhost:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            answer(exchange)
            exchange.close()
        }
        server.start()
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/")
        val file = File(folder, if (path == "main") "main.json" else path)
        val status = when {
            path == "main" && exchange.requestHeaders.getFirst("Authorization") != "Bearer $token" -> 401
            file.isFile -> 200
            else -> 404
        }
        val body = if (status == 200) file.readBytes() else ByteArray(0)

        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.write(body)
    }

    fun stop() = server.stop(0)
}

fun main(args: Array<String>) {
    val server = ApiStubServer(File(args[0]), args[1], args[2].toInt())
    println("SelteLin API stand-in at ${server.url}")
}
