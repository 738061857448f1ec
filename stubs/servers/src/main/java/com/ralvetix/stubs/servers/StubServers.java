/*
 * Stand-in process for the outside HTTP services that the libraries call, for tests and examples; it is not any of
 * the real services.
 */
package com.ralvetix.stubs.servers;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in process for the outside HTTP services that the libraries call; it is not any of the real services.
 * One JDK {@link HttpServer} on 127.0.0.1 serves each stand-in under its own context path.
 * Usage: {@code StubServers [port]}, port 0 takes any free port. With the system properties
 * {@code stubs.servers.keyStore} (a key store file) and {@code stubs.servers.keyStorePassword} it listens with TLS instead.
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
        return start(port, null);
    }

    /**
     * Same as {@link #start(int)}, but listens with TLS ({@link HttpsServer}) when sslContext is not null.
     */
    public static HttpServer start(int port, SSLContext sslContext) throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        HttpServer server;
        if (sslContext != null) {
            HttpsServer httpsServer = HttpsServer.create(address, 0);
            httpsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext));
            server = httpsServer;
        } else {
            server = HttpServer.create(address, 0);
        }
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

    /**
     * A TLS server context holding the key pair of the given key store file (JKS or PKCS12).
     */
    public static SSLContext tlsContext(String keyStoreFile, String password) throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password.toCharArray());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);
        return sslContext;
    }

    private static void register(HttpServer server) {
        // each stand-in under its own context path
        server.createContext("/ess", new EssStandIn());
        server.createContext("/sas", new SasStandIn("/sas"));
        server.createContext("/logging", new LoggingStandIn());
        server.createContext("/token", new TokenValidationStandIn());
        server.createContext("/notification-service", new NotificationStandIn());
        server.createContext("/sii", new SiiStandIn());
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String keyStore = System.getProperty("stubs.servers.keyStore");
        HttpServer server = start(port, keyStore == null ? null
                : tlsContext(keyStore, System.getProperty("stubs.servers.keyStorePassword", "")));
        System.out.println("stub servers listening on " + (keyStore == null ? "http" : "https") + "://127.0.0.1:"
                + server.getAddress().getPort());
        Thread.currentThread().join();
    }
}
