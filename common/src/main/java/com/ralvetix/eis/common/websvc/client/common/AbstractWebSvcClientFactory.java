/*
 * Turns a WebSvcClientConfig into a tuned Apache HttpClient pooling connection manager and hands
 * that manager to a subclass, which wraps it into a client of type C. createClient first asks the
 * subclass for an SSL context and builds the pool from it. It then registers the pool with the
 * supplied monitor under the service name. Next it applies the validation interval, default and
 * per-host connection and socket settings, and the total and per-route limits, and only then calls
 * buildClient. Any exception raised along the way comes out wrapped in
 * WebSvcClientFactoryException.
 */
package com.ralvetix.eis.common.websvc.client.common;

import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpHost;
import org.apache.http.config.ConnectionConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.config.SocketConfig;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractWebSvcClientFactory<C, CFG extends WebSvcClientConfig> implements IWebSvcClientFactory<C, CFG> {
	private static final Logger logger = LoggerFactory.getLogger(AbstractWebSvcClientFactory.class);

	/**
	 * Returning null selects a pool with the library's default socket factories; a non-null
	 * context makes https connections use it.
	 */
	protected abstract  SSLContext getSSLContext(CFG webSvcClientConfig) throws WebSvcClientFactoryException;
 
	private PoolingHttpClientConnectionManager createPoolingHttpClientConnectionManager(CFG websvcClientConfig) throws WebSvcClientFactoryException{
		PoolingHttpClientConnectionManager connectionManager = null;	 
		SSLContext sslContext = getSSLContext(websvcClientConfig);
		if(sslContext != null){
			logger.info("[{}]: SSL context found.",websvcClientConfig.getServiceName());
			// getSSLContext is called again here, so the socket factory uses the context from this
			// second call. Handshakes are limited to TLSv1, TLSv1.1 and TLSv1.2, null leaves the
			// cipher suites to the library default, and the configured hostname verifier is used
			// unless it is null.
			SSLConnectionSocketFactory sslConnectionSocketFactory = new SSLConnectionSocketFactory(getSSLContext(websvcClientConfig),
		            new String[] { "TLSv1", "TLSv1.1", "TLSv1.2" },
		            null,
		            websvcClientConfig.getSslHostNameVerifier()!=null? websvcClientConfig.getSslHostNameVerifier():SSLConnectionSocketFactory.getDefaultHostnameVerifier());

			// Connections are opened through the factory registered for the route's scheme, so
			// plain http stays available alongside https.
			Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory>create()
			.register("http", PlainConnectionSocketFactory.getSocketFactory())
			.register("https", sslConnectionSocketFactory)
			.build();
			connectionManager = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
			logger.info("[{}]: Created Secured(SSL) Pooling HttpClientConnectionManager.",websvcClientConfig.getServiceName());
		}else{
			connectionManager =  new PoolingHttpClientConnectionManager();
			logger.info("[{}]: Created Standard Pooling HttpClientConnectionManager.",websvcClientConfig.getServiceName());
		}
		return connectionManager;
	}
 
	@Override
	public C createClient(CFG webSvcClientCfg,IWebSvcConnectionPoolMonitor connectionPoolMonitor) throws WebSvcClientFactoryException {
		logger.info("Received request to create client {}", new Object[] { webSvcClientCfg });
		C client = null;
		try {
			PoolingHttpClientConnectionManager connectionManager = createPoolingHttpClientConnectionManager(webSvcClientCfg);
			connectionPoolMonitor.registerConnectionPool(webSvcClientCfg.getServiceName(),connectionManager);
			// Only positive values are applied; the constructor default of -1 keeps the manager's
			// own inactivity validation setting.
			if (webSvcClientCfg.getValidateAfterInactivityMSecs() > 0) {
				connectionManager.setValidateAfterInactivity(webSvcClientCfg.getValidateAfterInactivityMSecs());
			}

			if (webSvcClientCfg.getDefaultConnectionConfig() != null) {
				connectionManager.setDefaultConnectionConfig(webSvcClientCfg.getDefaultConnectionConfig());
			}

			if (webSvcClientCfg.getDefaultSocketConfig() != null) {
				connectionManager.setDefaultSocketConfig(webSvcClientCfg.getDefaultSocketConfig());
			}
 
			// Each per-host entry overrides the default connection config set above, for that host
			// only.
			if(webSvcClientCfg.getMapHostConnectionConfig()!=null){
				Set<Map.Entry<HttpHost, ConnectionConfig>> set = webSvcClientCfg.getMapHostConnectionConfig().entrySet();
				for (Map.Entry<HttpHost, ConnectionConfig> entry : set) {
					connectionManager.setConnectionConfig(entry.getKey(),entry.getValue());
				}
			}

			if(webSvcClientCfg.getMapHostSocketConfig()!=null){
				Set<Map.Entry<HttpHost, SocketConfig>> set = webSvcClientCfg.getMapHostSocketConfig().entrySet();
				for (Map.Entry<HttpHost, SocketConfig> entry : set) {
					connectionManager.setSocketConfig(entry.getKey(),entry.getValue());
				} 
			}
 
			//The max number of connections is shared by all the routes
			connectionManager.setMaxTotal(webSvcClientCfg.getMaxTotalConnections());

			// With the config defaults of 20 total and 5 per route, four busy routes can each hold
			// 5 connections before the shared total is reached.
			connectionManager.setDefaultMaxPerRoute(webSvcClientCfg.getDefaultMaxPerRoute());

			// Entries replace the default per-route limit for their route; a null Integer value
			// would fail on intValue and be wrapped below.
			if(webSvcClientCfg.getMapHostMaxConnections() != null){
				Set<Map.Entry<HttpRoute, Integer>> set =  webSvcClientCfg.getMapHostMaxConnections().entrySet();
				for (Map.Entry<HttpRoute, Integer> entry : set) {
					connectionManager.setMaxPerRoute(entry.getKey(), entry.getValue().intValue());
				}
			}

			client = buildClient(webSvcClientCfg,connectionManager);

			logger.info("[{}]: Created new Web Service client {} for the configuration {}", new Object[] { webSvcClientCfg.getServiceName(), client, webSvcClientCfg });
			return client;

		}catch (Exception ex) {
			// Because every exception is wrapped, a WebSvcClientFactoryException thrown by
			// getSSLContext or buildClient arrives as the cause of a new one.
			throw new WebSvcClientFactoryException(ex);
		}
	}

	protected abstract C buildClient(CFG webSvcClientConfig, PoolingHttpClientConnectionManager connectionManager) throws WebSvcClientFactoryException;
	@Override
	public abstract void shutdownClient(String serviceName,C client) throws WebSvcClientFactoryException;

 
}
