/*
 * Holds the log home directory and the names of the logging, field-mask and performance properties
 * files, read once from system properties with built-in defaults. getInstance lazily creates one
 * process-wide instance, and the getters derive the config and logs directories from the home
 * path.
 */
package com.ralvetix.eis.logsvc.utils;

public class LogConfiguration {
	
	private String log_home = "";
	private String log_filename = null;
	private String masks_filename = null;
	private String perf_filename = null;
	
	private static LogConfiguration logConfigurationInstance = null;

	private LogConfiguration() {

	}
	
	/**
	 * Synchronized so only one instance is built; if init throws, the error is printed and null is
	 * returned, and the next call tries again.
	 */
	public static synchronized LogConfiguration getInstance() {
		if (logConfigurationInstance == null) {
			try {
				logConfigurationInstance = new LogConfiguration();
				logConfigurationInstance.init();
			} catch (Exception e) {
				System.err.println("Failed to create instance of LogConfiguration and initialize it.");
				e.printStackTrace();
				logConfigurationInstance = null;
			}
		}
		
		return logConfigurationInstance;
	}	
	
	public void init() throws Exception {	
		
		// Any of these properties may be absent; only the three file names get defaults below,
		// while log_home keeps whatever LOGSVC_HOME holds.
		log_home = System.getProperty("LOGSVC_HOME");
		log_filename = System.getProperty("LOGSVC_PROPERTIES_FILE");
		masks_filename = System.getProperty("LOGSVC_MASKS_FILE");
		perf_filename = System.getProperty("LOGSVC_PERF_FILE");
		if (log_home == null) {
			System.out.println("LOGSVC_HOME set from configuration file. " + log_home);
		} else {
			System.out.println("LOGSVC_HOME set through system property. " + log_home);
		}
		
		// Fall back to the default file names when no system property is set.
		if (log_filename == null) {
			log_filename = "logging.properties";
		}
		if (masks_filename == null) {
			masks_filename = "logging-field-masks.properties";
		}
		if (perf_filename == null) {
			perf_filename = "perf-log.properties";
		}		
	}
	
	public String getLogHome() {
		return log_home;
	}
	
	/**
	 * Appends "/config" to the home path, so a home of "/opt/app" gives "/opt/app/config"; callers
	 * join bare file names onto this.
	 */
	public String getConfigDir() {
		return (log_home + "/config");
	}
	
	public String getLogDir() {
		return (log_home + "/logs");
	}

	public String getLog_filename() {
		return log_filename;
	}

	public void setLog_filename(String log_filename) {
		this.log_filename = log_filename;
	}

	public String getMasks_filename() {
		return masks_filename;
	}

	public void setMasks_filename(String masks_filename) {
		this.masks_filename = masks_filename;
	}

	public String getPerf_filename() {
		return perf_filename;
	}

	public void setPerf_filename(String perf_filename) {
		this.perf_filename = perf_filename;
	}
	
}
