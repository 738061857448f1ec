/*
 * Static entry point for the logging service: thin wrappers over ListenerThreadLocal manage the
 * per-thread log context, and static fields record the application name and infrastructure URL.
 * registerLoggingMBean stores those values and publishes a CommonLoggingApp MBean. When a URL is
 * given, it also fetches agent states from that URL and creates matching agents in LogMonitor.
 * destroy unregisters the MBean and shuts the monitor down, and the stored URL decides how
 * LogMonitor keys new agents and whether it runs its store task.
 */
package com.ralvetix.eis.logsvc.utils;

import com.ralvetix.eis.logsvc.model.LogContext;
import com.ralvetix.eis.logsvc.mxbean.CommonLoggingApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogUtils {

	  public static final String ERROR_CODE_KEY = "errorCode";

	  public static final String NEW_LINE = System.getProperty("line.separator");
	  
	  private static Logger log = LoggerFactory.getLogger(LogUtils.class);

	  private static String applicationName = null;
	  /**
	   * Set only by registerLoggingMBean; read by LogMonitor.
	   */
	  private static String infrastructureURL = null;

	  public static final String SERVICE_NAME = "cls_service";
	  /**
	   * Name of the registered MBean, kept so destroy can unregister it; null until registration
	   * builds a name.
	   */
	  private static ObjectName objName = null;

	  public static LogContext getLogContext() {
	    return ListenerThreadLocal.getLogContext();
	  }
	  
	  public static LogContext getSingleEventLogContext() {
		return ListenerThreadLocal.getSingleEventLogContext();  
	  }
	  
	  public static void clearContextData() {
		  ListenerThreadLocal.clearContextData();
	  }

	  public static void setLogContext(LogContext logContext) {
	    ListenerThreadLocal.setLogContext(logContext);
	  }

	  public static void push(LogContext logContext) {
		ListenerThreadLocal.push(logContext);  
	  }

	  public static void pop(){
	    ListenerThreadLocal.pop();
	  }
	  
	  /**
	   * Errors are printed to standard output rather than propagated.
	   */
	  public static void removeThreadLocal() {
		  try {
			  ListenerThreadLocal.removeThreadLocal();
		  } catch (Exception e) {
		        System.out.println("Error while trying to remove ThreadLocal variable.");
		        e.printStackTrace();
		  }
		    
	  }
	  
	  /**
	   * Unregisters the MBean if still present, shuts down LogMonitor, then clears thread-local
	   * state, each step guarded so a failure does not skip the next.
	   */
	  public static void destroy() {
		  if (objName != null) {
			  MBeanServer server = ManagementFactory.getPlatformMBeanServer();
			  try {
				  if(server.isRegistered(objName))
					  server.unregisterMBean(objName);
			  } catch( InstanceNotFoundException e) {
				  e.printStackTrace();
			  } catch( MBeanRegistrationException e) {
				  e.printStackTrace();
			  }
		  }

		  try {
			  LogMonitor.getInstance().destroy();
		  } catch(Exception e) {
			  log.info("Error shutting down the LogMonitor", e);
		  }

		  try {
			  System.out.println("Removing ListenterThreadLocal");
			  ListenerThreadLocal.removeThreadLocal();
		  } catch (Exception e) {
		        System.out.println("Error while trying to remove ThreadLocal variable.");
		        e.printStackTrace();
		  }

	  }
	  
	  /**
	   * Replaces each platform line separator with a space, so "a\nb" becomes "a b" where the
	   * separator is \n; StringUtils.replace returns null for null input.
	   */
	  public static String scrubLogMessage(String message) {
	     return StringUtils.replace(message, NEW_LINE, " ");
	  }
	  
	  public static void registerLoggingMBean(String applicationName, String infrastructureURL ) {
		  
		  log.info("Registering Logging MBean: " + applicationName);
		  LogUtils.applicationName = applicationName;
		  LogUtils.infrastructureURL = infrastructureURL;
		  MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		  try {
			  CommonLoggingApp loggerApp = new CommonLoggingApp();
			  // An existing MBean with the same name is removed first, so registering twice
			  // replaces it instead of failing with InstanceAlreadyExistsException.
			  objName = new ObjectName("CommonLoggingService:name=" + applicationName);
			  try {
				if(server.isRegistered(objName))
					  server.unregisterMBean(objName);
			  } catch (InstanceNotFoundException e) {
					log.error("Unabled to Register MBean: " + e.toString(), e);
				} catch (MBeanRegistrationException e) {
					log.error("Unabled to Register MBean: " + e.toString(), e);
				}
			  // Registration errors are only logged, so the agent fetch below still runs.
			  server.registerMBean(loggerApp, objName);
			  log.info("SUCCESS!  Registering Logging MBean: " + applicationName);
		  } catch (MalformedObjectNameException e) {
			log.error("Unabled to Register MBean: " + e.toString(), e);
		  } catch (InstanceAlreadyExistsException e) {
			log.error("Unabled to Register MBean: " + e.toString(), e);
		  } catch (MBeanRegistrationException e) {
			log.error("Unabled to Register MBean: " + e.toString(), e);
		  } catch (NotCompliantMBeanException e) {
			log.error("Unabled to Register MBean: " + e.toString(), e);
		  } 
		  
		  if(infrastructureURL != null) {

				String urlStr = "";
				try {
					
					// For application "Order Service", URLEncoder gives "Order+Service" and the
					// replace makes it "Order%20Service"; a literal + was already encoded as %2B,
					// so only spaces are affected.
					urlStr = infrastructureURL + "/commonlogging/getPerfAgents/" + URLEncoder.encode(applicationName, "UTF-8");
					urlStr = urlStr.replace("+", "%20");  // URLEncoder turns spaces into +, the path needs %20.
					URL url = new URL(urlStr);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					int responseCode = conn.getResponseCode();
					
					// If was successful in opening the URL connection get the JSON object
					if(responseCode == HttpURLConnection.HTTP_OK) {

						// Reads the whole body as UTF-8 into one string; non-200 responses are
						// ignored.
						StringBuilder strBuilder = new StringBuilder();
						BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF8"));
						String line;
						while ((line = rd.readLine()) != null) {
							strBuilder.append(line);
						}

						rd.close();
						conn.disconnect();
						JSONObject result = new JSONObject(strBuilder.toString());
						// Each top-level key is an agent name, and only values that are JSON
						// objects are used. Their "enabled" boolean sets the active flag, so
						// {"orders":{"enabled":false}} creates orders as inactive. A missing
						// "enabled" throws and ends the loop through the catch below.
						Iterator<?> keys = result.keys();
						while(keys.hasNext()) {
							String agentName = (String) keys.next();
							if(result.get(agentName) instanceof JSONObject) {
								JSONObject agent = (JSONObject) result.get(agentName);
								boolean enabled =agent.getBoolean("enabled");
								LogMonitor.getInstance().createAgent(agentName, enabled);
							}
						}
					}
				} catch(Exception e) {
					log.warn("Error Getting from: " + urlStr, e);
				}
		  }
		 
	  }

	  public static String getApplicationName() {
		  return applicationName;
	  }
	  
	  public static String getInfrastructureURL() {
		  return infrastructureURL;
	  }
}
