package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the analytics SDK's backend, on this machine's loopback address. It prints every
 * request with its abx-auth headers and its decoded body (Base64 JSON), and answers:
 * POST /gdpr/request: 200; POST /deeplink/deferred/APPKEY: 200 with the deeplink that
 * DATA_DIR/deeplinks.properties holds for the body's device_id (empty when none);
 * GET /config/APPKEY/config.json: DATA_DIR/APPKEY/config.json, 404 when absent; POST /events: 200.
 *
 * Run: java stubs/backend/BackendStandIn.java PORT DATA_DIR
 */
public class BackendStandIn {

    private static final Pattern DEVICE_ID = Pattern.compile("\"device_id\"\\s*:\\s*\"([^\"]*)\"");

    private final HttpServer server;
    private final Path dataDir;
    private final PrintStream out;

    public static void main(String[] args) throws IOException {
        BackendStandIn backend = new BackendStandIn(Integer.parseInt(args[0]), Paths.get(args[1]), System.out);
        System.out.println("Backend stand-in on http://127.0.0.1:" + backend.getPort());
    }

    public BackendStandIn(int port, Path dataDir, PrintStream out) throws IOException {
        this.dataDir = dataDir;
        this.out = out;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(Base64.getDecoder().decode(in.readAllBytes()), StandardCharsets.UTF_8);
        }
        synchronized (out) {
            out.println(exchange.getRequestMethod() + " " + path
                    + " abx-auth-time=" + exchange.getRequestHeaders().getFirst("abx-auth-time")
                    + " abx-auth-cs=" + exchange.getRequestHeaders().getFirst("abx-auth-cs"));
            out.println(body);
        }

        int status = 200;
        String reply = "";
        if (path.startsWith("/deeplink/deferred/")) {
            reply = deeplinkFor(body);
        } else if (path.startsWith("/config/")) {
            Path config = dataDir.resolve(path.substring("/config/".length()));
            if (Files.isRegularFile(config)) {
                reply = Files.readString(config);
            } else {
                status = 404;
            }
        } else if (!path.equals("/gdpr/request") && !path.equals("/events")) {
            status = 404;
        }

        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private String deeplinkFor(String body) throws IOException {
        Matcher matcher = DEVICE_ID.matcher(body);
        Path file = dataDir.resolve("deeplinks.properties");
        if (!matcher.find() || !Files.isRegularFile(file)) {
            return "";
        }
        Properties deeplinks = new Properties();
        try (Reader reader = Files.newBufferedReader(file)) {
            deeplinks.load(reader);
        }
        return deeplinks.getProperty(matcher.group(1), "");
    }
}
