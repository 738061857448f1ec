package com.ralvetix.eis.logsvc.perf;

import com.ralvetix.eis.logsvc.concurrent.LogConcurrentUtils;
import com.ralvetix.eis.logsvc.log.event.PerfLogEvent;
import com.ralvetix.eis.logsvc.utils.LogUtils;
import com.ralvetix.eis.logsvc.utils.NetUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * This class handles the management of the aggregation, creation, persistence, and destruction of 
 * PerfStatsCollectorAgent(s) and associated PerfStatsRecord(s) for the Performance Logging feature of Common Logging.
 */
public class PerfStatsCollectionAggregator {

	private static final Logger logger = LoggerFactory.getLogger(PerfStatsCollectionAggregator.class);
	// default to 10 minutes
	private long defaultSnapshotPeriod = 600000l;
	private long defaultSLAThreshold = 600000l;
	private int defaultSLACrossoverPercentage = 10;
	private ConcurrentHashMap<PerfStatCollectorAgentKey, PerfStatsCollectorAgent> perfAgentMap = new ConcurrentHashMap<PerfStatCollectorAgentKey, PerfStatsCollectorAgent>();
	private ScheduledExecutorService perfScheduledThreadPoolExecutor = null;
	private Properties configuredProperties = new Properties();
	private static final Marker PERFMARKER = MarkerFactory.getMarker("PERFMARKER");
	private final Object lockObject = new Object();

	public PerfStatsCollectionAggregator(
			ScheduledExecutorService perfScheduledThreadPoolExecutor,
			long snapshotPeriod) {
		super();
		defaultSnapshotPeriod = snapshotPeriod;
		this.perfScheduledThreadPoolExecutor = perfScheduledThreadPoolExecutor;
	}
	
	/**
	 * @return the perfAgentMap
	 */
	public ConcurrentHashMap<PerfStatCollectorAgentKey, PerfStatsCollectorAgent> getPerfAgentMap() {
		return perfAgentMap;
	}
	/**
	 * @return the configuredProperties
	 */
	public Properties getConfiguredProperties() {
		return configuredProperties;
	}
	/**
	 * @param configuredProperties the configuredProperties to set
	 */
	public void setConfiguredProperties(Properties configuredProperties) {
		if (configuredProperties != null){
			this.configuredProperties = configuredProperties;
			
			// A value beyond the int range is silently truncated by this cast. No 0-100 range
			// check is applied to this default.
			setDefaultSLACrossoverPercentage((int)getProperty(
					defaultSLACrossoverPercentage, "defaultSLACrossoverPercentage"));
			setDefaultSLAThreshold(getProperty(defaultSLAThreshold, "defaultSLAThreshold"));
			setDefaultSnapshotPeriod(getProperty(defaultSnapshotPeriod, "defaultPerfSnapshot"));
		}
	}
	
