/*
 * Keeps one client per service name, created through the supplied factory, along with its
 * configuration and connection pool. createClient checks the client cache, takes a lock shared by
 * every manager instance, checks again, and only then asks the factory to build. It passes itself
 * as the pool monitor, so the factory's registerConnectionPool call lands in connPoolMap. Closing
 * removes the pool entry, shuts the client down through the factory, then drops the cached client
 * and configuration.
 */
package com.ralvetix.eis.common.websvc.client.common;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebSvcClientManager<C,CFG extends WebSvcClientConfig> implements IWebSvcClientManager<C, CFG>,IWebSvcConnectionPoolMonitor{
	private static final Logger logger = LoggerFactory.getLogger(AbstractWebSvcClientFactory.class);
	private IWebSvcClientFactory<C, CFG> factory;
	/**
	 * Static, so creation is serialized across all manager instances, not just this one.
	 */
	private  static Lock lock = new ReentrantLock();

	public WebSvcClientManager(IWebSvcClientFactory<C, CFG> factory) {
		this.factory = factory;
	}

	private Map<String,C> webSvcclients = new ConcurrentHashMap<String,C>();
	private Map<String,CFG> webSvcClientConfiguations  = new ConcurrentHashMap<String,CFG>();
	private Map<String,PoolingHttpClientConnectionManager> connPoolMap= new ConcurrentHashMap<String,PoolingHttpClientConnectionManager>() ;

	@Override
	public C createClient(CFG webSvcClientCfg,boolean isCached) throws WebSvcClientFactoryException {
		logger.info("[{}]: Received request to create client with caching enabled = {}. {}",new Object[]{webSvcClientCfg!=null?webSvcClientCfg.getServiceName():"null",isCached,webSvcClientCfg});

		if(webSvcClientCfg==null){
			throw new IllegalArgumentException("webSvcClientCfg is null");
		}

		// Lock-free fast path; the second lookup under the lock stops two threads that both missed
		// here from each building a client.
		C client= webSvcclients.get(webSvcClientCfg.getServiceName());
		if(client == null){
			try{
				lock.lock();
				client= webSvcclients.get(webSvcClientCfg.getServiceName());
				if(client == null){
					logger.info("[{}]: Creating new Web Service client.",webSvcClientCfg.getServiceName());
					client= factory.createClient(webSvcClientCfg,this);
					// An uncached client is returned but not stored, so the next call builds
					// another, while its pool stays in connPoolMap under the same name.
					if(isCached){
						webSvcclients.put(webSvcClientCfg.getServiceName(),client);				
						webSvcClientConfiguations.put(webSvcClientCfg.getServiceName(),webSvcClientCfg);				
						logClientCache();
					}
				}
			}finally{
				lock.unlock();
			}
		}
		return client;
	}

	@Override
	public void closeCachedClient(String serviceName) throws WebSvcClientFactoryException{
		// If the name is not cached, the factory receives a null client. The pool entry is dropped
		// first; if shutdownClient throws, the client and configuration remain cached.
		C client = webSvcclients.get(serviceName);
		connPoolMap.remove(serviceName);
		factory.shutdownClient(serviceName,client);
		webSvcclients.remove(serviceName);
		webSvcClientConfiguations.remove(serviceName);
	}

	@Override
	public void closeAllCachedClients() throws WebSvcClientFactoryException {
		Map.Entry<String, C> entry = null; 
		Set<Map.Entry<String, C>> setClients = webSvcclients.entrySet();
		// Removing through the iterator is allowed on a ConcurrentHashMap entry set; a failed
		// shutdown is logged, that entry stays cached, and the loop moves on.
		for(Iterator<Map.Entry<String, C>> itClients = setClients.iterator();itClients.hasNext(); ) {
			entry = itClients.next();
			String serviceName = entry.getKey();
			C client=entry.getValue();
			logger.info("[{}]: Closing the service:",serviceName);
			try{
				connPoolMap.remove(serviceName);
				factory.shutdownClient(serviceName,client);
				itClients.remove();
				webSvcClientConfiguations.remove(serviceName);
			}catch(WebSvcClientFactoryException ex){
				logger.warn("[{}]: Error closing the client.",serviceName,ex);
			}
		}
	}

	@Override
	public C getCachedClient(String serviceName) {
		return webSvcclients.get(serviceName);
	}
	
	@Override
	public CFG getCachedClientConfiguration(String serviceName) {
		return webSvcClientConfiguations.get(serviceName);
	}
	
	@Override
	public void logClientCache() {
		logger.info("Cached Clients = {}",webSvcclients.keySet());
		logger.info("Cached Client Configurations = {}",webSvcClientConfiguations.keySet());
	}

	@Override
	public void registerConnectionPool(String serviceName, PoolingHttpClientConnectionManager connectionManager) {
		// A second pool registered under the same name replaces the first.
		connPoolMap.put(serviceName, connectionManager);
	}

	@Override
	public void logConnectionPool() {
		// Logs each pool's total stats, then the per-route stats for every non-null route it
		// knows.
		Set<Map.Entry<String, PoolingHttpClientConnectionManager>> set = connPoolMap.entrySet();
		for (Map.Entry<String, PoolingHttpClientConnectionManager> entry : set) {
			logger.info("Cached Service Name:"+entry.getKey()+", Pooled Connection Manager: Total Stats ="+entry.getValue().getTotalStats());
			Set<HttpRoute> routes = entry.getValue().getRoutes();
			if(routes!=null){
				for (HttpRoute route : routes) {
					if(route!=null){
						logger.info("Cached Service Name:"+entry.getKey()+ ", Pooled Connection Manager: Route = "+route.getTargetHost()+", Stats = "+entry.getValue().getStats(route));
					}
				}
			}
		}
	}

}
