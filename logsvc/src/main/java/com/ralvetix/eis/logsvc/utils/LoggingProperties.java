/*
 * Builds one shared set of logging settings, trying three sources in turn: logging.properties
 * under the directory named by the log-properties-dir system property, then the log file named by
 * LogConfiguration (used as a path if it holds a slash or backslash, else placed under its config
 * directory), then that name on the classpath. If no source opens or loading fails, lookups run
 * against an empty set instead of raising an error.
 */
package com.ralvetix.eis.logsvc.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggingProperties {
    private static final Logger logger = LoggerFactory.getLogger(LoggingProperties.class);
    private static final String logPropertiesDir = System.getProperty("log-properties-dir");
    /**
     * Must stay below logger and logPropertiesDir: static fields initialize in textual order, and
     * init() reads both, so placed above them it would see null for each.
     */
    private static LoggingProperties instance = init();

    private Properties properties;

    public static LoggingProperties getInstance() {
        if (instance == null) {
            instance = init();
        }
        return instance;
    }

    private static LoggingProperties init() {
        if (instance != null) {
            return instance;
        }

        // Each later source is tried only while in is still null, so the first one that opens is
        // the one loaded.
        InputStream in = null;
        if (logPropertiesDir != null) {
            try {
                logger.info("Did not find logging.properties in resources.  Trying to load from path: " + logPropertiesDir + "/logging.properties");
                in = new FileInputStream(logPropertiesDir + "/logging.properties");
            } catch (FileNotFoundException e) {
            }
        }
        if (in == null) {
            try {
                if (LogConfiguration.getInstance().getLog_filename().contains("/") || LogConfiguration.getInstance().getLog_filename().contains("\\"))
                    in = new FileInputStream(LogConfiguration.getInstance().getLog_filename());
                else
                    in = new FileInputStream(LogConfiguration.getInstance().getConfigDir()+ File.separator +LogConfiguration.getInstance().getLog_filename());
            } catch (Throwable t) {
            }
        }
        if (in == null) {
            try {
                in = LoggingProperties.class.getResourceAsStream("/" + LogConfiguration.getInstance().getLog_filename());
            } catch (Throwable t) {
                System.err.println("Could not load Common Logging property file logging.properties ");
            }
        }

        // Created even when no stream was found, so an instance always exists and getProperty
        // yields null or the supplied default for every key.
        Properties prop = new Properties();
        if (in != null) {
            try {
                prop.load(in);
            } catch (IOException ioe) {
                if (logger.isDebugEnabled()) ioe.printStackTrace();
            }
            try {
                in.close();
            } catch (IOException ioe) {
                if(logger.isDebugEnabled()) ioe.printStackTrace();
            }
        }

        return new LoggingProperties(prop);
    }

    private LoggingProperties(Properties prop) {
        properties = prop;
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public String getProperty(String key, String defaultVal) {
        return properties.getProperty(key, defaultVal);
    }

    /**
     * Hands back the held Properties object itself, so changes made through it are seen by every
     * caller of getInstance.
     */
    public Properties getProperties() {
        return properties;
    }
}