	/**
	 * Missing or non-numeric values fall back to the current field value, so an invalid entry
	 * keeps the earlier setting instead of resetting it.
	 */
	private long getProperty(long defaultValue, String name) {
		if (getConfiguredProperties().containsKey(name)) {
			try {
				return Long.parseLong(getConfiguredProperties().getProperty(name).trim());
			} catch (NumberFormatException e1) {
				return defaultValue;
			}
		}
		return defaultValue;
	}
	/**
	 * @param perfAgentMap the perfAgentMap to set
	 */
	public void setPerfAgentMap(
			ConcurrentHashMap<PerfStatCollectorAgentKey, PerfStatsCollectorAgent> perfAgentMap) {
		this.perfAgentMap = perfAgentMap;
	}
	/**
	 * @return the perfScheduledThreadPoolExecutor
	 */
	public ScheduledExecutorService getPerfScheduledThreadPoolExecutor() {
		return perfScheduledThreadPoolExecutor;
	}
	/**
	 * @param perfScheduledThreadPoolExecutor the perfScheduledThreadPoolExecutor to set
	 */
	public void setPerfScheduledThreadPoolExecutor(
			ScheduledExecutorService perfScheduledThreadPoolExecutor) {
		this.perfScheduledThreadPoolExecutor = perfScheduledThreadPoolExecutor;
	}
	/**
	 * @return the defaultSnapshotPeriod
	 */
	public long getDefaultSnapshotPeriod() {
		return defaultSnapshotPeriod;
	}
	/**
	 * @param defaultSnapshotPeriod the defaultSnapshotPeriod to set
	 */
	public void setDefaultSnapshotPeriod(long defaultSnapshotPeriod) {
		this.defaultSnapshotPeriod = defaultSnapshotPeriod;
	}
	/**
	 * @return the defaultSLAThreshold
	 */
	public long getDefaultSLAThreshold() {
		return defaultSLAThreshold;
	}
	/**
	 * @param defaultSLAThreshold the defaultSLAThreshold to set
	 */
	public void setDefaultSLAThreshold(long defaultSLAThreshold) {
		this.defaultSLAThreshold = defaultSLAThreshold;
	}
	/**
	 * @return the defaultSLACrossoverPercentage
	 */
	public int getDefaultSLACrossoverPercentage() {
		return defaultSLACrossoverPercentage;
	}
	/**
	 * @param defaultSLACrossoverPercentage the defaultSLACrossoverPercentage to set
	 */
	public void setDefaultSLACrossoverPercentage(int defaultSLACrossoverPercentage) {
		this.defaultSLACrossoverPercentage = defaultSLACrossoverPercentage;
	}
	
	/**
	 * Determines whether a performance stats collector agent has been configured.
	 *
	 * @param perfStatsCollectionKey  performance logging agent
	 * @return true if the performance stats collector agent exists; false otherwise
	 * 
	 */
	public boolean doesPerfAgentExist(PerfStatCollectorAgentKey perfStatsCollectionKey){
		
		// Returns false for an empty map before calling containsKey.
		if (perfAgentMap.isEmpty()){
			return false;
		}
		return getPerfAgentMap().containsKey(perfStatsCollectionKey) ? true : false;
	}
	
	/**
	 * Determines whether a performance stats collector agent has been configured and is currently active.
	 *
	 * @param perfStatsCollectionKey  performance logging agent
	 * @return true if the performance stats collector is enabled; false otherwise
	 * 
	 */
	public boolean isPerfAgentActive(PerfStatCollectorAgentKey perfStatsCollectionKey){
		PerfStatsCollectorAgent perfStatsCollector = null;
		
		// default to false
		boolean isActive = false;
		
		if (doesPerfAgentExist(perfStatsCollectionKey)){
			
			perfStatsCollector = perfAgentMap.get(perfStatsCollectionKey);
			// The map entry is read again after the existence check; callers hold the same lock as
			// removePerfAgent, so the agent cannot be removed in between.
			if (perfStatsCollector.isPerfAgentActive()){
				isActive = true;
			}
		}
		return isActive;
	}
	
	/**
	 * Enables performance stats collector agent.
	 * <p>If the performance stats collector agent has not been configured yet, it will be created
	 * with its configured snapshot period.
	 */
	public PerfStatsCollectorAgent enablePerfAgent(PerfStatCollectorAgentKey perfStatsCollectionKey){
	
		PerfStatsCollectorAgent perfStatsCollector = null;
		
		// The existence check, the creation and the scheduling run under the same lock as
		// disablePerfAgent and shutdown. This keeps two callers from scheduling two snapshot tasks
		// for one agent.
		synchronized (this) {
			if(doesPerfAgentExist(perfStatsCollectionKey)){
				
				perfStatsCollector = perfAgentMap.get(perfStatsCollectionKey);
			}
			else{
				// if Performance Agent does not exist than create it and schedule it
				perfStatsCollector = addPerfAgent(perfStatsCollectionKey);
			}
				
			// enable performance agent if it's not active
			if (isPerfAgentActive(perfStatsCollectionKey)){
				if (logger.isTraceEnabled())
					logger.trace("Perf agent ["+ LogUtils.scrubLogMessage(perfStatsCollectionKey.toString()) +"] is already active.");
			}
			else {
				PerfStatsCollectionSnapshotTask perfStatsCollectionSnapshotTask = new PerfStatsCollectionSnapshotTask(perfStatsCollector.getPerfStatsCollectionKey(), this);
				// The first snapshot runs one full period after enabling. Each later snapshot
				// starts one period after the previous one ends, so a slow snapshot shifts every
				// run that follows.
				ScheduledFuture<?> scheduledFuture = getPerfScheduledThreadPoolExecutor().scheduleWithFixedDelay(perfStatsCollectionSnapshotTask, perfStatsCollector.getSnapshotPeriod(), 
						 perfStatsCollector.getSnapshotPeriod(), TimeUnit.MILLISECONDS);
				perfStatsCollector.setScheduledFuture(scheduledFuture);
				perfStatsCollector.setPerfAgentActive(true);
				if (logger.isTraceEnabled())
					logger.trace("Perf agent ["+ LogUtils.scrubLogMessage(perfStatsCollectionKey.toString()) +"] has been enabled.");
			}
		}	
		return perfStatsCollector;
	}
	
