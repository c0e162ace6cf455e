package apiserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's API server and the host of its domain list: a small HTTPS server that
 * answers a GET with the file at the request's path under the data folder it is given (for
 * example {@code <dir>/api/v2/apps/settings}). A sibling {@code <file>.status} holding a number
 * answers with that HTTP status instead of 200; a path with neither answers 404. It listens on
 * port 443 of the address that api.service.example resolves to (the hosts file of
 * -Djdk.net.hosts.file) with the key of -Djavax.net.ssl.keyStore; build/api-server.sh makes both.
 */
public final class ApiServer {
    private final HttpsServer server;

    private ApiServer(HttpsServer server) {
        this.server = server;
    }

    public static ApiServer start(File dataDir) throws Exception {
        Path root = dataDir.toPath().toAbsolutePath().normalize();
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.service.example"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", exchange -> {
            try {
                Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
                Path status = Path.of(file + ".status");
                boolean inside = file.startsWith(root);
                boolean found = inside && Files.isRegularFile(file);
                byte[] body = found ? Files.readAllBytes(file) : new byte[0];
                int code = inside && Files.isRegularFile(status) ? Integer.parseInt(Files.readString(status).trim()) : found ? 200 : 404;
                exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return new ApiServer(server);
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves the data folder args[0] until the process ends. */
    public static void main(String[] args) throws Exception {
        start(new File(args[0]));
        System.out.println("API stand-in serving " + args[0] + " on " + InetAddress.getByName("api.service.example").getHostAddress() + ":443");
    }
}
