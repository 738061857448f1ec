/*
 * Management operations exposed over JMX, where the MXBean name suffix applies: root and
 * per-package log levels, export of levels to preferences, and listing or switching performance
 * agents.
 */
package com.ralvetix.eis.logsvc.mxbean;

import java.io.IOException;
import java.util.prefs.BackingStoreException;

public interface LoggerMXBean {
    public void setRootLoggingLevel(String level);
    public String getRootLoggingLevel();
    public String[] getCurrentLoggers();
    public void setPackageLoggingLevel(String pk, String level);
    public String persistToJavaPrefernces() throws IOException, BackingStoreException;
    
    public String[] getCurrentPerformanceAgents();
    public void enablePerfomanceAgent(String name);
    public void disablePerformanceAgent(String name);
    
}