	/**
	 * Disables a performance logging agent.
	 *
	 * @param perfStatsCollectionKey  performance logging agent
	 */
	public void disablePerfAgent(PerfStatCollectorAgentKey perfStatsCollectionKey){
		try {
			// Failures are logged by the two-argument overload, so here they are only recorded at
			// debug level and are not passed on.
			disablePerfAgent(perfStatsCollectionKey, false);
		} catch (Exception e) {
			// already logged exception
			logger.debug("already logged the exception", e);
		}
	}
	
	/**
	 * Removes a performance logging agent.
	 *
	 * @param perfStatsCollectionKey  performance logging agent
	 */
	public void removePerfAgent(PerfStatCollectorAgentKey perfStatsCollectionKey){
		try {
			// The agent is removed from the map only when disabling does not throw. If the cancel
			// fails, the agent stays in the map but is marked inactive.
			// Both locks are taken in getPerfAgent's order, so the entry cannot vanish between
			// another caller's existence check and its read.
			synchronized (lockObject) {
				synchronized (this) {
					disablePerfAgent(perfStatsCollectionKey, false);
					perfAgentMap.remove(perfStatsCollectionKey);
				}
			}
		} catch (Exception e) {
			// already logged exception
			logger.debug("already logged the exception", e);
		}
	}
	
	/**
	 * Disables a performance logging agent.
	 *
	 * @param perfStatsCollectionKey  performance logging agent
	 */
	public void disablePerfAgent(PerfStatCollectorAgentKey perfStatsCollectionKey, boolean shutdown) throws Exception{
		
		synchronized (this) {
			
			if (isPerfAgentActive(perfStatsCollectionKey)){
				PerfStatsCollectorAgent perfStatsCollector = getPerfAgentMap().get(perfStatsCollectionKey);
				
				ScheduledFuture<?> scheduledFuture = perfStatsCollector.getScheduledFuture();
				
				boolean success = true;
				// is the scheduled task still valid - first step is to cancel it
				if(!scheduledFuture.isDone() && !scheduledFuture.isCancelled()){
					
					// cancel the scheduled future
					boolean result = scheduledFuture.cancel(false);
					if (!result){
						success = false;
						logger.error("Perf agent ["+  LogUtils.scrubLogMessage(perfStatsCollectionKey.toString()) +"] sheduled task could not be cancelled");
					}			
				}
				perfStatsCollector.setPerfAgentActive(false);
				if(!success){
					throw new Exception("Perf agent ["+  LogUtils.scrubLogMessage(perfStatsCollectionKey.toString()) +"] sheduled task could not be cancelled");
				}
				if (logger.isTraceEnabled())
					logger.trace("Perf agent ["+  LogUtils.scrubLogMessage(perfStatsCollectionKey.toString()) +"] has been disabled.");
			}
		}
	}
	
