package com.ralvetix.eis.common.websvc.client.http.rest.model;

import javax.net.ssl.HostnameVerifier;

/**
 * Mutable settings holder for one REST client; defaults below apply to anything not set after
 * construction, and no setter validates its input.
 */
public class BaseRestClientConfig {

	/**
	 * This default is always overwritten by the constructor, so a null passed there leaves the id
	 * null.
	 */
	private String restClientId = "RestClient";
	
	private String baseURI;

	// connection specific properties
	private int connectionRequestTimeoutMs = 10000; // milliseconds
	private int connectTimeoutMs = 10000; // milliseconds
	private int socketTimeoutMs = 10000; // milliseconds
	private boolean retryEnabled = true;
	/**
	 * Only meaningful while retryEnabled is true; the count is stored regardless of that flag.
	 */
	private int retryCount = 3; // if retry is set to true
	private boolean connectionPoolingEnabled = true;
	/**
	 * Pool-wide cap of 80 against 20 per route means at most four routes can each reach their
	 * per-route limit at once.
	 */
	private int maxNumConnections = 80;
	/**
	 * Unlike the millisecond timeouts, this is in seconds: 10 means ten seconds.
	 */
	private long connectionTimeToLiveSec = 10L; // seconds
	private int maxConnectionPerRoute = 20;
	/**
	 * Unit is milliseconds, unlike the seconds-based time-to-live and keep-alive values.
	 */
	private int reevaluatePeriodInMs = 100; // milliseconds
	private boolean keepAliveEnabled = true;
	/**
	 * In seconds; a value of 5 means five seconds.
	 */
	private long keepAliveTimeSec = 5L; // seconds

	// Proxy specific properties
	private String proxyURL;
	private String proxyUser;
	/**
	 * Held as plain text; toString masks it, but the getter returns it unmasked.
	 */
	private String proxyPass;
	/**
	 * Proxy settings are kept even while this flag is false; it alone records whether the proxy is
	 * meant to be used.
	 */
	private boolean proxyEnbabled = false;

	// SSL certificate specific properties
	private String keyStoreLocation = null;
	private String trustStoreLocation = null;
	private String keyStorePasswd = null;
	private String trustStorePasswd = null;
	private HostnameVerifier sslHostNameVerifier = null;

	/**
	 * Instantiates a new base rest client config.
	 */
	public BaseRestClientConfig(String restClientId, String baseURI) {
		this.restClientId = restClientId;
		this.baseURI = baseURI;
	}
	
	public String getRestClientId() {
		return restClientId;
	}

	public void setRestClientId(String restClientId) {
		this.restClientId = restClientId;
	}

	/**
	 * Gets the base uri.
	 *
	 * @return the base uri
	 */
	public String getBaseURI() {
		return baseURI;
	}

	/**
	 * Sets the base uri.
	 *
	 * @param baseURI the new base uri
	 */
	public void setBaseURI(String baseURI) {
		this.baseURI = baseURI;
	}

	/**
	 * Gets the connection request timeout ms.
	 *
	 * @return the connection request timeout ms
	 */
	public int getConnectionRequestTimeoutMs() {
		return connectionRequestTimeoutMs;
	}

	/**
	 * Sets the connection request timeout ms.
	 *
	 * @param connectionRequestTimeoutMs the new connection request timeout ms
	 */
	public void setConnectionRequestTimeoutMs(int connectionRequestTimeoutMs) {
		this.connectionRequestTimeoutMs = connectionRequestTimeoutMs;
	}

	/**
	 * Gets the connect timeout ms.
	 *
	 * @return the connect timeout ms
	 */
	public int getConnectTimeoutMs() {
		return connectTimeoutMs;
	}

	/**
	 * Sets the connect timeout ms.
	 *
	 * @param connectTimeoutMs the new connect timeout ms
	 */
	public void setConnectTimeoutMs(int connectTimeoutMs) {
		this.connectTimeoutMs = connectTimeoutMs;
	}

	/**
	 * Gets the socket timeout ms.
	 *
	 * @return the socket timeout ms
	 */
	public int getSocketTimeoutMs() {
		return socketTimeoutMs;
	}

	/**
	 * Sets the socket timeout ms.
	 *
	 * @param socketTimeoutMs the new socket timeout ms
	 */
	public void setSocketTimeoutMs(int socketTimeoutMs) {
		this.socketTimeoutMs = socketTimeoutMs;
	}

	/**
	 * Gets the retry count.
	 *
	 * @return the retry count
	 */
	public int getRetryCount() {
		return retryCount;
	}

