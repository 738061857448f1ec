/*
 * Drives performance agents obtained by name from LogMonitor and reads the periodic snapshot lines
 * they print. Each line carries the host and pid, then the agent name with a period in braces and
 * its success, failure and throttle counts, then a list of timings and a list of bucket counts. A
 * second lookup by the same name returns the same agent. LogUtils.destroy runs after each test so
 * that agent state does not carry over.
 */
package com.ralvetix.eis.logsvc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

import com.ralvetix.eis.logsvc.perf.PerfStatsCollectorAgent;

/**
 * Snapshot periods and SLA settings come from the test perf-log.properties (found on the classpath).
 */
public class LogMonitorTest {

	@Rule
	public final ConsoleCapture console = new ConsoleCapture();

	@After
	public void clear() {
		LogUtils.destroy();
	}

	@Test
	public void agentTimesBlocksAndLogsAPeriodicSnapshot() throws Exception {
		PerfStatsCollectorAgent agent = LogMonitor.getInstance().getAgent("SRC_TEST_JOB");
		assertSame("agents are found again by name", agent, LogMonitor.getInstance().getAgent("SRC_TEST_JOB"));
		agent.start();
		agent.end();
		agent.start();
		agent.end();
		agent.start();
		agent.endWithFailure();
		agent.throttle();

		String line = console.awaitLine("[SRC_TEST_JOB:", 3000);
		assertNotNull(console.text(), line);
		// Two successful ends, one failure and one throttle give the counts 2,1,1; 800 is the
		// period taken from the test properties for this agent.
		String prefix = "[" + NetUtil.getHostName() + "][" + NetUtil.getPid() + "][SRC_TEST_JOB:{800}:2,1,1][";
		assertTrue(line, line.contains(prefix));
		// The counts are followed by four timing values and five bucket counts.
		assertTrue("timings and buckets follow: " + line, line.matches(".*\\]\\[\\d+(,\\d+){3}\\]\\[\\d+(,\\d+){4}\\]"));
	}

	@Test
	public void averageAboveThresholdAndCrossoverLogsSlaWarning() throws Exception {
		PerfStatsCollectorAgent agent = LogMonitor.getInstance().getAgent("SRC_TEST_SLA");
		// A failure with a given time of 150 ms fills the last of the five buckets, while the
		// timing list stays at zero.
		agent.endWithFailure(150L);

		String line = console.awaitLine("[SRC_TEST_SLA:", 3000);
		assertNotNull(console.text(), line);
		assertTrue("configured period; a timed failure fills a bucket: " + line,
				line.endsWith("[SRC_TEST_SLA:{250}:0,1,0][0,0,0,0][0,0,0,0,1]"));
		String warning = console.awaitLine("SLA for performance agent [SRC_TEST_SLA] has been exceeded", 1000);
		assertNotNull(console.text(), warning);
		assertTrue(warning, warning.startsWith("[svrt_lvl=WARN|ln_cmpnt=common-logging|"));
		// The average of 150 ms is above the configured crossover of 11.0 ms, so a WARN line from
		// the common-logging component follows the snapshot.
		assertTrue(warning, warning.contains("Permitted crossover value [11.0 ms] and current average execution time taken [150 ms]"));
	}

	@Test
	public void endNeedsOneStartOnTheSameThread() {
		PerfStatsCollectorAgent agent = LogMonitor.getInstance().getAgent("SRC_TEST_RULES");
		try {
			// Calling end with no start on this thread throws IllegalArgumentException.
			agent.end();
			fail("end without start");
		} catch (IllegalArgumentException e) {
			// expected
		}
		agent.start();
		agent.end();
		try {
			// A second end for one start throws IllegalStateException and is not counted, which
			// leaves one success and no failure.
			agent.endWithFailure();
			fail("a second end for one start");
		} catch (IllegalStateException e) {
			// expected
		}
		assertEquals(1, agent.getPerfStatsRecord().getBlockExecutionSuccessCounter());
		assertEquals(0, agent.getPerfStatsRecord().getBlockExecutionFailureCounter());
	}
}
