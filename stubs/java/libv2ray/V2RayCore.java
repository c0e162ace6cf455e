/*
 * Stand-in for the V2Ray core library that the VPN service drives (its native code cannot run on
 * this JVM host). It takes a server's configuration, a share link with the server's host and port
 * (vless://id@host:port?...#name or any scheme://host:port link), keeps a running state, and
 * measures a delay by really opening a TCP connection to that host and port. No traffic passes
 * through it, so its traffic counters stay 0, and no tunnel device is made.
 */
package libv2ray;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

public final class V2RayCore {
    private final String host;
    private final int port;
    private volatile boolean running;

    /** Throws IllegalArgumentException when the configuration names no host and port. */
    public V2RayCore(String config) {
        URI uri = URI.create(config.trim());
        host = uri.getHost();
        port = uri.getPort();
        if (host == null || port <= 0) throw new IllegalArgumentException("No server address in the configuration");
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /** Milliseconds that a TCP connection to the server took; throws when it cannot connect. */
    public long measureDelay(int timeoutMillis) throws IOException {
        if (!running) throw new IOException("The core is not running");
        long begin = System.nanoTime();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), timeoutMillis);
        }
        return (System.nanoTime() - begin + 999_999) / 1_000_000;
    }

    /** Bytes sent (uplink) or received since the last query: always 0, as no traffic passes. */
    public long queryTraffic(boolean uplink) {
        return 0L;
    }
}