	/**
	 * Adds a performance stats collection aggregator in to the map.
	 * <p>If the perfStatsCollectionKey does not exist, then add it into the map.
	 */
	public PerfStatsCollectorAgent addPerfAgent(PerfStatCollectorAgentKey perfStatsCollectionKey){
		
		PerfStatsCollectorAgent perfStatsCollector = null;
		
		long snapshotPeriod = readPerfAgentSnapshotPeriodFromConfiguration(perfStatsCollectionKey.getAgentName());
		
		// SLA monitor attributes
		boolean SLAMonitored = false;
		
		// always enabled agents without SLA configuration default to true; otherwise use the configured value
		if (perfStatsCollectionKey.isAlwaysEnabled() && isPerfAgentSLAMonitoredInConfiguration(perfStatsCollectionKey.getAgentName()).equals("NOT_CONFIGURED")){
			SLAMonitored = true;
		}else{
			SLAMonitored = "true".equalsIgnoreCase(isPerfAgentSLAMonitoredInConfiguration(perfStatsCollectionKey.getAgentName())) ? true : false;
		}
		
		long SLAThreshold = readPerfAgentSLAThresholdInConfiguration(perfStatsCollectionKey.getAgentName());
		
		int SLACrossoverPercentage = readPerfAgentSLACrossoverPercentageInConfiguration(perfStatsCollectionKey.getAgentName());
		
		perfStatsCollector = new PerfStatsCollectorAgent(perfStatsCollectionKey, snapshotPeriod,
				SLAMonitored, SLAThreshold, SLACrossoverPercentage);
		
		// add performance agent to map for tracking purposes; an agent another thread added first
		// is kept and returned
		PerfStatsCollectorAgent existing = perfAgentMap.putIfAbsent(perfStatsCollectionKey, perfStatsCollector);
		if (existing != null) {
			perfStatsCollector = existing;
		}
		
		return perfStatsCollector;
	}
	
	/**
	 * Reads the configuration information for a specific performance agent.
	 *
	 * <p>Format of the information is the following
	 * 
	 * <br>PerfAgentName=KeyName, SnapShotPeriod (in ms),isSLAMonitored, SLAThreshold (in ms), SLA ThrshCrossOverPercentage
	 * <br>PerfAgentName=KeyName, SnapShotPeriod (in ms)
	 *
	 * @param perfStatsCollectionKey  String - name of the performance stats collector agent
	 */
	public String[] readPerfAgentPropertiesConfiguration(String perfStatsCollectionKey){
		
		// parse configuration to see if there are details related to this agent
		if (getConfiguredProperties().get(perfStatsCollectionKey)!=null){ 
			// The value is split on commas without any trimming. Each reader below trims only the
			// field it uses, so the format "name, 5000, true" parses correctly.
			return getConfiguredProperties().get(perfStatsCollectionKey).toString().split(",");
		}
		return null;
	}
	
	/**
	 * Reads the configured snapshot period for a specific performance agent.
	 *
	 * <p>Reads the configuration information associated with the supplied agent name looking
	 * for the snapshot period in milliseconds.
	 *
	 * @param perfStatsCollectionKey  String - name of the performance stats collector agent
	 * @return long - configured snapshot period if it exists, defaultSnapshotPeriod otherwise
	 * 
	 */
	public long readPerfAgentSnapshotPeriodFromConfiguration(String perfStatsCollectionKey){
		
		long perfAgentSnapshotPeriod = getDefaultSnapshotPeriod();
		String[] perfAgentProperties = readPerfAgentPropertiesConfiguration(perfStatsCollectionKey);
		
		// Field index 1 holds the snapshot period. An entry with only a key name leaves the
		// default in place.
		if (perfAgentProperties!=null && perfAgentProperties.length > 1){ 
		
			try {
				perfAgentSnapshotPeriod = Long.parseLong(perfAgentProperties[1].trim());
			} catch (NumberFormatException nfe) {
				logger.warn("Perf agent ["+  LogUtils.scrubLogMessage(perfStatsCollectionKey.toString()) +"] configured with invalid snapshot period");
			}
		}
		return perfAgentSnapshotPeriod;
		
	}
	
