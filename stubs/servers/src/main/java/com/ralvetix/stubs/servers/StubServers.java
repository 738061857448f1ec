package com.ralvetix.stubs.servers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in process for the outside HTTP services that the libraries call; it is not any of the real services.
 * One JDK {@link HttpServer} on 127.0.0.1 serves each stand-in under its own context path.
 * Usage: {@code StubServers [port]}, port 0 takes any free port.
 */
public final class StubServers {

    public static final int DEFAULT_PORT = 8089;

    private StubServers() {
    }

    /**
     * Starts every stand-in on 127.0.0.1 at the given port (0: any free port) and returns the started server;
     * {@code server.getAddress().getPort()} gives the port.
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        register(server);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-servers");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return server;
    }

    private static void register(HttpServer server) {
        // each stand-in under its own context path
        server.createContext("/sii", new SiiStandIn());
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        HttpServer server = start(port);
        System.out.println("stub servers listening on http://127.0.0.1:" + server.getAddress().getPort());
        Thread.currentThread().join();
    }
}
