/*
 * Holds one agent's counters for a period: success, failure and throttle counts, summed time, min,
 * max and a five-bucket latency histogram. The recording methods and reset lock on the record
 * itself, which the snapshot task also locks while it copies the record through the copy
 * constructor and zeroes it. Successes always add their time to the sums and buckets, failures add
 * it only when asked, and throttles only count.
 */
package com.ralvetix.eis.logsvc.perf;

import com.ralvetix.eis.logsvc.utils.DiagLogger;

import java.util.HashMap;
import java.util.Map;

public class PerfStatsRecord {
	
	/**
	 * Holds the agent name taken from the key, not the key object.
	 */
	private String perfStatsCollectionKey;
	/**
	 * Empty from the key constructor and only carried over by the copy constructor.
	 */
	private String perfStatsAgentDescription;

	/**
	 * The bucket bounds are coded in recordStatsForSuccess and recordStatsForFailure, not in the
	 * enum, so changing a label here does not change where times are counted.
	 */
	public enum PerfAgentProfileBucket{
		LESSTHANEQUALTO_30MSEC("[00-30 ms]"), 
		LESSTHANEQUALTO_60MSEC("[31-60 ms]"),
		LESSTHANEQUALTO_90MSEC("[61-90 ms]"), 
		LESSTHANEQUALTO_120MSEC("[91-120 ms]"), 
		GREATERTHAN_120MSEC("[> 120 ms]");

		private String profileBucketDescription;

		PerfAgentProfileBucket(String profileBucketDescription) {
			this.profileBucketDescription = profileBucketDescription;
		}

		public String getProfileBucketDescription() {
			return profileBucketDescription;
		}		
	};
	
	private long blockExecutionSuccessCounter = 0;
	private long blockExecutionFailureCounter = 0;
	/**
	 * Failures whose time went into the sums; together with the success counter it gives the
	 * number of samples behind accumulated time, min, max and buckets.
	 */
	private long blockExecutionFailureIncludeCounter = 0;
	private long blockExecutionThrottleCounter = 0; 
	private long blockExecutionAccumulatedTime = 0;
	/**
	 * Starts at Long.MAX_VALUE so the first timed sample always replaces it; a period with no
	 * timed samples keeps that value.
	 */
	private long blockExecutionMIN = Long.MAX_VALUE;
	private long blockExecutionMax = 0;
	private Map<PerfAgentProfileBucket, Long> blockExecutionProfileBuckets = new HashMap<>(); 
	
	public PerfStatsRecord(PerfStatCollectorAgentKey perfStatsCollectionKey) {
		super();
		this.perfStatsCollectionKey = perfStatsCollectionKey.getAgentName();
		perfStatsAgentDescription = "";
		
		// Every bucket is seeded with 0 so the get(...) + 1 in the recording methods always finds
		// a value to unbox.
		for (int i=0; i < PerfAgentProfileBucket.values().length; i++) {
			blockExecutionProfileBuckets.put(PerfAgentProfileBucket.values()[i], 0L);
		}
	}
	
	/**
	 * Reads the source's fields without locking it, so the caller must hold the source's monitor,
	 * as the snapshot task does, for the copy to be consistent.
	 */
	public PerfStatsRecord(PerfStatsRecord currentPerfStatsRecord) {
		super();
		this.perfStatsCollectionKey = currentPerfStatsRecord.perfStatsCollectionKey;
		this.perfStatsAgentDescription = currentPerfStatsRecord.perfStatsAgentDescription;

		this.blockExecutionSuccessCounter = currentPerfStatsRecord.blockExecutionSuccessCounter;
		this.blockExecutionFailureCounter = currentPerfStatsRecord.blockExecutionFailureCounter;
		this.blockExecutionFailureIncludeCounter = currentPerfStatsRecord.blockExecutionFailureIncludeCounter;
		this.blockExecutionThrottleCounter = currentPerfStatsRecord.blockExecutionThrottleCounter;
		this.blockExecutionAccumulatedTime = currentPerfStatsRecord.blockExecutionAccumulatedTime;
		this.blockExecutionMIN = currentPerfStatsRecord.blockExecutionMIN;
		this.blockExecutionMax = currentPerfStatsRecord.blockExecutionMax;
		
		// independent copy of blockExecutionProfileBuckets
		this.blockExecutionProfileBuckets = new HashMap<>(currentPerfStatsRecord.blockExecutionProfileBuckets);
	}

