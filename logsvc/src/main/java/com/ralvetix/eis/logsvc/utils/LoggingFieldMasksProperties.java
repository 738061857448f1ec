package com.ralvetix.eis.logsvc.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Loads the field mask properties from the log properties directory, the config directory or the classpath.
 * 
 */
public class LoggingFieldMasksProperties {

	private static final Logger logger = LoggerFactory.getLogger(LoggingFieldMasksProperties.class);
	private static final String logPropertiesDir = System.getProperty("log-properties-dir");
	/**
	 * Built during class loading, so it reads LogConfiguration as soon as this class is first
	 * used.
	 */
	private static LoggingFieldMasksProperties instance = init();


	private Properties properties;

	/**
	 * Not synchronized; concurrent first calls can each build an instance, and the last assignment
	 * wins.
	 */
	public static LoggingFieldMasksProperties getInstance() {
		if (instance == null) {
			instance = init();
		}
		return instance;
	}

	private static LoggingFieldMasksProperties init() {
		if (instance != null) {
			return instance;
		}

		InputStream in = null;
		// If the log properties dir is used, then it needs to be tried first
		if(logPropertiesDir!=null) {
				try {
					logger.info("Did not find logging-field-masks.properties in resources.  Trying to load from path: " + logPropertiesDir + "/logging-field-masks.properties");
					in = new FileInputStream (logPropertiesDir + "/logging-field-masks.properties");
				} catch(FileNotFoundException e) {
					// let this catch here and try to load the properties from the classpath
				}
		}
		
		// Otherwise try the configured masks file, then the classpath.
		if (in == null && LogConfiguration.getInstance().getMasks_filename() != null) {
			try {
				if (!LogConfiguration.getInstance().getMasks_filename().contains("/") && !LogConfiguration.getInstance().getMasks_filename().contains("\\")) {
					in = new FileInputStream (LogConfiguration.getInstance().getConfigDir() + File.separator + LogConfiguration.getInstance().getMasks_filename());
				} else
					in = new FileInputStream (LogConfiguration.getInstance().getMasks_filename());
			}
			catch(Throwable e) {
				//just consume and try from the classpath.
			}
		}
		
		// The classpath lookup uses the configured name, not the fixed name from
		// log-properties-dir.
		if (in == null) {
			try {
				in = LoggingFieldMasksProperties.class.getResourceAsStream("/" + LogConfiguration.getInstance().getMasks_filename());
			}catch(Throwable e){
				System.err.println("Could not load Common Logging property file logging-field-masks.properties ");
			}
		}
		
		// On any load failure the properties stay empty, so every lookup returns null or its
		// default.
		Properties prop = new Properties();
		if (in != null)
		{
		
			// load the field masks properties file
			try {
				prop.load(in);
			} catch (IOException e) {
                if (logger.isDebugEnabled()) {
                    e.printStackTrace();
                }
			}
			
			try {
				in.close();
			} catch (IOException e) {
                if (logger.isDebugEnabled()) {
                    e.printStackTrace();
                }
			}
		}
		
		return new LoggingFieldMasksProperties(prop);
	}
	
	private LoggingFieldMasksProperties(Properties prop) {
		this.properties = prop;
	}


	public String getProperty(String key) {
		return properties.getProperty(key);
	}
	
	public String getProperty(String key, String defaultVal) {
		return properties.getProperty(key, defaultVal);
	}

	public Properties getProperties() {
		return properties;
	}
}
