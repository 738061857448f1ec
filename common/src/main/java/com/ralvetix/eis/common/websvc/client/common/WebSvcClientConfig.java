/*
 * Holds the settings one web service client is built from: a service name, pool limits, inactivity
 * validation, default and per-host connection and socket settings, per-route limits, free-form
 * client properties, proxy details, timeouts and a hostname verifier. A factory reads these when
 * building the connection pool. A manager uses the service name as the cache key, and it is also
 * the only field that equals and hashCode compare. Unset maps and configs stay null, and the
 * factory skips null or non-positive values, leaving the connection manager's own defaults in
 * place.
 */
package com.ralvetix.eis.common.websvc.client.common;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;

import org.apache.http.HttpHost;
import org.apache.http.config.ConnectionConfig;
import org.apache.http.config.SocketConfig;
import org.apache.http.conn.routing.HttpRoute;

public class WebSvcClientConfig {
	protected String serviceName;
	/**
	 * Pool-wide connection cap; the factory passes it straight to setMaxTotal.
	 */
	protected int maxTotalConnections = 20;
	/**
	 * Per-route cap used for every route without an entry in mapHostMaxConnections.
	 */
	protected int defaultMaxPerRoute = 5;
	/**
	 * Defaults to 10; within this code it is only read through its getter and by toString.
	 */
	protected int retryAttempt = 10;
 
	/**
	 * A value of zero or less means the factory leaves inactivity validation untouched.
	 */
	protected int validateAfterInactivityMSecs = -1;
	protected ConnectionConfig defaultConnectionConfig = null;
	protected SocketConfig defaultSocketConfig = null;

	/**
	 * Per-host overrides; null means none, and the factory applies each entry after the defaults.
	 */
	protected Map<HttpHost,ConnectionConfig> mapHostConnectionConfig;
	protected Map<HttpHost,SocketConfig> mapHostSocketConfig;

	//Max connections per route
	protected Map<HttpRoute,Integer> mapHostMaxConnections;
	/**
	 * Starts as an empty map so addMapClientProperties can merge into it without a null check.
	 */
	protected Map<String,Object> mapClientProperties = new HashMap<String,Object>();

	protected ProxyContext proxyContext;
	private int connectionTimeout;
	private int readTimeout;	
	private HostnameVerifier sslHostNameVerifier = null;
	/**
	 * Passes -1 for the validation interval, connection timeout and read timeout, so the factory
	 * skips the inactivity setting.
	 */
	public WebSvcClientConfig(String serviceName, int maxTotalConnections, int defaultMaxPerRoute) {
		this(serviceName, maxTotalConnections, defaultMaxPerRoute, -1,-1,-1);
	}

	public WebSvcClientConfig(String serviceName, int maxTotalConnections, int defaultMaxPerRoute,int validateAfterInactivityMSecs, int connectionTimeout, int readTimeout) {
		this.serviceName = serviceName;
		this.maxTotalConnections = maxTotalConnections;
		this.defaultMaxPerRoute = defaultMaxPerRoute;
		this.validateAfterInactivityMSecs = validateAfterInactivityMSecs;
		this.connectionTimeout = connectionTimeout;
		this.readTimeout = readTimeout;
	}
 
	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public int getMaxTotalConnections() {
		return maxTotalConnections;
	}

	public void setMaxTotalConnections(int maxTotalConnections) {
		this.maxTotalConnections = maxTotalConnections;
	}

	public int getValidateAfterInactivityMSecs() {
		return validateAfterInactivityMSecs;
	}

	public void setValidateAfterInactivityMSecs(int validateAfterInactivityMSecs) {
		this.validateAfterInactivityMSecs = validateAfterInactivityMSecs;
	}

	public ConnectionConfig getDefaultConnectionConfig() {
		return defaultConnectionConfig;
	}

	public void setDefaultConnectionConfig(ConnectionConfig defaultConnectionConfig) {
		this.defaultConnectionConfig = defaultConnectionConfig;
	}

	public SocketConfig getDefaultSocketConfig() {
		return defaultSocketConfig;
	}

	public void setDefaultSocketConfig(SocketConfig defaultSocketConfig) {
		this.defaultSocketConfig = defaultSocketConfig;
	}

	public int getDefaultMaxPerRoute() {
		return defaultMaxPerRoute;
	}

	public void setDefaultMaxPerRoute(int defaultMaxPerRoute) {
		this.defaultMaxPerRoute = defaultMaxPerRoute;
	}

	public Map<HttpHost, ConnectionConfig> getMapHostConnectionConfig() {
		return mapHostConnectionConfig;
	}

