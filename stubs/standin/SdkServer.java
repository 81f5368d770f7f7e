/*
 * Stand-in for the SDK's servers (config host, ad server, analytics host) on port 10316, the port
 * the code names. Run: java stubs/standin/SdkServer.java <folder>
 * GET /ezad/<name> answers <folder>/<name>.json, or an empty 404 when that file is missing.
 * Every request's path and query is appended to <folder>/requests.log; /analytics answers OK.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class SdkServer {

    public static void main(String[] args) throws IOException {
        Path folder = Paths.get(args[0]);
        Files.createDirectories(folder);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 10316), 0);
        server.createContext("/", exchange -> handle(folder, exchange));
        server.start();
        System.out.println("stand-in SDK server on 127.0.0.1:10316 serving " + folder);
    }

    private static synchronized void record(Path folder, String line) throws IOException {
        Files.write(folder.resolve("requests.log"), (line + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static void handle(Path folder, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        record(folder, query == null ? path : path + "?" + query);
        byte[] body = null;
        if (path.equals("/analytics")) {
            body = "OK".getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/ezad/") && path.indexOf('/', 6) < 0) {
            Path file = folder.resolve(path.substring(6) + ".json");
            if (Files.isRegularFile(file)) body = Files.readAllBytes(file);
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