	public String getPerfStatsCollectionKey() {
		return perfStatsCollectionKey;
	}

	public long getBlockExecutionSuccessCounter() {
		return blockExecutionSuccessCounter;
	}

	public long getBlockExecutionFailureCounter() {
		return blockExecutionFailureCounter;
	}

	public long getBlockExecutionFailureIncludeCounter() {
		return blockExecutionFailureIncludeCounter;
	}
	
	public long getBlockExecutionThrottleCounter() {
		return blockExecutionThrottleCounter;
	}

	public long getBlockExecutionAccumulatedTime() {
		return blockExecutionAccumulatedTime;
	}

	public long getBlockExecutionMIN() {
		return blockExecutionMIN;
	}

	public long getBlockExecutionMax() {
		return blockExecutionMax;
	}

	/**
	 * Returns the live map, not a copy, so later recording or reset shows through it.
	 */
	public Map<PerfAgentProfileBucket, Long> getBlockExecutionProfileBuckets() {
		return blockExecutionProfileBuckets;
	}

	public String getPerfStatsAgentDescription() {
		return perfStatsAgentDescription;
	}

	public void recordStatsForThrottle() {	
		recordStatsForThrottle(1);
	}

	/**
	 * Adds the given count at once, e.g. 5 raises the throttle counter by 5; no time or bucket is
	 * touched.
	 */
	public void recordStatsForThrottle(long transactionCount) {
		synchronized(this) {
			blockExecutionThrottleCounter += transactionCount;
			DiagLogger.info("PerfAgent Throttle: {} ",perfStatsCollectionKey);
		}
	}
	
	public void recordStatsForSuccess(long curentBlockExecutionTime) {		
		synchronized(this) {
			blockExecutionSuccessCounter++;
			blockExecutionAccumulatedTime += curentBlockExecutionTime;
			
			if (curentBlockExecutionTime < blockExecutionMIN) {
				blockExecutionMIN = curentBlockExecutionTime;
			}
			
			if (curentBlockExecutionTime > blockExecutionMax) {
				blockExecutionMax = curentBlockExecutionTime;
			}
			
			// Code will break if PerfAgentProfileBucket enum is changed.
			// Consider support for dynamic buckets.
			PerfAgentProfileBucket profileBucketKey = null;
			// Times are whole milliseconds: 30 goes to the first bucket, 31 to the second and 121
			// to the last, while 0 or a negative time lands in the first; e.g. 45 ms counts under
			// [31-60 ms].
			if (curentBlockExecutionTime <= 30) {
				profileBucketKey = PerfAgentProfileBucket.LESSTHANEQUALTO_30MSEC;
			}else if (curentBlockExecutionTime <= 60) {
				profileBucketKey = PerfAgentProfileBucket.LESSTHANEQUALTO_60MSEC;
			}else if (curentBlockExecutionTime <= 90) {
				profileBucketKey = PerfAgentProfileBucket.LESSTHANEQUALTO_90MSEC;
			}else if (curentBlockExecutionTime <= 120) {
				profileBucketKey = PerfAgentProfileBucket.LESSTHANEQUALTO_120MSEC;
			}else {
				profileBucketKey = PerfAgentProfileBucket.GREATERTHAN_120MSEC;
			}
			blockExecutionProfileBuckets.put(profileBucketKey, blockExecutionProfileBuckets.get(profileBucketKey) + 1);
			
			DiagLogger.info("PerfAgent Success: {}  Execution Time: {} ",perfStatsCollectionKey, curentBlockExecutionTime);
			
				
		}	
				
	}

