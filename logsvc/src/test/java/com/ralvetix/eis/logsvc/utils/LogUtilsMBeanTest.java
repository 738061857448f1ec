/*
 * Exercises the JMX bean that LogUtils registers as CommonLoggingService:name=<app>: listing and
 * switching performance agents, reading and setting log levels, and the full shut-down done by
 * LogUtils.destroy. An HTTP server from StubServers answers the /logging paths and holds agent
 * state for each app. The bean reads that state on registration, reports agents it creates, and
 * takes the held state back on a periodic sync. Class setup puts one enabled agent into that
 * server, and each test registers the bean itself.
 */
package com.ralvetix.eis.logsvc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

import com.ralvetix.eis.logsvc.perf.PerfAgentStoreMonitorTask;
import com.ralvetix.eis.logsvc.perf.PerfStatsCollectorAgent;
import com.ralvetix.stubs.servers.StubServers;
import com.sun.net.httpserver.HttpServer;

/**
 * JMX management and shut-down, against the /logging stand-in of stubs/servers.
 */
public class LogUtilsMBeanTest {

	private static final String APP = "test app/1";
	/**
	 * The app name encoded as a single path segment: the space becomes %20 and the slash %2F.
	 */
	private static final String APP_PATH = "test%20app%2F1";
	/**
	 * The JMX signature for operations that take one String argument.
	 */
	private static final String[] STRING_ARG = { String.class.getName() };

	private static HttpServer server;
	private static String base;

	@Rule
	public final ConsoleCapture console = new ConsoleCapture();

	private final MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
	private final ObjectName name;

	public LogUtilsMBeanTest() throws Exception {
		name = new ObjectName("CommonLoggingService:name=" + APP);
	}

	@BeforeClass
	public static void startStandIn() throws Exception {
		// Port 0 lets the system pick a free port, which is then read back from the server
		// address.
		server = StubServers.start(0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/logging";
		// the service already holds one agent of the app, switched on there
		call("POST", base + "/commonlogging/" + APP_PATH + "/SRC_TEST_REMOTE/true/CLS_getPerfAgent");
	}

	@AfterClass
	public static void stopStandIn() {
		server.stop(0);
	}

	@After
	public void clear() {
		// no infrastructure URL again for the other tests, then a full shut-down
		LogUtils.registerLoggingMBean(APP, null);
		LogUtils.destroy();
	}

	@Test
	public void mbeanTakesItsAgentsFromTheServiceAndRegistersNewOnes() throws Exception {
		LogUtils.registerLoggingMBean(APP, base);

		assertTrue(mbs.isRegistered(name));
		assertTrue(agents().contains("SRC_TEST_REMOTE - Enabled"));
		PerfStatsCollectorAgent created = LogMonitor.getInstance().getAgent("SRC_TEST_NEW");
		// With a service URL set, a newly created agent starts disabled, and the service learns of
		// it, as the GET below shows.
		assertFalse("with a service the service decides", created.isPerfAgentActive());
		assertTrue(agents().contains("SRC_TEST_NEW - Disabled"));
		// The service's stored state as JSON, with one entry for each agent name.
		String held = call("GET", base + "/commonlogging/getPerfAgents/" + APP_PATH);
		assertTrue(held, held.contains("\"SRC_TEST_NEW\":{\"enabled\":false}"));
		assertTrue(held, held.contains("\"SRC_TEST_REMOTE\":{\"enabled\":true}"));
	}

	@Test
	public void enableAndDisableOperationsAndTheServiceSync() throws Exception {
		LogUtils.registerLoggingMBean(APP, base);

		mbs.invoke(name, "enablePerfomanceAgent", new Object[] { "SRC_TEST_NEW" }, STRING_ARG);
		assertTrue(agents().contains("SRC_TEST_NEW - Enabled"));
		mbs.invoke(name, "disablePerformanceAgent", new Object[] { "SRC_TEST_REMOTE" }, STRING_ARG);
		assertTrue(agents().contains("SRC_TEST_REMOTE - Disabled"));
		mbs.invoke(name, "disablePerformanceAgent", new Object[] { "SRC_TEST_OFF" }, STRING_ARG);
		assertTrue("an unknown name is created disabled", agents().contains("SRC_TEST_OFF - Disabled"));

		// the periodic sync puts back the state the service holds
		new PerfAgentStoreMonitorTask().run();
		// The sync sets SRC_TEST_REMOTE back on because the service still holds it as enabled.
		assertTrue(agents().contains("SRC_TEST_REMOTE - Enabled"));
	}

	@Test
	public void mbeanReadsAndSetsLogLevels() throws Exception {
		LogUtils.registerLoggingMBean(APP, null);
		assertEquals("INFO", mbs.getAttribute(name, "RootLoggingLevel"));
		try {
			// Level names are read without regard to case, so warn reads back as WARN.
			mbs.setAttribute(name, new Attribute("RootLoggingLevel", "warn"));
			assertEquals("WARN", mbs.getAttribute(name, "RootLoggingLevel"));
			// An unknown name gives INFO, not the previous WARN.
			mbs.setAttribute(name, new Attribute("RootLoggingLevel", "no such level"));
			assertEquals("INFO", mbs.getAttribute(name, "RootLoggingLevel"));
		} finally {
			// Restores INFO so that later tests see the default root level.
			mbs.setAttribute(name, new Attribute("RootLoggingLevel", "INFO"));
		}
		mbs.invoke(name, "setPackageLoggingLevel", new Object[] { "com.ralvetix.test", "debug" },
				new String[] { String.class.getName(), String.class.getName() });
		// Each entry is a logger name, a dash and its level.
		List<String> loggers = Arrays.asList((String[]) mbs.getAttribute(name, "CurrentLoggers"));
		assertTrue(loggers.toString(), loggers.contains("com.ralvetix.test - DEBUG"));
		assertTrue(loggers.toString(), loggers.contains("com.ralvetix.eis.logsvc.perf.PerfStatsCollectionAggregator - INFO"));
	}

	@Test
	public void destroyUnregistersStopsAgentsWithAFinalSnapshotAndEndsThePool() throws Exception {
		LogUtils.registerLoggingMBean(APP, null);
		PerfStatsCollectorAgent agent = LogMonitor.getInstance().getAgent("SRC_TEST_FINAL");
		agent.start();
		agent.end();
		// The aggregator's scheduled pool is fetched before destroy so that its termination can be
		// checked afterwards.
		ScheduledExecutorService pool = LogMonitor.getInstance().getAggregator().getPerfScheduledThreadPoolExecutor();

		LogUtils.destroy();

		assertFalse(mbs.isRegistered(name));
		// destroy prints one last snapshot for the agent: period 60000 and one success from the
		// single start and end.
		assertNotNull(console.text(), console.awaitLine("[SRC_TEST_FINAL:{60000}:1,0,0]", 0));
		assertTrue(pool.isTerminated());
		assertFalse(agent.isPerfAgentActive());
		// With no service URL registered, the monitor that getAgent brings up after destroy hands
		// out active agents.
		assertTrue("a later use starts the monitor again",
				LogMonitor.getInstance().getAgent("SRC_TEST_FINAL").isPerfAgentActive());
	}

	private List<String> agents() throws Exception {
		return Arrays.asList((String[]) mbs.getAttribute(name, "CurrentPerformanceAgents"));
	}

	private static String call(String method, String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		// Any status other than 200 fails the test that made the call, including during class
		// setup.
		assertEquals(200, conn.getResponseCode());
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at end of stream; with a non-empty buffer it never returns 0, so the
			// loop ends only there.
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			return body.toString("UTF-8");
		}
	}
}
