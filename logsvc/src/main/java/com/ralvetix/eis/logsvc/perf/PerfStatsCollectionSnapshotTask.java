/*
 * Takes one snapshot of an agent's performance counters. It finds the agent in the aggregator's
 * map by key, then copies and zeroes the agent's live record while holding that record's lock. It
 * hands the copy, with the agent's snapshot period and SLA settings, to the aggregator's
 * generatePerfLogEvent. A missing aggregator, map or agent ends the run quietly, and an inactive
 * agent only leaves a trace line. A copy with no success, failure or throttle counts produces no
 * event, and any exception or error is logged here rather than thrown.
 */
package com.ralvetix.eis.logsvc.perf;

import com.ralvetix.eis.logsvc.utils.LogSvcRunnable;
import com.ralvetix.eis.logsvc.utils.LogUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PerfStatsCollectionSnapshotTask extends LogSvcRunnable {
	private static final Logger logger = LoggerFactory.getLogger(PerfStatsCollectionSnapshotTask.class);
	
	private PerfStatsCollectionAggregator perfStatsAggregator;
	private PerfStatCollectorAgentKey perfStatsCollectionKey;

	public PerfStatsCollectionSnapshotTask(PerfStatCollectorAgentKey perfStatsCollectionKey, PerfStatsCollectionAggregator perfStatsAggregator) {
		this.perfStatsCollectionKey = perfStatsCollectionKey;
		this.perfStatsAggregator = perfStatsAggregator;
	}

	@Override
	public void doRun() {
		long snapshotPeriod = 0;
		boolean SLAMonitored = false;
		long SLAThreshold = 0;
		int SLACrossoverPercentage = 0;
		PerfStatsRecord snapshotPerfStatsRecord = null;

		try {

			if (perfStatsAggregator == null || perfStatsAggregator.getPerfAgentMap() == null) {
				return;
			}

			PerfStatsCollectorAgent currentPerfStatsCollector = perfStatsAggregator.getPerfAgentMap().get(perfStatsCollectionKey);
			if (currentPerfStatsCollector == null) {
				return;
			}

			if (currentPerfStatsCollector.isPerfAgentActive()) {
				PerfStatsRecord currentPerfStatsRecord = currentPerfStatsCollector.getPerfStatsRecord();
				// Locking the record itself matches the synchronized(this) in its record and reset
				// methods, so no count can land between the copy and the reset and be lost or
				// counted twice.
				synchronized(currentPerfStatsRecord) {					
					snapshotPerfStatsRecord = new PerfStatsRecord(currentPerfStatsRecord);
					// At this juncture reset current stats. 
					// This is to maintain the correct count during the execution of the next task
					currentPerfStatsRecord.reset();
				}
				
				// The SLA settings are read after the copy, so a change made to them during this
				// run applies to the counts just taken.
				snapshotPeriod = currentPerfStatsCollector.getSnapshotPeriod();
				SLAMonitored = currentPerfStatsCollector.isSLAMonitored();
				SLAThreshold = currentPerfStatsCollector.getSLAThreshold();
				SLACrossoverPercentage = currentPerfStatsCollector.getSLACrossoverPercentage();
				
				// Check to make sure that log info is not generated when there are zero stats
				if (snapshotPerfStatsRecord.getBlockExecutionSuccessCounter() != 0 || snapshotPerfStatsRecord.getBlockExecutionFailureCounter() != 0 || snapshotPerfStatsRecord.getBlockExecutionThrottleCounter() != 0) {
					// Failures recorded without timings still count here, so a period holding only
					// such failures produces an event even though its min, max and buckets keep
					// their reset values.
					perfStatsAggregator.generatePerfLogEvent(snapshotPerfStatsRecord,snapshotPeriod, SLAMonitored, SLAThreshold, SLACrossoverPercentage);
				}
				
				
			}else {
				if (logger.isTraceEnabled()) {
					logger.trace("No stats collected. Perf log not generated for agent:" + LogUtils.scrubLogMessage(perfStatsCollectionKey.toString()));
				}
			}
			
			if (logger.isTraceEnabled()) {
				logger.trace("Successfully generated perf log event for agent:" + LogUtils.scrubLogMessage(perfStatsCollectionKey.toString()));
			}
			
		} catch (Exception e) {
			logger.error("Caught exception in analyzing and sending performance stats for agent " + LogUtils.scrubLogMessage(perfStatsCollectionKey.toString()), e);
		}catch (Throwable t) {
			logger.error("Caught exception in analyzing and sending performance stats for agent " + LogUtils.scrubLogMessage(perfStatsCollectionKey.toString()), t);
		}	
	}

}