	/**
	 * Determines whether the specific performance agent is SLA monitored.
	 *
	 * <p>Reads the configuration information associated with the supplied agent name looking
	 * for the SLA monitor indicator.
	 *
	 * @param perfStatsCollectionKey  String - name of the performance stats collector agent
	 * @return String - TRUE - SLA monitored, FALSE - not SLA monitored, NOT_CONFIGURED - not configured
	 * 
	 */
	public String isPerfAgentSLAMonitoredInConfiguration(String perfStatsCollectionKey){
		
		String perfAgentSLAMonitored = "NOT_CONFIGURED";
		String[] perfAgentProperties = readPerfAgentPropertiesConfiguration(perfStatsCollectionKey);
		if (null != perfAgentProperties && perfAgentProperties.length > 2){
			// Any text other than a case-insensitive "true" counts as FALSE. The result is
			// NOT_CONFIGURED only when the field is absent.
			perfAgentSLAMonitored = "true".equalsIgnoreCase(perfAgentProperties[2].trim()) ? "TRUE" : "FALSE";
		}
		return perfAgentSLAMonitored;
	}
	
	/**
	 * Reads the configured SLA threshold for a specific performance agent.
	 *
	 * <p>Reads the configuration information associated with the supplied agent name looking
	 * for the SLA threshold period in milliseconds.
	 *
	 * @param perfStatsCollectionKey  String - name of the performance stats collector agent
	 * @return configured SLA threshold if it exists, defaultSLAThreshold otherwise
	 * 
	 */
	public long readPerfAgentSLAThresholdInConfiguration(String perfStatsCollectionKey){
		
		long perfAgentSLAThreshold = getDefaultSLAThreshold();
		String[] perfAgentProperties = readPerfAgentPropertiesConfiguration(perfStatsCollectionKey);
		
		if (null != perfAgentProperties && perfAgentProperties.length > 3){
			try {
				perfAgentSLAThreshold = Long.parseLong(perfAgentProperties[3].trim());
			} catch (NumberFormatException nfe) {
				logger.warn("Perf agent ["+  LogUtils.scrubLogMessage(perfStatsCollectionKey.toString()) +"] configured with invalid SLA threshold");
			}
		}
		
		return perfAgentSLAThreshold;
	}
	
	/**
	 * Reads the configured SLA threshold crossover percentage for a specific performance agent.
	 *
	 * <p>Reads the configuration information associated with the supplied agent name looking
	 * for the SLA threshold crossover percentage.
	 *
	 * @param perfStatsCollectionKey  String - name of the performance stats collector agent
	 * @return configured SLA threshold crossover percentage if it exists and lies within 0-100,
	 * defaultSLACrossoverPercentage otherwise
	 * 
	 */
	public int readPerfAgentSLACrossoverPercentageInConfiguration(String perfStatsCollectionKey){
		
		int perfAgentSLACrossoverPercentage = getDefaultSLACrossoverPercentage();
		String[] perfAgentProperties = readPerfAgentPropertiesConfiguration(perfStatsCollectionKey);
		
		if (perfAgentProperties!=null && perfAgentProperties.length > 4){
		
			try {
				perfAgentSLACrossoverPercentage = Integer.parseInt(
						perfAgentProperties[4].trim());
				// A parseable value outside 0-100 falls back to the default without a warning.
				// Only text that cannot be parsed is logged.
				if (perfAgentSLACrossoverPercentage < 0 || perfAgentSLACrossoverPercentage >100){
					perfAgentSLACrossoverPercentage = getDefaultSLACrossoverPercentage();
				}
			} catch (NumberFormatException nfe) {
				logger.warn("Perf agent ["+  LogUtils.scrubLogMessage(perfStatsCollectionKey.toString()) +"] configured with invalid SLA threshold crossover percentage");
			}
		}
		
		return perfAgentSLACrossoverPercentage;
	}
	
