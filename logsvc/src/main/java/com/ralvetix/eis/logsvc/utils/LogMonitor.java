/*
 * Manages a process-wide performance statistics aggregator and the scheduled thread pool it runs
 * on, creating both lazily on the first agent request. Each agent operation first runs init, which
 * reads the pool size from LoggingProperties and the perf settings file. When LogUtils holds an
 * infrastructure URL, init also schedules a store task that runs every 60 seconds. destroy shuts
 * the aggregator down and cancels that task, after which init can build everything again.
 */
package com.ralvetix.eis.logsvc.utils;

import com.ralvetix.eis.logsvc.concurrent.LogThreadFactory;
import com.ralvetix.eis.logsvc.model.LogContext;
import com.ralvetix.eis.logsvc.perf.PerfAgentStoreMonitorTask;
import com.ralvetix.eis.logsvc.perf.PerfStatCollectorAgentKey;
import com.ralvetix.eis.logsvc.perf.PerfStatsCollectionAggregator;
import com.ralvetix.eis.logsvc.perf.PerfStatsCollectorAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogMonitor {
	private static Logger log = LoggerFactory.getLogger(LogMonitor.class);
	
	private ScheduledExecutorService executorService;
	private PerfStatsCollectionAggregator aggregator;

	private LogConfiguration logConfig;
    private boolean isInitialized = false;
	private static LogMonitor logMonitorInstance = new LogMonitor();
	private LogContext logContext;
	private Object lock = new Object();
	/**
	 * Handle to the periodic store task; stays null until an infrastructure URL is known.
	 */
	private ScheduledFuture<?> perfStorageTaskFuture = null;

	private LogMonitor() {
		
	}
	
	public static LogMonitor getInstance() {
		return logMonitorInstance;
	}

	/**
	 * The agent key is marked active only when no infrastructure URL is registered; with a URL it
	 * is marked inactive.
	 */
	public PerfStatsCollectorAgent getAgent(String agentName) {
		init();  //init if needed.
		boolean active = true;
		if (LogUtils.getInfrastructureURL() != null) {
			active = false;
		}
		PerfStatCollectorAgentKey agentKey = new PerfStatCollectorAgentKey (agentName, active);
		return aggregator.getPerfAgent(agentKey, true);
	}
	
	/**
	 * Lets the caller choose the active flag, as LogUtils does when it loads agent states from the
	 * infrastructure service.
	 */
	public PerfStatsCollectorAgent createAgent(String agentName, boolean active) {
		init();  //init if needed.
		
		PerfStatCollectorAgentKey agentKey = new PerfStatCollectorAgentKey (agentName, active);
		return aggregator.getPerfAgent(agentKey, true);
	}
	
	/**
	 * Does nothing before init has created the aggregator; the key is built with the active flag
	 * set.
	 */
	public void removeAgent(String agentName) {
		if(aggregator == null)
			return;
		log.info("removeAgent called for agent " + agentName);
		PerfStatCollectorAgentKey agentKey = new PerfStatCollectorAgentKey (agentName, true);		
		aggregator.removePerfAgent(agentKey);
    }   

	public void init() {
		// Fast path without locking: after setup, init only has to catch an infrastructure URL
		// that was registered later and start the store task then.
		if (isInitialized) {
			
			// perfStorageTaskFuture being null keeps the store task from being scheduled twice
			// once it exists; it is checked again under the lock so two callers cannot both schedule it.
			if(LogUtils.getInfrastructureURL() != null && perfStorageTaskFuture == null) {
				synchronized (lock) {
					if (perfStorageTaskFuture == null) {
						perfStorageTaskFuture = executorService.scheduleWithFixedDelay(new PerfAgentStoreMonitorTask(), 60, 60, TimeUnit.SECONDS);
					}
				}
			}
			
			return;
		}
		
		// Checked again under the lock because another thread may have finished setup while this
		// one waited.
		synchronized (lock) {
			
			if (isInitialized) {
				return;
			}
			
			setLogContext(logContext);
			setLogConfig(LogConfiguration.getInstance());
			log.info("Initializing the Performance Aggregation Service");
			int poolSize = 20;
			// A value of "8" gives eight threads; a non-integer such as "abc" is logged and 20 is
			// kept.
			String poolSizeProperty = LoggingProperties.getInstance().getProperty("perfAgentThreadPoolSize","20");
			if(poolSizeProperty != null && !poolSizeProperty.isEmpty()) {
				try {
					poolSize = Integer.parseInt(poolSizeProperty);
					log.info("Found perfAgentThreadPoolSize property with value of " + poolSize);
					
				} catch(Exception e) {
					log.info("perfAgentThreadPoolSize value is not an integer value: " + poolSizeProperty + "   Using default of 20");
				}
			} else {
				log.info("Could not read value of perfAgentThreadPoolSize property.  Using default of 20");
			}
			
			executorService = Executors.newScheduledThreadPool(poolSize,
                                                 LogThreadFactory.createThreadFactory("PerfStatsCollectionAggregator-%d"));
			
			if(LogUtils.getInfrastructureURL() != null) {
				perfStorageTaskFuture = executorService.scheduleWithFixedDelay(new PerfAgentStoreMonitorTask(), 60, 60, TimeUnit.SECONDS);
			}
			
			// Errors here are logged rather than thrown, so callers of init never see them.
			try {
				aggregator = new PerfStatsCollectionAggregator(executorService, 60000L);
				aggregator.setConfiguredProperties(getPerfProperties());
			} catch(Exception e) {
				log.error("Failed to initialize performance aggregator.", e);
			}
			isInitialized = true;
		}

	}
	
	/**
	 * Locks both the instance and lock; aggregator shutdown runs only after init, and clearing
	 * isInitialized lets a later init create a new pool and aggregator.
	 */
	public synchronized void destroy() {
		log.info("Shutting Down the LOG Monitor");
		synchronized(lock) {
			if (isInitialized) {
				aggregator.shutdown();
				try {
					if(perfStorageTaskFuture != null) {
						// cancel(true) interrupts the store task if it is running.
						perfStorageTaskFuture.cancel(true);
					}
				} catch(Exception e) {
					log.debug("Error shutting down perfStorageTaskFuture", e);
				}
				isInitialized = false;
			}
		}
	}
	
	/**
	 * A bare file name such as "perf-log.properties" is opened under the config directory, while a
	 * name containing / or \ is opened as a path. If no file is found, the same name is looked up
	 * as a classpath resource from the root, and when that also fails an empty Properties is
	 * returned.
	 */
	private Properties getPerfProperties() throws Exception {
		InputStream in = null;
		try {
			if (!LogConfiguration.getInstance().getPerf_filename().contains("/") && !LogConfiguration.getInstance().getPerf_filename().contains("\\")) {
				in = new FileInputStream (LogConfiguration.getInstance().getConfigDir() + File.separator + LogConfiguration.getInstance().getPerf_filename());
			} else
				in = new FileInputStream (LogConfiguration.getInstance().getPerf_filename());
		}
		catch(FileNotFoundException e) {
			// let this catch here and try to load the properties from the classpath
		}
		
		if (in == null) {
			try {
				in = LoggingProperties.class.getResourceAsStream("/" + LogConfiguration.getInstance().getPerf_filename());
			}catch(Throwable e){
				System.err.println("Could not load Common Logging property file " + LogConfiguration.getInstance().getPerf_filename());
			}
		}
		
		Properties prop = new Properties();
		if (in != null)
		{
		
			// load the perf properties file
			try {
				// Load and close failures are printed only when debug logging is on.
				prop.load(in);
			} catch (IOException e) {
                if (log.isDebugEnabled()) {
                    e.printStackTrace();
                }
			}
			
			try {
				in.close();
			} catch (IOException e) {
                if (log.isDebugEnabled()) {
                    e.printStackTrace();
                }
			}
		}

		return prop;		
	}
	
	private void setLogConfig(LogConfiguration logConfig) {
		this.logConfig = logConfig;
	}

	protected PerfStatsCollectionAggregator getAggregator() {
		return aggregator;
	}
	
	/**
	 * Requires init to have run so the aggregator exists; each entry reads like "orders -
	 * Enabled".
	 */
	public String[] getAgentNamesAndStatus() {
		Collection<PerfStatsCollectorAgent> values = aggregator.getPerfAgentMap().values();
		ArrayList<String> list = new ArrayList<String>();
		for(PerfStatsCollectorAgent agent : values) {
			list.add(agent.getPerfStatsCollectionKey().getAgentName() + " - " +  (agent.isPerfAgentActive() ? "Enabled" :  "Disabled"));
		}
		return list.toArray(new String[list.size()]);
	}
	
	/**
	 * Any failure, including an agent lookup error, is logged as a warning and swallowed.
	 */
	public void enablePerfAgent(String name) {
		try {
			PerfStatsCollectorAgent agent = getAgent(name);
			if(!agent.isPerfAgentActive()){
			  aggregator.enablePerfAgent(agent.getPerfStatsCollectionKey());
			}
		} catch(Exception e) {
			log.warn("Unable to enable perf agent: {}", name, e);
		}
	}
	
	/**
	 * Looks the agent up with an inactive key and disables it only if it reports active; failures
	 * are logged as warnings.
	 */
	public void disablePerfAgent(String name) {
		try {
			PerfStatsCollectorAgent agent = createAgent(name, false);
			if(agent.isPerfAgentActive()){
			  aggregator.disablePerfAgent(agent.getPerfStatsCollectionKey());
			}
		} catch(Exception e) {
			log.warn("Unable to disable perf agent: {}", name, e);
		}	
	}

	
	public LogContext getLogContext() {
		return logContext;
	}

	public void setLogContext(LogContext logContext) {
		this.logContext = logContext;
	}
	
}
