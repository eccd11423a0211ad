/*
 * Starts the JDK HTTP server on a loopback port the system picks, so tests running together don't
 * collide, and exposes its base address through url(). Every request path maps to a file under
 * stubs/radio. Tests add their own contexts to server for special paths, and close stops it
 * without delay.
 */
package music.classic.arabic;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Serves stubs/radio, the stand-in radio station, on a free loopback port for a test.
 */
final class RadioServer implements AutoCloseable {
    /**
     * SHIPPED is the address written in the app's resource arrays; tests replace it with url().
     */
    static final String SHIPPED = "http://127.0.0.1:8765";
    final HttpServer server;

    RadioServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request path is appended to the folder, so /piece.ogg reads
            // stubs/radio/piece.ogg.
            Path file = Paths.get("stubs/radio", exchange.getRequestURI().getPath());
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
            // An empty or missing file gets 404, with -1 meaning no body; anything else gets 200
            // with its exact byte length.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