	/**
	 * Retrieves the performance stats collector agent.
	 *
	 * <p>If the performance stats collector agent has not been configured yet, it will be created.
	 *
	 * @param perfStatsCollectionKey  key of the performance stats collector agent
	 * @param persist - indicates whether the newly added agent should be reported to the infrastructure
	 * @return PerfStatsCollectorAgent that is associated with the specified key
	 * 
	 */
	public PerfStatsCollectorAgent getPerfAgent(PerfStatCollectorAgentKey perfStatsCollectionKey, boolean persist){

		PerfStatsCollectorAgent perfStatsCollector = null;
		if (doesPerfAgentExist(perfStatsCollectionKey)){
			perfStatsCollector = perfAgentMap.get(perfStatsCollectionKey);
		}
		
		// create and start up the perf agent if it isn't already there
		synchronized (lockObject) {
			// did it come into existence while we were blocking?
			if (doesPerfAgentExist(perfStatsCollectionKey)){
				perfStatsCollector = perfAgentMap.get(perfStatsCollectionKey);
			}
			else {
				// add a new perf stats collector and start it up
				perfStatsCollector = addPerfAgent(perfStatsCollectionKey);
				if (persist){
					addAgentToDatabase(perfStatsCollectionKey.getAgentName(),perfStatsCollectionKey.isAlwaysEnabled());
				}
				
				// This enablePerfAgent call locks on this while lockObject is still held. Other
				// paths take this without lockObject or, as removePerfAgent does, inside it, so the
				// lock order stays this-inside-lockObject.
				if (perfStatsCollectionKey.isAlwaysEnabled()) {
					perfStatsCollector = enablePerfAgent(perfStatsCollectionKey);
				}
			}
		}
		return perfStatsCollector;
	}
	
