package com.ralvetix.eis.common.websvc.client.http.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import com.ralvetix.eis.common.websvc.client.http.rest.exception.BaseRestClientException;
import com.ralvetix.eis.common.websvc.client.http.rest.model.BaseRequestContext;
import com.ralvetix.eis.common.websvc.client.http.rest.model.BaseRestClientConfig;
import com.ralvetix.eis.common.websvc.client.http.rest.model.BaseRestClientResponse;
import com.ralvetix.stubs.servers.StubServers;
import com.sun.net.httpserver.HttpServer;

/**
 * TLS, retry and proxy settings of BaseRestClient, each checked on the wire.
 *
 * The stores in src/test/resources/tls (passwords "changeit") were made with keytool:
 * <pre>
 * keytool -genkeypair -storetype JKS -keystore server.jks -storepass changeit -keypass changeit -alias server \
 *     -keyalg EC -groupname secp256r1 -dname CN=127.0.0.1 -ext san=ip:127.0.0.1,dns:localhost -validity 36500
 * keytool -genkeypair -storetype JKS -keystore client.jks -storepass changeit -keypass changeit -alias client \
 *     -keyalg EC -groupname secp256r1 -dname CN=client -validity 36500
 * keytool -exportcert -keystore server.jks -storepass changeit -alias server -file server.cer
 * keytool -importcert -noprompt -storetype JKS -keystore trust.jks -storepass changeit -alias server -file server.cer
 * </pre>
 */
public class BaseRestClientTransportTest {

  private static final String PASSWORD = "changeit";

  @Test
  public void reachesTheStandInsOverTlsWithKeyAndTrustStores() throws Exception {
    // The server store is passed as a plain absolute path, the client key store with a file:
    // prefix, and the trust store as a classpath name, so every location form is exercised.
    String serverStore = new File(getClass().getResource("/tls/server.jks").toURI()).getAbsolutePath();
    HttpServer server = StubServers.start(0, StubServers.tlsContext(serverStore, PASSWORD));
    try {
      BaseRestClientConfig config = new BaseRestClientConfig("tls", "https://127.0.0.1:" + server.getAddress().getPort() + "/sii");
      config.setKeyStoreLocation("file:" + new File(getClass().getResource("/tls/client.jks").toURI()).getAbsolutePath());
      config.setKeyStorePasswd(PASSWORD);
      config.setTrustStoreLocation("tls/trust.jks");
      config.setTrustStorePasswd(PASSWORD);
      BaseRestClientResponse response = call(config, "sii", "status");
      assertEquals(200, response.getStatus());
      assertEquals("true", response.getEntity());

      // without the trust store the stand-in's own certificate is refused
      config.setTrustStoreLocation(null);
      try {
        call(config, "sii", "status");
        fail("an untrusted server was reached");
      } catch (BaseRestClientException e) {
        // The hang-up test expects the same BRC000 code, so this code alone does not single out a
        // TLS failure.
        assertEquals("BRC000", e.getErrCd());
      }
    } finally {
      server.stop(0);
    }
  }

  @Test
  public void retriesAsOftenAsConfiguredAndNotAtAllWhenRetryIsOff() throws Exception {
    // A retry count of 2 gives three attempts: the first plus two retries. With retry off there is
    // one attempt whatever the count.
    assertEquals(3, attemptsOfAFailingGet(true, 2));
    assertEquals(1, attemptsOfAFailingGet(false, 2));
  }

  @Test
  public void sendsThroughTheProxyWithItsCredentials() throws Exception {
    HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    // The password contains a space, so the Basic credentials must be built from it unchanged.
    String credentials = "Basic " + Base64.getEncoder().encodeToString("pu:p w".getBytes(StandardCharsets.UTF_8));
    proxy.createContext("/", exchange -> {
      // a Basic proxy: challenges until the right credentials come, then answers with the URI it was asked for
      if (!credentials.equals(exchange.getRequestHeaders().getFirst("Proxy-Authorization"))) {
        exchange.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"proxy\"");
        exchange.sendResponseHeaders(407, -1);
      } else {
        // A request sent through a proxy carries the absolute target URI, so echoing it shows
        // which URL the client asked for.
        byte[] body = exchange.getRequestURI().toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
          out.write(body);
        }
      }
      // The exchange is closed on both branches. The 407 answer has no body, since the length is
      // -1.
      exchange.close();
    });
    proxy.start();
    try {
      // the target host does not exist: only the proxy can answer
      BaseRestClientConfig config = new BaseRestClientConfig("proxy", "http://sii.invalid/base");
      config.setProxyEnbabled(true);
      config.setProxyURL("http://127.0.0.1:" + proxy.getAddress().getPort());
      config.setProxyUser("pu");
      config.setProxyPass("p w");
      BaseRestClientResponse response = call(config, "status");
      assertEquals(200, response.getStatus());
      assertEquals("http://sii.invalid/base/status", response.getEntity());

      // without a proxy user no credentials are offered, so the challenge reaches the caller
      config.setProxyUser(null);
      // Like any non-success status, the proxy's 407 comes back as a response rather than an
      // exception.
      assertEquals(407, call(config, "status").getStatus());
    } finally {
      proxy.stop(0);
    }
  }

  private static BaseRestClientResponse call(BaseRestClientConfig config, String... path) throws BaseRestClientException {
    BaseRestClient client = new BaseRestClient(config, true);
    client.init();
    try {
      BaseRequestContext context = new BaseRequestContext();
      // No headers or query parameters are set, so these calls also show that the client accepts
      // them as null.
      context.setPathParams(Arrays.asList(path));
      return client.get(context);
    } finally {
      // The client is destroyed in finally, so a failing call still releases it.
      client.destroy();
    }
  }

  /** A GET against a server that reads each request and hangs up; returns how many times the client tried. */
  private static int attemptsOfAFailingGet(boolean retryEnabled, int retryCount) throws Exception {
    AtomicInteger attempts = new AtomicInteger();
    try (ServerSocket hangUp = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
      Thread acceptor = new Thread(() -> {
        try {
          while (true) {
            try (Socket socket = hangUp.accept()) {
              attempts.incrementAndGet();
              // The request is read before the socket closes, so the client sees its request
              // accepted and then an empty answer rather than a refused connection.
              socket.getInputStream().read(new byte[4096]);
            }
          }
        } catch (IOException closed) {
          // the test is over
        }
      });
      // As a daemon, the acceptor cannot keep the JVM alive. Closing the server socket makes
      // accept throw, which ends the loop.
      acceptor.setDaemon(true);
      acceptor.start();
      BaseRestClientConfig config = new BaseRestClientConfig("retry", "http://127.0.0.1:" + hangUp.getLocalPort());
      config.setRetryEnabled(retryEnabled);
      config.setRetryCount(retryCount);
      try {
        call(config, "status");
        fail("a server that hangs up answered");
      } catch (BaseRestClientException e) {
        assertEquals("BRC000", e.getErrCd());
      }
    }
    // attempts counts every accepted connection, that is, each try the client made.
    return attempts.get();
  }
}
