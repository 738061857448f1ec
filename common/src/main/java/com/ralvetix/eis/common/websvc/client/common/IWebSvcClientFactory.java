/*
 * Contract for building a client of type C from its configuration and for shutting one down by
 * service name.
 */
package com.ralvetix.eis.common.websvc.client.common;

public interface IWebSvcClientFactory<C,CFG extends WebSvcClientConfig> {
	public C createClient(CFG webSvcClientCfg,IWebSvcConnectionPoolMonitor connectionPoolMonitor)throws WebSvcClientFactoryException ;
	void shutdownClient(String serviceName, C client) throws WebSvcClientFactoryException;
}
