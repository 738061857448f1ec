/*
 * Creates the version 3 service once and hands it out: init builds SIIServiceV3 from the given
 * client only while none exists, and getSiiService returns null until init has run.
 */
package com.ralvetix.eis.sii.rest.client.resource.v3;

import com.ralvetix.eis.common.websvc.client.http.rest.BaseRestClient;
import com.ralvetix.eis.sii.rest.client.resource.ISiiService;
import com.ralvetix.eis.sii.rest.client.resource.ISiiServiceFactory;

public class SiiServiceFactoryV3 implements ISiiServiceFactory
{
	ISiiService siiService;
	
	@Override
	public void init(BaseRestClient baseRestClient) {
		if (siiService == null)
		{
			siiService = new SIIServiceV3(baseRestClient);
		}
	}
	
	@Override
	public ISiiService getSiiService() {
		return siiService;
	}
}