	/**
	 * Sets the retry count.
	 *
	 * @param retryCount the new retry count
	 */
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/**
	 * Checks if is connection pooling enabled.
	 *
	 * @return true, if is connection pooling enabled
	 */
	public boolean isConnectionPoolingEnabled() {
		return connectionPoolingEnabled;
	}

	/**
	 * Sets the connection pooling enabled.
	 *
	 * @param connectionPoolingEnabled the new connection pooling enabled
	 */
	public void setConnectionPoolingEnabled(boolean connectionPoolingEnabled) {
		this.connectionPoolingEnabled = connectionPoolingEnabled;
	}

	/**
	 * Gets the connection time to live sec.
	 *
	 * @return the connection time to live sec
	 */
	public long getConnectionTimeToLiveSec() {
		return connectionTimeToLiveSec;
	}

	/**
	 * Sets the connection time to live sec.
	 *
	 * @param connectionTimeToLiveSec the new connection time to live sec
	 */
	public void setConnectionTimeToLiveSec(long connectionTimeToLiveSec) {
		this.connectionTimeToLiveSec = connectionTimeToLiveSec;
	}

	/**
	 * Gets the max connection per route.
	 *
	 * @return the max connection per route
	 */
	public int getMaxConnectionPerRoute() {
		return maxConnectionPerRoute;
	}

	/**
	 * Sets the max connection per route.
	 *
	 * @param maxConnectionPerRoute the new max connection per route
	 */
	public void setMaxConnectionPerRoute(int maxConnectionPerRoute) {
		this.maxConnectionPerRoute = maxConnectionPerRoute;
	}

	/**
	 * Gets the reevaluate period in ms.
	 *
	 * @return the reevaluate period in ms
	 */
	public int getReevaluatePeriodInMs() {
		return reevaluatePeriodInMs;
	}

	/**
	 * Sets the reevaluate period in ms.
	 *
	 * @param reevaluatePeriodInMs the new reevaluate period in ms
	 */
	public void setReevaluatePeriodInMs(int reevaluatePeriodInMs) {
		this.reevaluatePeriodInMs = reevaluatePeriodInMs;
	}

	/**
	 * Checks if is keep alive enabled.
	 *
	 * @return true, if is keep alive enabled
	 */
	public boolean isKeepAliveEnabled() {
		return keepAliveEnabled;
	}

	/**
	 * Sets the keep alive enabled.
	 *
	 * @param keepAliveEnabled the new keep alive enabled
	 */
	public void setKeepAliveEnabled(boolean keepAliveEnabled) {
		this.keepAliveEnabled = keepAliveEnabled;
	}

	/**
	 * Gets the keep alive time sec.
	 *
	 * @return the keep alive time sec
	 */
	public long getKeepAliveTimeSec() {
		return keepAliveTimeSec;
	}

	/**
	 * Sets the keep alive time sec.
	 *
	 * @param keepAliveTimeSec the new keep alive time sec
	 */
	public void setKeepAliveTimeSec(long keepAliveTimeSec) {
		this.keepAliveTimeSec = keepAliveTimeSec;
	}

	/**
	 * Checks if is retry enabled.
	 *
	 * @return true, if is retry enabled
	 */
	public boolean isRetryEnabled() {
		return retryEnabled;
	}

	/**
	 * Sets the retry enabled.
	 *
	 * @param retryEnabled the new retry enabled
	 */
	public void setRetryEnabled(boolean retryEnabled) {
		this.retryEnabled = retryEnabled;
	}

	/**
	 * Gets the max num connections.
	 *
	 * @return the max num connections
	 */
	public int getMaxNumConnections() {
		return maxNumConnections;
	}

	/**
	 * Sets the max num connections.
	 *
	 * @param maxNumConnections the new max num connections
	 */
	public void setMaxNumConnections(int maxNumConnections) {
		this.maxNumConnections = maxNumConnections;
	}

	/**
	 * Gets the proxy url.
	 *
	 * @return the proxy url
	 */
	public String getProxyURL() {
		// The getter spelling follows the field name, so changing either breaks callers and any
		// property binding relying on the name.
		return proxyURL;
	}

	/**
	 * Sets the proxy url.
	 *
	 * @param proxyURL the new proxy url
	 */
	public void setProxyURL(String proxyURL) {
		this.proxyURL = proxyURL;
	}

	/**
	 * Gets the proxy user.
	 *
	 * @return the proxy user
	 */
	public String getProxyUser() {
		return proxyUser;
	}

