/*
 * Holds one snapshot of block-execution statistics (success, failure and throttle counts, min,
 * max, average and accumulated time, and bucket text) and renders it as a bracketed log line. Host
 * name and pid are fixed when the event is built, and the statistics are filled in afterwards
 * through setters. constructPerfLogMessage is the only place that turns the fields into text, and
 * toString reuses it. The timestamp is stored and returned but never rendered.
 */
package com.ralvetix.eis.logsvc.log.event;

public class PerfLogEvent
{
   /**
    * Set only by the constructor, since there is no setter for either this or pid.
    */
   private String hostName;
   private String pid;
   
   private String perfStatsCollectionKey;
   private long snapshotPeriod;
   private String perfStatsCollectorDescription;
   
   private long blockExecutionSuccessCounter = 0L;
   private long blockExecutionThrottleCounter = 0L;
   private long blockExecutionFailureCounter   = 0L;
   
   private long blockExecutionAccumulatedTime;   
   /**
    * Defaults to 0, yet the message also prints 0 when a caller stores Long.MAX_VALUE here.
    */
   private long blockExecutionMIN  = 0L ;
   private long blockExecutionMax  = 0L ;

   private long blockExecutionAVG  = 0L ;
   
   /**
    * Appended as-is after the last closing bracket of the message, with no separator of its own.
    */
   private String blockExecutionProfileBucketInfo;
   /**
    * Kept only for getTimeStamp and left out of constructPerfLogMessage.
    */
   private long timeStamp;
   
   
   public PerfLogEvent(String hostName, String pid)
   {
	   this.hostName = hostName;
	   this.pid = pid;
   }
   
   
   public String getPerfStatsCollectionKey()
   {
      return perfStatsCollectionKey;
   }
   public String getBlockExecutionProfileBucketInfo()
   {
	  return blockExecutionProfileBucketInfo;
   }


   public void setBlockExecutionProfileBucketInfo(String blockExecutionProfileBucketInfo)
   {
     this.blockExecutionProfileBucketInfo = blockExecutionProfileBucketInfo;
   }

   public void setPerfStatsCollectionKey(String perfStatsCollectionKey)
   {
      this.perfStatsCollectionKey = perfStatsCollectionKey;
   }
   
   
   public void setSnapshotPeriod(long snapshotPeriod)
   {
	  this.snapshotPeriod = snapshotPeriod;
   }
   
  
   public void setPerfStatsCollectorDescription(String perfStatsCollectorDescription)
   {
	  this.perfStatsCollectorDescription = perfStatsCollectorDescription;
   }
   
   
   public void setBlockExecutionSuccessCounter(long blockExecutionSuccessCounter)
   {
      this.blockExecutionSuccessCounter = blockExecutionSuccessCounter;
   }
   

   public void setBlockExecutionThrottleCounter(long blockExecutionThrottleCounter)
   {
      this.blockExecutionThrottleCounter = blockExecutionThrottleCounter;
   }

   
   public void setBlockExecutionFailureCounter(long blockExecutionFailureCounter)
   {
      this.blockExecutionFailureCounter = blockExecutionFailureCounter;
   }

   
   
   public void setBlockExecutionAccumulatedTime(long blockExecutionAccumulatedTime)
   {
      this.blockExecutionAccumulatedTime = blockExecutionAccumulatedTime;
   }

   
   public void setBlockExecutionMIN(long blockExecutionMIN)
   {
      this.blockExecutionMIN = blockExecutionMIN;
   }
   

   public void setBlockExecutionMax(long blockExecutionMax)
   {
      this.blockExecutionMax = blockExecutionMax;
   }

   
   public void setBlockExecutionAVG(long blockExecutionAVG)
   {
      this.blockExecutionAVG = blockExecutionAVG;
   }
   

   
   public void setTimeStamp(final long timeStamp)
   {
      this.timeStamp = timeStamp;
   }
   

   
   public long getSnapshotPeriod()
   {
	  return snapshotPeriod;
   }
   
   
   public String getPerfStatsCollectorDescription()
   {
	  return perfStatsCollectorDescription;
   }
   
   
   public long getBlockExecutionSuccessCounter()
   {
      return blockExecutionSuccessCounter;
   }
   

