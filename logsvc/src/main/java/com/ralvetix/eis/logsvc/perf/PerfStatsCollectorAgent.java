/*
 * Times a block of code per thread and folds each outcome into one shared stats record. start
 * stores the current time for the agent's key in a per-thread map. A later end, endWithFailure or
 * throttle on the same thread turns that into a success, failure or throttle in the record and
 * sets the stored time back to 0, so each timed end needs its own start first. The duration
 * overloads skip the stored time and record the caller's figure. Recording is skipped while the
 * agent is inactive, and destroy cancels the scheduled handle and clears the record's buckets.
 */
package com.ralvetix.eis.logsvc.perf;

import com.ralvetix.eis.logsvc.utils.DiagLogger;
import com.ralvetix.eis.logsvc.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PerfStatsCollectorAgent implements IPerfStatsCollectorAgent {
	private static final Logger logger = LoggerFactory.getLogger(PerfStatsCollectionAggregator.class);
	//Unique key of this perf collection
	private PerfStatCollectorAgentKey perfStatsCollectionKey;
	private long snapshotPeriod;
	//Stats of the block of code being instrumented
	private PerfStatsRecord perfStatsRecord;
	private boolean perfAgentActive = false;
	
	private boolean SLAMonitored = false;
	private long SLAThreshold;
	private int SLACrossoverPercentage;
	public static final String SLAMonitoringNotConfigured = "NOT_CONFIGURED";
	
	/**
	 * Handle that destroy cancels; it is only set through setScheduledFuture.
	 */
	ScheduledFuture<?> scheduledFuture;
	
	/**
	 * One map per thread from agent key to start time in milliseconds, so threads timing the same
	 * agent at once keep separate start times; a stored 0 means no measurement is open.
	 */
	public static final ThreadLocal<Map<PerfStatCollectorAgentKey, Long>> blockExecutionStartTimeStampMap = new ThreadLocal<>();
	
	public PerfStatsCollectorAgent(PerfStatCollectorAgentKey perfStatsCollectionKey, long snapshotPeriod, boolean SLAMonitored, long SLAThreshold, int SLACrossoverPercentage) {
		this.perfStatsCollectionKey = perfStatsCollectionKey;
		setSnapshotPeriod(snapshotPeriod);
		setSLAMonitored(SLAMonitored);
		setSLAThreshold(SLAThreshold);
		setSLACrossoverPercentage(SLACrossoverPercentage);
		perfStatsRecord = new PerfStatsRecord(perfStatsCollectionKey);
	}

	public PerfStatCollectorAgentKey getPerfStatsCollectionKey() {
		return perfStatsCollectionKey;
	}

	public long getSnapshotPeriod() {
		return snapshotPeriod;
	}

	public void setSnapshotPeriod(long snapshotPeriod) {
		this.snapshotPeriod = snapshotPeriod;
	}

	public PerfStatsRecord getPerfStatsRecord() {
		return perfStatsRecord;
	}

	public void setPerfStatsRecord(PerfStatsRecord perfStatsRecord) {
		this.perfStatsRecord = perfStatsRecord;
	}

	public ScheduledFuture<?> getScheduledFuture() {
		return scheduledFuture;
	}

	public void setScheduledFuture(ScheduledFuture<?> scheduledFuture) {
		this.scheduledFuture = scheduledFuture;
	}
	
	/**
	 * Creates the calling thread's map on its first use; since the map sits in a ThreadLocal each
	 * thread gets its own, and entries are never removed here, only set to 0.
	 */
	private Map<PerfStatCollectorAgentKey, Long> getBlockExecutionStartTimeStampMap(){
		
		if (PerfStatsCollectorAgent.blockExecutionStartTimeStampMap.get() == null) {
			synchronized (PerfStatsCollectorAgent.blockExecutionStartTimeStampMap) {
				if (PerfStatsCollectorAgent.blockExecutionStartTimeStampMap.get() == null) {
					PerfStatsCollectorAgent.blockExecutionStartTimeStampMap.set(new HashMap<PerfStatCollectorAgentKey, Long>());
				}
			}
		}
		
		return PerfStatsCollectorAgent.blockExecutionStartTimeStampMap.get();		
	}

	
	public void setPerfAgentActive(boolean perfAgentActive) {
		this.perfAgentActive = perfAgentActive;
	}

	public boolean isPerfAgentActive() {
		return perfAgentActive;
	}

	public boolean isSLAMonitored() {
		return SLAMonitored;
	}

	public void setSLAMonitored(boolean sLAMonitored) {
		SLAMonitored = sLAMonitored;
	}

	public long getSLAThreshold() {
		return SLAThreshold;
	}

	public void setSLAThreshold(long sLAThreshold) {
		SLAThreshold = sLAThreshold;
	}

	public int getSLACrossoverPercentage() {
		return SLACrossoverPercentage;
	}

	public void setSLACrossoverPercentage(int sLACrossoverPercentage) {
		SLACrossoverPercentage = sLACrossoverPercentage;
	}

	/**
	 * The start time is stored even while the agent is inactive, so an agent switched on between
	 * start and end still measures that block.
	 */
	public void start() {
		getBlockExecutionStartTimeStampMap().put(perfStatsCollectionKey, System.currentTimeMillis());
		if(isPerfAgentActive()){
			DiagLogger.info("PerfAgent Start: {}",perfStatsCollectionKey);		
		}
	}
	
	/**
	 * The returned time is read separately from the one start stores, so the two may differ if the
	 * clock ticks in between.
	 */
	public long startGetCurrentTime() {
		long timeStamp = System.currentTimeMillis();
		start();
		return timeStamp;
	}

	/**
	 * Elapsed wall-clock milliseconds since this thread's start for this key, e.g. a stored 1000
	 * and a current time of 1045 give 45. A stored 0 is not caught here and would yield the full
	 * current time, so callers reject it first.
	 */
	private long getCurrentBlockExecutionTime(){
		
		long blockExecutionEndTimeStamp = System.currentTimeMillis();
		long blockExecutionStartTimeStamp;
		long currentBlockExecutionTime;
		
		if (perfStatsCollectionKey != null) {
			
			if (getBlockExecutionStartTimeStampMap().containsKey(perfStatsCollectionKey)) {
				
				if (getBlockExecutionStartTimeStampMap().get(perfStatsCollectionKey) != null) {
					blockExecutionStartTimeStamp = getBlockExecutionStartTimeStampMap().get(perfStatsCollectionKey);
					currentBlockExecutionTime = blockExecutionEndTimeStamp - blockExecutionStartTimeStamp;
					if (logger.isTraceEnabled()) {
						logger.trace("Perf agent [" + LogUtils.scrubLogMessage(perfStatsCollectionKey.toString()) + "] Params ["+blockExecutionEndTimeStamp+"-"+blockExecutionStartTimeStamp+"="+currentBlockExecutionTime+"]");
					}
					return currentBlockExecutionTime;
				}else {
					throw new IllegalArgumentException("Unable to retrieve BlockExecutionStartTimeStamp in thread local map for perfStatsCollectionKey [" + perfStatsCollectionKey + "]");
				}
				
			}else {
				throw new IllegalArgumentException("Unable to find perfStatsCollectionKey in thread local map [" + perfStatsCollectionKey + "]");
			}
			
		}else {
			throw new IllegalArgumentException("perfStatsCollectionKey is null");
		}	
	}
	
	/**
	 * Sets the entry to 0 rather than removing it, which is the value end and endWithFailure
	 * reject as not started.
	 */
	private void resetBlockExecutionStartTS() {
		if (perfStatsCollectionKey != null) {
			getBlockExecutionStartTimeStampMap().put(perfStatsCollectionKey, 0L);
		}else {
			throw new IllegalArgumentException("perfStatsCollectionKey is null");
		}
	}
	
	/**
	 * Marks the ending of block execution. 
	 *   Stops the timer. 
	 *   Calculates execution response time
	 *   
	 * 
	 * @throws IllegalStateException, IllegalArgumentException
	 */
	public void end() throws IllegalStateException, IllegalArgumentException {
		// An inactive agent returns before any check, so an unmatched end raises nothing while the
		// agent is off.
		if(isPerfAgentActive()){
			
			// null means start was never called on this thread for this key; 0 means the last
			// measurement was already ended, throttled or reset.
			if (getBlockExecutionStartTimeStampMap().get(perfStatsCollectionKey) == null) {
				throw new IllegalArgumentException("Unable to retrieve BlockExecutionStartTimeStamp in thread local map for perfStatsCollectionKey [" + perfStatsCollectionKey + "]");
			}else if (getBlockExecutionStartTimeStampMap().get(perfStatsCollectionKey) == 0) {
				throw new IllegalStateException("Start time is not set for for perfStatsCollectionKey [" + perfStatsCollectionKey + "]");
			}
			
			// Clearing the start afterwards makes a second end without a new start fail with
			// IllegalStateException instead of recording a longer time.
			perfStatsRecord.recordStatsForSuccess(getCurrentBlockExecutionTime());
			resetBlockExecutionStartTS();
		}
	}

	public long endGetCurrentTime() throws IllegalStateException, IllegalArgumentException {
		long timeStamp = System.currentTimeMillis();
		end();
		return timeStamp;
	}	
	
	/**
	 * agent success stats are not incremented
	 * in this case increment throttle and reset time stamps
	 * 
	 * @throws IllegalArgumentException
	 */
	public void throttle() {
		// Unlike end, no start time is required or used; the throttle count rises by one and any
		// open start on this thread is closed.
		if (isPerfAgentActive()) {
			perfStatsRecord.recordStatsForThrottle();			
			resetBlockExecutionStartTS();
		}
	}
	
	/**
	 * Marks the ending of block execution with a duration supplied by the caller. 
	 *   Resets the timer. 
	 *   Records the given duration as execution response time
	 *   
	 * 
	 * @throws IllegalStateException, IllegalArgumentException
	 */
	public void end(long duration) throws IllegalStateException, IllegalArgumentException {
		// The caller's duration is recorded as given with no check that start was called; the open
		// start, if any, is still set to 0.
		if (isPerfAgentActive()) {

			if (logger.isTraceEnabled()) {
				logger.trace("Perf agent [" + LogUtils.scrubLogMessage(perfStatsCollectionKey.toString()) + "] recieved duration ["+duration+"]");
			}
			perfStatsRecord.recordStatsForSuccess(duration);
			resetBlockExecutionStartTS();
		}
	}
	
	public long endGetCurrentTime(long duration) throws IllegalStateException, IllegalArgumentException {
		
		long timeStamp = System.currentTimeMillis();
		end(duration);
		return timeStamp;
	}
	
	/** Marks the ending of block execution, which terminates with a failure. 
	 *   Stops the timer. 
	 *   Calculates execution response time
	 *   It doesn't accumulate the timings,
	 *   just increments failure counter to maintain stats
	 * 
	 * @throws IllegalStateException, IllegalArgumentException
	 */
	public void endWithFailure() throws IllegalStateException, IllegalArgumentException {
		if(isPerfAgentActive()){
			
			if (getBlockExecutionStartTimeStampMap().get(perfStatsCollectionKey) == null) {
				throw new IllegalArgumentException("Unable to retrieve BlockExecutionStartTimeStamp in thread local map for perfStatsCollectionKey [" + perfStatsCollectionKey + "]");
			}else if (getBlockExecutionStartTimeStampMap().get(perfStatsCollectionKey) == 0) {
				throw new IllegalStateException("Start time is not set for for perfStatsCollectionKey [" + perfStatsCollectionKey + "]");
			}

			// Passing false counts the failure but leaves accumulated time, min, max and buckets
			// untouched.
			perfStatsRecord.recordStatsForFailure(getCurrentBlockExecutionTime(), false);
			resetBlockExecutionStartTS();
		}	
	}

	public long endWithFailureGetCurrentTime() throws IllegalStateException, IllegalArgumentException {
		
		long timeStamp = System.currentTimeMillis();
		endWithFailure();
		return timeStamp;
	}
	
	/** Marks the ending of block execution, which terminates with a failure. 
	 *   Stops the timer. 
	 *   Calculates execution response time
	 *   It accumulates the timings or not based on flag
	 *   and increments failure counter to maintain stats
	 * 
	 * @throws IllegalStateException, IllegalArgumentException
	 */
	public long endWithFailure(boolean accumulateTimings) throws IllegalStateException, IllegalArgumentException {
		
		// The timestamp is taken first and returned even when the agent is inactive and nothing is
		// recorded.
		long timeStamp = System.currentTimeMillis();
		if(isPerfAgentActive()){
			
			if (getBlockExecutionStartTimeStampMap().get(perfStatsCollectionKey) == null) {
				throw new IllegalArgumentException("Unable to retrieve BlockExecutionStartTimeStamp in thread local map for perfStatsCollectionKey [" + perfStatsCollectionKey + "]");
			}else if (getBlockExecutionStartTimeStampMap().get(perfStatsCollectionKey) == 0) {
				throw new IllegalStateException("Start time is not set for for perfStatsCollectionKey [" + perfStatsCollectionKey + "]");
			}

			perfStatsRecord.recordStatsForFailure(getCurrentBlockExecutionTime(), accumulateTimings);
			resetBlockExecutionStartTS();
		}
		return timeStamp;	
	}
	
	/** Marks the ending of block execution, which terminates with a failure. 
	 * This failure is a processing failure. Any execution which can be classified as a failure
	 * will come under this
	 *   Resets the timer. 
	 *   incorporates duration in its calculations
	 *   Increments failure counter to maintain stats
	 * 
	 * @throws IllegalStateException, IllegalArgumentException
	 */
	public void endWithFailure(long duration) throws IllegalStateException, IllegalArgumentException {
		if(isPerfAgentActive()){
			if (logger.isTraceEnabled()) {
				logger.trace("Perf agent [" + LogUtils.scrubLogMessage(perfStatsCollectionKey.toString()) + "] recieved duration ["+duration+"]");
			}
			// Unlike endWithFailure(), the supplied duration always goes into accumulated time,
			// min, max and buckets.
			perfStatsRecord.recordStatsForFailure(duration, true);
			resetBlockExecutionStartTS();
		}	
	}

	public long endWithFailureGetCurrentTime(long duration) throws IllegalStateException, IllegalArgumentException {
		
		long timeStamp = System.currentTimeMillis();
		endWithFailure(duration);
		return timeStamp;
	}
	
	/**
	 * reset basically means to stop the measuring of execution response time
	 * mark the timer reset
	 */
	public void reset() {
		// The start is cleared even for an inactive agent; the record is only zeroed while active,
		// and because the snapshot task reads that same record, counts gathered since its last run
		// are dropped.
		getBlockExecutionStartTimeStampMap().put(perfStatsCollectionKey, 0L);
		if(isPerfAgentActive()){
			perfStatsRecord.reset();
		}	
	}
	
	public void destroy() {
		// cancel(false) lets a snapshot that is already running finish rather than interrupting
		// it; a false result is only traced.
		if (scheduledFuture != null && !scheduledFuture.isDone() && !scheduledFuture.isCancelled()) {
			boolean result = scheduledFuture.cancel(false);
			if (!result) {
				if (logger.isTraceEnabled()) {
					logger.trace("Perf agent [" + LogUtils.scrubLogMessage(perfStatsCollectionKey.toString()) + "] sheduled task could not be cancelled");
				}
			}
		}
		// Runs whether or not the cancel succeeded.
		perfStatsRecord.destroy();
	}
}