	/**
	 * Sets the proxy user.
	 *
	 * @param proxyUser the new proxy user
	 */
	public void setProxyUser(String proxyUser) {
		this.proxyUser = proxyUser;
	}

	/**
	 * Gets the proxy pass.
	 *
	 * @return the proxy pass
	 */
	public String getProxyPass() {
		return proxyPass;
	}

	/**
	 * Sets the proxy pass.
	 *
	 * @param proxyPass the new proxy pass
	 */
	public void setProxyPass(String proxyPass) {
		this.proxyPass = proxyPass;
	}

	/**
	 * Checks if is proxy enbabled.
	 *
	 * @return true, if is proxy enbabled
	 */
	public boolean isProxyEnbabled() {
		// Accessor names keep the field's spelling, so bean-style lookups must use
		// "proxyEnbabled".
		return proxyEnbabled;
	}

	/**
	 * Sets the proxy enbabled.
	 *
	 * @param proxyEnbabled the new proxy enbabled
	 */
	public void setProxyEnbabled(boolean proxyEnbabled) {
		this.proxyEnbabled = proxyEnbabled;
	}

	/**
	 * Gets the key store location.
	 *
	 * @return the key store location
	 */
	public String getKeyStoreLocation() {
		return keyStoreLocation;
	}

	/**
	 * Sets the key store location.
	 *
	 * @param keyStoreLocation the new key store location
	 */
	public void setKeyStoreLocation(String keyStoreLocation) {
		this.keyStoreLocation = keyStoreLocation;
	}

	/**
	 * Gets the trust store location.
	 *
	 * @return the trust store location
	 */
	public String getTrustStoreLocation() {
		return trustStoreLocation;
	}

	/**
	 * Sets the trust store location.
	 *
	 * @param trustStoreLocation the new trust store location
	 */
	public void setTrustStoreLocation(String trustStoreLocation) {
		this.trustStoreLocation = trustStoreLocation;
	}

	/**
	 * Gets the key store passwd.
	 *
	 * @return the key store passwd
	 */
	public String getKeyStorePasswd() {
		return keyStorePasswd;
	}

	/**
	 * Sets the key store passwd.
	 *
	 * @param keyStorePasswd the new key store passwd
	 */
	public void setKeyStorePasswd(String keyStorePasswd) {
		this.keyStorePasswd = keyStorePasswd;
	}

	/**
	 * Gets the trust store passwd.
	 *
	 * @return the trust store passwd
	 */
	public String getTrustStorePasswd() {
		return trustStorePasswd;
	}

	/**
	 * Sets the trust store passwd.
	 *
	 * @param trustStorePasswd the new trust store passwd
	 */
	public void setTrustStorePasswd(String trustStorePasswd) {
		this.trustStorePasswd = trustStorePasswd;
	}

	/**
	 * Gets the ssl host name verifier.
	 *
	 * @return the ssl host name verifier
	 */
	public HostnameVerifier getSslHostNameVerifier() {
		return sslHostNameVerifier;
	}

	/**
	 * Sets the ssl host name verifier.
	 *
	 * @param sslHostNameVerifier the new ssl host name verifier
	 */
	public void setSslHostNameVerifier(HostnameVerifier sslHostNameVerifier) {
		this.sslHostNameVerifier = sslHostNameVerifier;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The password is shown as four asterisks when set and as null when unset, so the output
		// reveals only whether one exists; store locations, store passwords, the verifier and the
		// client id are left out entirely.
		return "BaseRestClientConfig [baseURI=" + baseURI
				+ ", connectionRequestTimeoutMs=" + connectionRequestTimeoutMs
				+ ", connectTimeoutMs=" + connectTimeoutMs
				+ ", socketTimeoutMs=" + socketTimeoutMs + ", retryEnabled="
				+ retryEnabled + ", retryCount=" + retryCount
				+ ", connectionPoolingEnabled=" + connectionPoolingEnabled
				+ ", maxNumConnections=" + maxNumConnections
				+ ", connectionTimeToLiveSec=" + connectionTimeToLiveSec
				+ ", maxConnectionPerRoute=" + maxConnectionPerRoute
				+ ", reevaluatePeriodInMs=" + reevaluatePeriodInMs
				+ ", keepAliveEnabled=" + keepAliveEnabled
				+ ", keepAliveTimeSec=" + keepAliveTimeSec + ", proxyURL="
				+ proxyURL + ", proxyUser=" + proxyUser + ", proxyPass="
				+ (proxyPass != null ? "****" : null) + ", proxyEnbabled=" + proxyEnbabled + "]";
	}
}
