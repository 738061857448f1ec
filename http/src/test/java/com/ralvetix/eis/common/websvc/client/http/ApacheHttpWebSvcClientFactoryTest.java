/*
 * Runs one stub HTTP server for the class and drives WebSvcClientManager with the Apache factory.
 * The tests cover clients cached by service name, lookups of the cached client and its config, an
 * uncached client, the pool statistics log, and closing one or all cached clients. A closed client
 * is recognised by execute throwing IllegalStateException. The log is read back through an INFO
 * appender added to the factory's logger.
 */
package com.ralvetix.eis.common.websvc.client.http;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringWriter;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ralvetix.eis.common.websvc.client.common.AbstractWebSvcClientFactory;
import com.ralvetix.eis.common.websvc.client.common.WebSvcClientManager;
import com.ralvetix.stubs.servers.StubServers;
import com.sun.net.httpserver.HttpServer;

public class ApacheHttpWebSvcClientFactoryTest
{
    private static HttpServer server;
    private static String baseUrl;

    @BeforeClass
    public static void startStandIns() throws Exception
    {
        // Port 0 lets the system pick a free port; the real one is read back for baseUrl.
        server = StubServers.start(0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopStandIns()
    {
        server.stop(0);
    }

    @Test
    public void createsCachesLooksUpAndClosesPooledClients() throws Exception
    {
        StringWriter log = captureInfoLog(AbstractWebSvcClientFactory.class.getName());
        WebSvcClientManager<CloseableHttpClient, ApacheHttpWebSvcClientConfig> manager =
            new WebSvcClientManager<CloseableHttpClient, ApacheHttpWebSvcClientConfig>(ApacheHttpWebSvcClientFactory.getInstance());
        ApacheHttpWebSvcClientConfig configA = config("svcA");
        CloseableHttpClient clientA = manager.createClient(configA, true);
        CloseableHttpClient clientB = manager.createClient(config("svcB"), true);
        assertNotSame(clientA, clientB);
        // A second create under a known name returns the cached client; the config check below
        // shows that the first config is the one kept.
        assertSame(clientA, manager.createClient(config("svcA"), true));
        assertSame(clientA, manager.getCachedClient("svcA"));
        assertSame(configA, manager.getCachedClientConfiguration("svcA"));
        // With caching off the manager keeps no reference, so the test closes this client itself.
        CloseableHttpClient uncached = manager.createClient(config("svcC"), false);
        assertNull(manager.getCachedClient("svcC"));
        uncached.close();

        get(clientA);
        manager.logConnectionPool();
        // The log text is the failure message, so a mismatch shows what was logged.
        assertTrue(log.toString(), log.toString().contains("Cached Service Name:svcA, Pooled Connection Manager: Route = "
                                                             + baseUrl + ", Stats = [leased: 0;"));

        manager.closeCachedClient("svcA");
        assertNull(manager.getCachedClient("svcA"));
        assertNull(manager.getCachedClientConfiguration("svcA"));
        assertClosed(clientA);
        assertNotNull(manager.getCachedClient("svcB"));

        manager.closeAllCachedClients();
        assertNull(manager.getCachedClient("svcB"));
        assertClosed(clientB);
    }

    private static ApacheHttpWebSvcClientConfig config(String serviceName)
    {
        // 4 connections in all, 2 per route, 0 retries, -1 for the validate-after-inactivity
        // setting, and 2000 ms connect and pool-wait timeouts.
        return new ApacheHttpWebSvcClientConfig(serviceName, 4, 2, 0, -1, 2000, 2000);
    }

    private static void get(CloseableHttpClient client) throws Exception
    {
        CloseableHttpResponse response = client.execute(new HttpGet(baseUrl + "/"));
        try
        {
            EntityUtils.consume(response.getEntity());
        }
        finally
        {
            response.close();
        }
    }

    /**
     * Passes only when execute throws IllegalStateException; a successful request fails the test
     * and any other exception propagates.
     */
    private static void assertClosed(CloseableHttpClient client) throws Exception
    {
        try
        {
            get(client);
            fail("the client is still open");
        }
        catch (IllegalStateException expected)
        {
            // connection pool shut down
        }
    }

    private static StringWriter captureInfoLog(String loggerName)
    {
        StringWriter out = new StringWriter();
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        WriterAppender appender = WriterAppender.createAppender(PatternLayout.newBuilder().withPattern("%m%n").build(), null, out,
                                                                "capture", false, true);
        appender.start();
        // Turning additivity off keeps the captured lines out of the parent loggers; the %m%n
        // layout writes each message on one line.
        LoggerConfig loggerConfig = new LoggerConfig(loggerName, Level.INFO, false);
        loggerConfig.addAppender(appender, Level.INFO, null);
        context.getConfiguration().addLogger(loggerName, loggerConfig);
        // updateLoggers makes the existing loggers pick up the new config; without it nothing
        // would be captured.
        context.updateLoggers();
        return out;
    }
}