	/**
	 * Report PerfAgent name to infrastructure.
	 *
	 * @param agentName  String - name of the performance stats collector agent
	 * @param enabled - indicates whether this agent should be enabled for perf stats collection by default
	 */
	public void addAgentToDatabase(String agentName, boolean enabled){
		
		// When no infrastructure URL is set, the agent is not reported anywhere.
		if (LogUtils.getInfrastructureURL() == null){
			return;
		}
		
		String urlStr = "";
		
		try {
			urlStr = LogUtils.getInfrastructureURL() + "/commonlogging/" + URLEncoder.encode(LogUtils.getApplicationName(),"UTF-8") +
					"/" + URLEncoder.encode(agentName, "UTF-8") + "/" + enabled + "/" + "CLS_getPerfAgent";
			
			// URLEncoder encodes spaces as "+", which is form encoding. In a path segment a space
			// has to be written as %20. A literal "+" is already encoded as %2B, so this
			// replacement does not affect it.
			urlStr = urlStr.replace("+", "%20");
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			DataOutputStream wr = new DataOutputStream (conn.getOutputStream ());
			// A one-space body is written so that the POST carries content once doOutput has been
			// set.
			wr.writeBytes (" ");
			wr.flush ();
			wr.close ();
			
			int responseCode = conn.getResponseCode();
			// A response other than HTTP_OK is ignored without any logging, and in that case the
			// connection is not disconnected.
			if (responseCode==HttpURLConnection.HTTP_OK) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF8"));
				String line;
				while ((line = rd.readLine()) != null) {
					if (logger.isTraceEnabled()){
						logger.trace(line);
					}
				}
				rd.close();
				conn.disconnect();
			}	
		} catch (Exception e) {
			// DONT TOSS THE EXCEPTION - JUST LOG A WARNING
			logger.warn ("Error Posting to: " + urlStr, e);
		}
	}
	
	/**
	 * Stops and shuts down the performance monitoring capability of Common Logging.
	 *
	 */
	public void shutdown(){
		
		synchronized (this) {
		
			Iterator<Map.Entry<PerfStatCollectorAgentKey, PerfStatsCollectorAgent>> perfAgentIter = perfAgentMap.
					entrySet().iterator();
			while (perfAgentIter.hasNext()){
				
				Map.Entry<PerfStatCollectorAgentKey, PerfStatsCollectorAgent> perfAgent = perfAgentIter.next();
				
				// The final snapshot is written only for agents that were active and have at least
				// one success, failure or throttle count. Agents that were never enabled are
				// destroyed without emitting an event.
				if (isPerfAgentActive(perfAgent.getKey())){
					// disable perf agent
					try {
						disablePerfAgent(perfAgent.getKey(), true);
					} catch (Exception e) {
						// already logged exception
						logger.debug("already logged the exception", e);
					}
					PerfStatsRecord snapshotPerfStatsRecord = perfAgent.getValue().getPerfStatsRecord();
					
					long snapshotPeriod = perfAgent.getValue().getSnapshotPeriod();
					
					// SLA monitor attributes
					boolean SLAMonitored = perfAgent.getValue().isSLAMonitored();
					long SLAThreshold = perfAgent.getValue().getSLAThreshold();
					int SLACrossoverPercentage = perfAgent.getValue().getSLACrossoverPercentage();
					
					if (snapshotPerfStatsRecord.getBlockExecutionSuccessCounter()!=0 ||
							snapshotPerfStatsRecord.getBlockExecutionFailureCounter()!=0 ||
							snapshotPerfStatsRecord.getBlockExecutionThrottleCounter()!=0){
						// format and publish event
						generatePerfLogEvent(snapshotPerfStatsRecord, snapshotPeriod, 
								SLAMonitored, SLAThreshold, SLACrossoverPercentage);
					}
				}
				
				perfAgent.getValue().destroy();
				// Removal goes through the iterator so the map can be emptied while it is being
				// traversed.
				perfAgentIter.remove();
			}
			
		}
		// Shutdown the perf stats scheduled executor.
		LogConcurrentUtils.shutDownExecutorService(
				perfScheduledThreadPoolExecutor, 1000, TimeUnit.MILLISECONDS,
				logger, "perfStatsScheduledExecutor");
	}
	
	/**
	 * Format a PerfLogEvent and write to the logger.
	 *
	 * @param snapshotPerfStatsRecord  PerfStatsRecord - performance stats collector record
	 * @param snapshotPeriod - period of time since the stats were last collected
	 * @param SLAMonitored - indicates whether the SLA threshold is being monitored
	 * @param SLAThreshold - the SLA threshold in milliseconds
	 * @param SLACrossoverPercentage - the percentage beyond the SLA threshold that is acceptable before throwing a warning log
	 *    
	 */
	public void generatePerfLogEvent(PerfStatsRecord snapshotPerfStatsRecord, long snapshotPeriod,
			boolean SLAMonitored, long SLAThreshold, int SLACrossoverPercentage){
		
		// calculate averages
		long blockExecutionAVG = 0;
		
		// The failure include counter is added into the divisor, while the raw failure counter is
		// reported separately below.
		long includeCounter = snapshotPerfStatsRecord.getBlockExecutionSuccessCounter() + snapshotPerfStatsRecord.getBlockExecutionFailureIncludeCounter();
		if ( (snapshotPerfStatsRecord.getBlockExecutionAccumulatedTime() > 0) && (includeCounter > 0)){
			// Integer division truncates; e.g. 25 ms accumulated over 4 included executions gives
			// 6, not 6.25. Only successes and failures counted by
			// getBlockExecutionFailureIncludeCounter form the divisor, while throttled executions
			// do not.
			blockExecutionAVG = snapshotPerfStatsRecord.getBlockExecutionAccumulatedTime() / includeCounter;
			// An average that truncates to 0 (e.g. 3 ms over 10 executions) is raised to 1, so any
			// snapshot with recorded time still reaches the SLA check below, which runs only when
			// the average is above 0.
			if(blockExecutionAVG==0) blockExecutionAVG=1;
		}
		
		PerfLogEvent perfLogEvent = new PerfLogEvent(NetUtil.getHostName(), NetUtil.getPid());
		
		perfLogEvent.setPerfStatsCollectionKey(snapshotPerfStatsRecord.getPerfStatsCollectionKey());
		perfLogEvent.setSnapshotPeriod(snapshotPeriod);
		perfLogEvent.setPerfStatsCollectorDescription(snapshotPerfStatsRecord.getPerfStatsAgentDescription());
		
		perfLogEvent.setBlockExecutionSuccessCounter(snapshotPerfStatsRecord.getBlockExecutionSuccessCounter());
		perfLogEvent.setBlockExecutionFailureCounter(snapshotPerfStatsRecord.getBlockExecutionFailureCounter());
		perfLogEvent.setBlockExecutionThrottleCounter(snapshotPerfStatsRecord.getBlockExecutionThrottleCounter());
		perfLogEvent.setBlockExecutionAccumulatedTime(snapshotPerfStatsRecord.getBlockExecutionAccumulatedTime());
		perfLogEvent.setBlockExecutionMIN(snapshotPerfStatsRecord.getBlockExecutionMIN());
		perfLogEvent.setBlockExecutionMax(snapshotPerfStatsRecord.getBlockExecutionMax());
		perfLogEvent.setBlockExecutionAVG(blockExecutionAVG);
		
		perfLogEvent.setBlockExecutionProfileBucketInfo(snapshotPerfStatsRecord.constructBlockExecutionProfileBucketInfo());
		
		perfLogEvent.setTimeStamp(System.currentTimeMillis());
		try {
			// A failure while formatting or logging the event also skips the SLA check, and it is
			// reduced to a warning.
			logger.info(PERFMARKER, perfLogEvent.constructPerfLogMessage());
			
			if (blockExecutionAVG > 0){
				validateSLAForPerfAgent(snapshotPerfStatsRecord.getPerfStatsCollectionKey(), snapshotPeriod, blockExecutionAVG,
						SLAMonitored, SLAThreshold, SLACrossoverPercentage);
			}
		} catch (Exception e) {
			logger.warn("Unable to send PerfLoggerEvent: " +  LogUtils.scrubLogMessage(perfLogEvent.toString()));
		}
	}
	
	/**
	 * Validates the current execution time period for the specified performance stats collector.
	 * 
	 * @param perfStatsCollectionKey  String - name of the performance stats collector agent
	 * @param snapshotPeriod - period of time since the stats were last collected
	 * @param blockExecutionAVG - average of the execution period during this snapshot
	 * @param SLAMonitored - indicates whether the SLA threshold is being monitored
	 * @param SLAThreshold - the SLA threshold in milliseconds
	 * @param SLACrossoverPercentage - the percentage beyond the SLA threshold that is acceptable before throwing a warning log
	 *    
	 */
	public void validateSLAForPerfAgent(String perfStatsCollectionKey, long snapshotPeriod, long blockExecutionAVG,
			boolean SLAMonitored, long SLAThreshold, int SLACrossoverPercentage ){
		
		StringBuilder alertMessage = new StringBuilder();
		
		// A warning needs all of these: monitoring is on, the average is strictly above the
		// threshold, and the percentage lies within 0-100, the range the configuration reader accepts.
		if (SLAMonitored && (blockExecutionAVG > SLAThreshold) && (SLACrossoverPercentage >= 0 && SLACrossoverPercentage <= 100)) {
			// SLAThreshold * SLACrossoverPercentage / 100 is long arithmetic that truncates before
			// the widening to double; e.g. threshold 1000 ms at 10% permits 1100 ms, while
			// threshold 15 ms at 10% permits 16, not 16.5.
			double permittedThresholdCrossoverValue = SLAThreshold +
					((SLAThreshold * SLACrossoverPercentage / 100));

			// The alert fires only when the average is strictly above the permitted value, so an
			// average equal to threshold plus crossover does not warn.
			if (permittedThresholdCrossoverValue < blockExecutionAVG) {
				alertMessage.append("SLA for performance agent [" + perfStatsCollectionKey +
						"] has been exceeded in the current period of [" + snapshotPeriod + " ms]");
				alertMessage.append(" Current configured threshold [" + SLAThreshold +
						" ms] with crossover percentage [" + SLACrossoverPercentage + "]");
				alertMessage.append(" Permitted crossover value [" + permittedThresholdCrossoverValue +
						" ms] and current average execution time taken [" + blockExecutionAVG + " ms]");
				
				// The component is set on the shared event log context just before the alert is
				// logged, so the warning carries that component value.
				LogUtils.getSingleEventLogContext().setLnCmpnt("common-logging");
				logger.warn(alertMessage.toString());
			}
		}
	}
}
