/*
 * Lets a JMX client read and change Log4j logger levels while the program runs, save the current
 * per-logger levels into a Java Preferences node and get that node back as exported XML, and
 * switch performance agents on or off. Level changes go to Log4j's Configurator and the current
 * LoggerContext, so they act on the running configuration. Agent calls are passed on to the
 * LogMonitor singleton.
 */
package com.ralvetix.eis.logsvc.mxbean;

import com.ralvetix.eis.logsvc.utils.LogMonitor;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.management.MBeanInfo;
import javax.management.NotCompliantMBeanException;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.LoggerConfig;

/**
 * A Logger MBean is an MBean that performs Logger Level setting changes.
 */
public class CommonLoggingApp implements LoggerMXBean {
    private static Logger logger = LogManager.getLogger(CommonLoggingApp.class);
   
    /**
     * The Logger constructor.
     * @throws NotCompliantMBeanException
     */
    public CommonLoggingApp() throws NotCompliantMBeanException {
        super();
    }

    protected String getDescription(MBeanInfo info) {
        return "A LoggerMBean is an MBean that performs Logger Level setting changes.";
    }
    
    
    @Override
    public void setRootLoggingLevel(String level) {
        // The level name is matched without regard to case, and an unknown name such as "verbose"
        // falls back to INFO instead of failing.
        Level lvl = Level.toLevel(level.toUpperCase(), Level.INFO);
        Configurator.setRootLevel(lvl);
    }
    
    @Override
    public String getRootLoggingLevel() {
        return LogManager.getRootLogger().getLevel().toString();
    }

    @Override
    public String[] getCurrentLoggers() {
        // The cast to the core LoggerContext needs Log4j core to be the implementation behind the
        // API.
        LoggerContext logContext = (LoggerContext) LogManager.getContext(false);
        Map<String, LoggerConfig> map = logContext.getConfiguration().getLoggers();
        ArrayList<String> logs = new ArrayList<>();
        for (LoggerConfig ll : map.values()) {
            // Each configured LoggerConfig becomes one entry such as "com.ralvetix.eis - DEBUG",
            // so sorting the text orders the array by logger name.
            logs.add(ll.getName() +  " - " + ll.getLevel());
        }
        Collections.sort(logs);
        return logs.toArray(new String[logs.size()]);
    }
    
    @Override
    public void setPackageLoggingLevel(String pk, String level) {
        // A null level leaves the logger unchanged, and a non-null unknown name sets INFO, as in
        // setRootLoggingLevel.
        if (level != null) {
            Level lvl = Level.toLevel(level.toUpperCase(), Level.INFO);
            if (lvl != null) {
                Configurator.setLevel(pk, lvl);
            }
        }
    }
    
    @Override
    public String persistToJavaPrefernces() throws IOException, BackingStoreException {
        // Levels are stored under this fixed node of the current user's preferences, with one key
        // per logger name holding the level name.
        Preferences prefs = Preferences.userRoot().node("/com/ralvetix/eis/logsvc/package-levels");
    
        // The map is keyed by logger name, so a parent reached from several children is stored
        // once.
        Map<String, LogLevel> map = new HashMap<>();
        
        try {
            LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
            ctx.getConfiguration();
            Collection<org.apache.logging.log4j.core.Logger> loggers = ctx.getLoggers();
            if (loggers != null) {
                for (org.apache.logging.log4j.core.Logger log : loggers) {
                    if (log != null) {
                        // AppLogs and PerfLogs are left out of the saved levels.
                        if (!("AppLogs".equals(log.getName())) && !("PerfLogs".equals(log.getName()))) {
                            if (log.getLevel() != null) {
                                map.put(log.getName(), new LogLevel(log.getName(), log.getLevel().toString()));
                            } else {
                                // A logger with no level of its own is saved as its parent's
                                // level, unless that parent is named root.
                                if (!"root".equals(log.getParent().getName())) {
                                    map.put(log.getParent().getName(), new LogLevel(log.getParent().getName(), log.getParent().getLevel().toString()));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // A failure while reading loggers is only printed, and the levels gathered up to that
            // point are still written below.
            t.printStackTrace();
        }
        
        // Keys are only added or overwritten, never removed, so names saved by earlier calls stay
        // in the node.
        for (LogLevel ll : map.values()) {
            prefs.put(ll.getName(), ll.getLevel());
        }
        
        // The exported bytes are collected in memory, one char per byte, so the export can be
        // returned as a string.
        OutputStream output = new OutputStream() {
            private StringBuilder string = new StringBuilder();
        
            @Override
            public void write(int b) throws IOException {
                this.string.append((char) b );
            }
        
            public String toString() {
                return this.string.toString();
            }
        };

        // Writes the node and its keys as an XML document to the in-memory stream, and a
        // BackingStoreException goes to the caller.
        prefs.exportNode(output);
        
        return output.toString();
    }

    @Override
    public String[] getCurrentPerformanceAgents() {
        return LogMonitor.getInstance().getAgentNamesAndStatus();
    }

    @Override
    public void enablePerfomanceAgent(String name) {
        LogMonitor.getInstance().enablePerfAgent(name);
    }

    @Override
    public void disablePerformanceAgent(String name) {
        LogMonitor.getInstance().disablePerfAgent(name);
    }
}
