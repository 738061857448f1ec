/*
 * Receives each connection manager a factory creates, keyed by the service name it serves.
 */
package com.ralvetix.eis.common.websvc.client.common;

import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

public interface IWebSvcConnectionPoolMonitor {
	public void registerConnectionPool(String serviceName,PoolingHttpClientConnectionManager connectionManager);
}
