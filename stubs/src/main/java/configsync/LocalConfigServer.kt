// Stand-in for the device maker's online-config server: a small HTTP server on loopback that serves each
// module's config array (GET /config/<module>), for tests and for running the launcher without the real server.
package configsync

import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketException
import java.util.concurrent.ConcurrentHashMap

class LocalConfigServer(port: Int = 0) : AutoCloseable {

    private val socket = ServerSocket(port, 16, InetAddress.getLoopbackAddress())
    private val modules = ConcurrentHashMap<String, String>()

    val port: Int get() = socket.localPort

    /** The value to store in the OnlineConfigServer.SETTING setting to reach this server. */
    val url: String get() = "http://localhost:$port/"

    /** Sets the body served for the module (normally a JSON array; anything else is served as is). */
    fun put(module: String, body: String) {
        modules[module] = body
    }

    fun remove(module: String) {
        modules.remove(module)
    }

    fun start(): LocalConfigServer {
        val t = Thread({
            while (!socket.isClosed) {
                try {
                    socket.accept().use { serve(it) }
                } catch (e: SocketException) {
                    // closed
                }
            }
        }, "local-config-server")
        t.isDaemon = true
        t.start()
        return this
    }

    private fun serve(client: Socket) {
        val reader = client.getInputStream().bufferedReader()
        val request = reader.readLine() ?: return
        while (true) {
            val header = reader.readLine() ?: break
            if (header.isEmpty()) break
        }
        val path = request.split(" ").getOrNull(1) ?: ""
        val body = if (path.startsWith("/config/")) modules[path.removePrefix("/config/")] else null
        val status = if (body != null) "200 OK" else "404 Not Found"
        val bytes = (body ?: "").toByteArray()
        val out = client.getOutputStream()
        out.write(("HTTP/1.1 $status\r\nContent-Type: application/json\r\n" +
                "Content-Length: ${bytes.size}\r\nConnection: close\r\n\r\n").toByteArray())
        out.write(bytes)
        out.flush()
    }

    override fun close() {
        socket.close()
    }

    companion object {
        /** Serves <dir>/<module>.json on loopback: LocalConfigServer <port> <dir>. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = LocalConfigServer(args.getOrNull(0)?.toInt() ?: 8765)
            File(args.getOrNull(1) ?: ".").listFiles { f -> f.name.endsWith(".json") }?.forEach {
                server.put(it.name.removeSuffix(".json"), it.readText())
            }
            server.start()
            println("online config server at ${server.url}")
            Thread.currentThread().join()
        }
    }
}
