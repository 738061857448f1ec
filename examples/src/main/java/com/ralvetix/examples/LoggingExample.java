package com.ralvetix.examples;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.management.ObjectName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.ralvetix.eis.logsvc.aspect.annotation.Loggable;
import com.ralvetix.eis.logsvc.model.LogContext;
import com.ralvetix.eis.logsvc.perf.PerfStatsCollectorAgent;
import com.ralvetix.eis.logsvc.utils.LogMonitor;
import com.ralvetix.eis.logsvc.utils.LogUtils;

/**
 * Runs the logging service against the common-logging stand-in: a unified log line with a masked field, a
 * {@code @Loggable} method (woven at build time), a perf agent's snapshot line, the management bean with the agents
 * the service holds, then the shut-down.
 * Usage: {@code LoggingExample http://127.0.0.1:8089}
 */
public final class LoggingExample {

    private static final Logger log = LoggerFactory.getLogger(LoggingExample.class);
    private static final String APP = "logging-example";

    public static void main(String[] args) throws Exception {
        // The base URL argument is required here. The same service URL is used for the MBean and
        // the HTTP query.
        String service = args[0] + "/logging";

        // the context every line of this thread carries; mdn is masked by logging-field-masks.properties
        LogUtils.setLogContext(new LogContext("trx-1001", "examples", "LoggingExample").setCustId("CU-1001")
                .setMdn("5551234567"));
        log.info("order received");

        new LoggingExample().checkStock();
        // Printed after the call, this shows whether the change made inside the method is still in
        // this thread's context.
        System.out.println("after the @Loggable method cust_id is " + LogUtils.getLogContext().getCustId());

        // EXAMPLE_BLOCK logs its snapshot every 500 ms (perf-log.properties)
        PerfStatsCollectorAgent agent = LogMonitor.getInstance().getAgent("EXAMPLE_BLOCK");
        // Three timed runs of 20, 40 and 60 ms.
        for (int i = 1; i <= 3; i++) {
            agent.start();
            Thread.sleep(20 * i);
            agent.end();
        }
        // Waits one snapshot period plus 300 ms, so at least one snapshot line is logged before
        // going on.
        Thread.sleep(agent.getSnapshotPeriod() + 300);

        // Must come before the next agent is created, because only agents created while a service
        // is registered are reported to it.
        LogUtils.registerLoggingMBean(APP, service);
        // created while a service is registered: reported to the service, disabled until it says otherwise
        LogMonitor.getInstance().getAgent("EXAMPLE_REMOTE_CALL");
        // The name must be built from the same APP value passed to registerLoggingMBean.
        ObjectName mbean = new ObjectName("CommonLoggingService:name=" + APP);
        String[] agents = (String[]) ManagementFactory.getPlatformMBeanServer().getAttribute(mbean,
                "CurrentPerformanceAgents");
        System.out.println("agents over JMX: " + Arrays.toString(agents));
        System.out.println("agents the service holds: " + get(service + "/commonlogging/getPerfAgents/" + APP));

        // stops the agents and their threads, so the JVM can exit
        LogUtils.destroy();
        System.out.println("logging service shut down");
    }

    @Loggable
    void checkStock() {
        // Changes the thread's context inside the annotated method. The cust_id printed afterwards
        // comes from this same context object.
        LogUtils.getLogContext().setCustId("CU-inside").setLnCmpnt("checkStock");
        log.info("checking stock inside a @Loggable method");
    }

    /**
     * Returns only the first line of the response body.
     */
    private static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(),
                StandardCharsets.UTF_8))) {
            return in.readLine();
        }
    }
}