	public void recordStatsForFailure(long curentBlockExecutionTime, boolean includeTimings) {	
		synchronized(this) {
			blockExecutionFailureCounter++;
			
			if (includeTimings) {
				blockExecutionFailureIncludeCounter++;
				blockExecutionAccumulatedTime += curentBlockExecutionTime;
				
				if (curentBlockExecutionTime < blockExecutionMIN) {
					blockExecutionMIN = curentBlockExecutionTime;
				}
				
				if (curentBlockExecutionTime > blockExecutionMax) {
					blockExecutionMax = curentBlockExecutionTime;
				}
				
				// Code will break if PerfAgentProfileBucket enum is changed.
				// Consider support for dynamic buckets.
				PerfAgentProfileBucket profileBucketKey = null;
				if (curentBlockExecutionTime <= 30) {
					profileBucketKey = PerfAgentProfileBucket.LESSTHANEQUALTO_30MSEC;
				}else if (curentBlockExecutionTime <= 60) {
					profileBucketKey = PerfAgentProfileBucket.LESSTHANEQUALTO_60MSEC;
				}else if (curentBlockExecutionTime <= 90) {
					profileBucketKey = PerfAgentProfileBucket.LESSTHANEQUALTO_90MSEC;
				}else if (curentBlockExecutionTime <= 120) {
					profileBucketKey = PerfAgentProfileBucket.LESSTHANEQUALTO_120MSEC;
				}else {
					profileBucketKey = PerfAgentProfileBucket.GREATERTHAN_120MSEC;
				}
				
				blockExecutionProfileBuckets.put(profileBucketKey, blockExecutionProfileBuckets.get(profileBucketKey) + 1);
			}
			
			// The failure is logged with its time even when that time was left out of the sums.
			DiagLogger.info("PerfAgent Failure: {}  Execution Time: {} ",perfStatsCollectionKey, curentBlockExecutionTime);
				
		}
				
	}

	public void reset() {
		synchronized(this) {
			blockExecutionSuccessCounter = 0;
			blockExecutionFailureCounter = 0;
			blockExecutionFailureIncludeCounter = 0;
			blockExecutionThrottleCounter = 0;
			blockExecutionAccumulatedTime = 0; 
			blockExecutionMIN = Long.MAX_VALUE;
			blockExecutionMax = 0;
			// Clearing and reseeding leaves every bucket present at 0, which the recording methods
			// rely on.
			blockExecutionProfileBuckets.clear();
			for (int i=0; i < PerfAgentProfileBucket.values().length; i++) {
				blockExecutionProfileBuckets.put(PerfAgentProfileBucket.values()[i], 0L);
			}
		}
	}

	/**
	 * Writes the counts in fixed order from fastest to slowest bucket, e.g. counts 3, 1, 0, 0 and
	 * 2 give [3,1,0,0,2]; an empty map gives an empty string. It takes no lock.
	 */
	public String constructBlockExecutionProfileBucketInfo() {
		StringBuilder blockExecutionProfileBucketInfo = new StringBuilder();
		
		if (!blockExecutionProfileBuckets.isEmpty()) {
			blockExecutionProfileBucketInfo.append("[");
			blockExecutionProfileBucketInfo.append(blockExecutionProfileBuckets.get(PerfAgentProfileBucket.LESSTHANEQUALTO_30MSEC));
			blockExecutionProfileBucketInfo.append(",");
			blockExecutionProfileBucketInfo.append(blockExecutionProfileBuckets.get(PerfAgentProfileBucket.LESSTHANEQUALTO_60MSEC));
			blockExecutionProfileBucketInfo.append(",");
			blockExecutionProfileBucketInfo.append(blockExecutionProfileBuckets.get(PerfAgentProfileBucket.LESSTHANEQUALTO_90MSEC));
			blockExecutionProfileBucketInfo.append(",");
			blockExecutionProfileBucketInfo.append(blockExecutionProfileBuckets.get(PerfAgentProfileBucket.LESSTHANEQUALTO_120MSEC));
			blockExecutionProfileBucketInfo.append(",");
			blockExecutionProfileBucketInfo.append(blockExecutionProfileBuckets.get(PerfAgentProfileBucket.GREATERTHAN_120MSEC));
			blockExecutionProfileBucketInfo.append("]");
		}
		
		return blockExecutionProfileBucketInfo.toString();
	}

	public void destroy() {
		synchronized(this) {
			// Afterwards constructBlockExecutionProfileBucketInfo returns an empty string until
			// reset reseeds the buckets.
			blockExecutionProfileBuckets.clear();
		}
	}
}
