package com.ralvetix.eis.sii.rest.client.resource;

import com.ralvetix.eis.common.websvc.client.http.rest.BaseRestClient;

/**
 * Specifies the factory to initialize the service implementation.  This is required to 
 * map the specific service provider implementation with the SII interface.
 *
 */
public interface ISiiServiceFactory
{
	/**
	 * Initialize the SII interface and set the
	 * base service implementation to SII interface object.
	 * 
	 * @param baseRestClient base rest client needs to be passed
	 * to the service provider implementation.
	 */
	public void init(BaseRestClient baseRestClient);
	
	/**
	 * Gets the service provider interface.
	 * 
	 * @return the SII service interface.
	 */
	public ISiiService getSiiService();
}
