/*
 * Contract for creating clients with optional caching by service name, looking up cached clients
 * and configurations, logging the caches and pools, and closing cached clients.
 */
package com.ralvetix.eis.common.websvc.client.common;

public interface IWebSvcClientManager<C, CFG extends WebSvcClientConfig> {
	public C createClient(CFG webSvcClientCfg,boolean isCached) throws WebSvcClientFactoryException;
	public C getCachedClient(String serviceName);
	public CFG getCachedClientConfiguration(String serviceName);
	public void logClientCache();
	public void logConnectionPool();
	public void closeCachedClient(String serviceName) throws WebSvcClientFactoryException;
	public void closeAllCachedClients() throws WebSvcClientFactoryException ;   
}