   public long getBlockExecutionFailureCounter()
   {
      return blockExecutionFailureCounter;
   }

   
   public long getBlockExecutionThrottleCounter()
   {
      return blockExecutionThrottleCounter;
   }


   public long getBlockExecutionAccumulatedTime()
   {
      return blockExecutionAccumulatedTime;
   }
   

   public long getBlockExecutionMIN()
   {
      return blockExecutionMIN;
   }
   

   public long getBlockExecutionMax()
   {
      return blockExecutionMax;
   }
   

   public long getBlockExecutionAVG()
   {
      return blockExecutionAVG;
   }
   

   /**
    * Returns the same field as getBlockExecutionProfileBucketInfo.
    */
   public String getBlockExecutionProfileBuckets()
   {
      return blockExecutionProfileBucketInfo;
   }
   
   
   
   public long getTimeStamp()
   {
      return timeStamp;
   }

   
   
   /**
    * Produces "[host][pid][key:{period}:success,failure,throttle][avg,min,max,accumulated]"
    * followed by the bucket text. For example, host "h1", pid "42", key "k", period 60, counts 10,
    * 2 and 1, avg 5, min 3, max 9, accumulated 50 and buckets "B" yield
    * "[h1][42][k:{60}:10,2,1][5,3,9,50]B".
    */
   public String constructPerfLogMessage() 
   {
	  StringBuilder perfLogMessage = new StringBuilder();
	  
	  perfLogMessage.append("[");
	  perfLogMessage.append(hostName);
	  perfLogMessage.append("]");
	  perfLogMessage.append("[");
	  perfLogMessage.append(pid);
	  perfLogMessage.append("]");
	  perfLogMessage.append("[");
	  perfLogMessage.append(this.perfStatsCollectionKey);
	  perfLogMessage.append(":{");
	  perfLogMessage.append(this.snapshotPeriod);
	  perfLogMessage.append("}:");
	  perfLogMessage.append(this.blockExecutionSuccessCounter);
	  perfLogMessage.append(",");
	  // Failure is written before throttle, which is not the order the counters are declared in.
	  perfLogMessage.append(this.blockExecutionFailureCounter);
	  perfLogMessage.append(",");
	  perfLogMessage.append(this.blockExecutionThrottleCounter);
	  perfLogMessage.append("]");

	  perfLogMessage.append("[");
	  // When the success count is 0, all four timing values print as 0 whatever is stored, so the
	  // block reads "[0,0,0,0]".
	  perfLogMessage.append(this.blockExecutionSuccessCounter==0 ? 0 : this.blockExecutionAVG);   
	  perfLogMessage.append(",");
	  perfLogMessage.append(this.blockExecutionSuccessCounter==0 ? 0 : 
		                    this.blockExecutionMIN == Long.MAX_VALUE ? 0 : this.blockExecutionMIN);   
	  perfLogMessage.append(",");
	  perfLogMessage.append(this.blockExecutionSuccessCounter==0 ? 0 : this.blockExecutionMax);   
	  perfLogMessage.append(",");
	  perfLogMessage.append(this.blockExecutionSuccessCounter==0 ? 0 : this.blockExecutionAccumulatedTime);
	  perfLogMessage.append("]");
	  // A bucket value that was never set prints as the text "null", because StringBuilder appends
	  // null that way.
	  perfLogMessage.append(this.blockExecutionProfileBucketInfo);

	  return perfLogMessage.toString();
	  
   }
	
   
   
   @Override
   public String toString()
   {
      StringBuilder perfLogEventStringRep = new StringBuilder();
      // The prefix is Object's class-name-and-hash form, so two events with equal fields still
      // print differently.
      perfLogEventStringRep.append(super.toString());
      perfLogEventStringRep.append(":");
      perfLogEventStringRep.append(constructPerfLogMessage());

      return perfLogEventStringRep.toString();
   }

}