	public void setMapHostConnectionConfig(Map<HttpHost, ConnectionConfig> mapHostConnectionConfig) {
		this.mapHostConnectionConfig = mapHostConnectionConfig;
	}

	public Map<HttpHost, SocketConfig> getMapHostSocketConfig() {
		return mapHostSocketConfig;
	}

	public void setMapHostSocketConfig(Map<HttpHost, SocketConfig> mapHostSocketConfig) {
		this.mapHostSocketConfig = mapHostSocketConfig;
	}

	public Map<HttpRoute, Integer> getMapHostMaxConnections() {
		return mapHostMaxConnections;
	}

	public void setMapHostMaxConnections(Map<HttpRoute, Integer> mapHostMaxConnections) {
		this.mapHostMaxConnections = mapHostMaxConnections;
	}

	public Map<String, Object> getMapClientProperties() {
		return mapClientProperties;
	}

	/**
	 * Merges rather than replaces: a null argument is ignored, and keys already present take the
	 * new value, e.g. adding {a=2} to {a=1,b=3} gives {a=2,b=3}.
	 */
	public void addMapClientProperties(Map<String, Object> mapClientProperties) {
		if(mapClientProperties!=null){
			this.mapClientProperties.putAll(mapClientProperties);
		}
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}
 

	public ProxyContext getProxyContext() {
		return proxyContext;
	}
	public void setProxyContext(ProxyContext proxyContext) {
		this.proxyContext = proxyContext;
	}

 
	public int getReadTimeout() {
		return readTimeout;
	}

	public HostnameVerifier getSslHostNameVerifier() {
		return sslHostNameVerifier;
	}
	public void setSslHostNameVerifier(HostnameVerifier sslHostNameVerifier) {
		this.sslHostNameVerifier = sslHostNameVerifier;
	}

	/**
	 * Uses only serviceName, matching equals, so two configs with the same name hash alike
	 * whatever their limits.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((serviceName == null) ? 0 : serviceName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means a subclass instance never equals a plain
		// WebSvcClientConfig with the same name.
		if (getClass() != obj.getClass())
			return false;
		WebSvcClientConfig other = (WebSvcClientConfig) obj;
		if (serviceName == null) {
			if (other.serviceName != null)
				return false;
		} else if (!serviceName.equals(other.serviceName))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// The proxy details appear through ProxyContext.toString, which keeps the proxy password
		// out of this text.
		return "WebSvcClientConfig [serviceName=" + serviceName + ", maxTotalConnections=" + maxTotalConnections
				+ ", defaultMaxPerRoute=" + defaultMaxPerRoute + ", retryAttempt = " + retryAttempt
 				+ ", validateAfterInactivityMSecs=" + validateAfterInactivityMSecs + ", defaultConnectionConfig="
				+ defaultConnectionConfig + ", defaultSocketConfig=" + defaultSocketConfig
				+ ", mapHostConnectionConfig=" + mapHostConnectionConfig + ", MapHostSocketConfig="
				+ mapHostSocketConfig + ", mapHostMaxConnections=" + mapHostMaxConnections + ", mapClientProperties="
				+ mapClientProperties + ", proxyContext="+proxyContext+", connectionTimeout="+connectionTimeout+", readTimeout="+readTimeout+", sslHostNameVerifier="+sslHostNameVerifier+"]";
				
	}

	/**
	 * Proxy address and credentials kept with the config; all three values can be changed after
	 * construction through the setters.
	 */
	public static class ProxyContext{
		private String proxyURI;
		private String proxyUser;
		private String proxyPassword;
		
		public ProxyContext(String proxyURI, String proxyUser, String proxyPassword) {
			this.proxyURI = proxyURI;
			this.proxyUser = proxyUser;
			this.proxyPassword = proxyPassword;
		}
		public String getProxyURI() {
			return proxyURI;
		}
		public void setProxyURI(String proxyURI) {
			this.proxyURI = proxyURI;
		}
		public String getProxyUser() {
			return proxyUser;
		}
		public void setProxyUser(String proxyUser) {
			this.proxyUser = proxyUser;
		}
		public String getProxyPassword() {
			return proxyPassword;
		}
		public void setProxyPassword(String proxyPassword) {
			this.proxyPassword = proxyPassword;
		}
		@Override
		public String toString() {
			// the password is masked so that it never reaches the logs
			return "ProxyContext [proxyURI=" + proxyURI + ", proxyUser=" + proxyUser + ", proxyPassword="
					+ (proxyPassword != null ? "****" : null) + "]";
		}
	}

	public int getRetryAttempt() {
		return retryAttempt;
	}

	public void setRetryAttempt(int retryAttempt) {
		this.retryAttempt = retryAttempt;
	}
}
