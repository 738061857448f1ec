package com.ralvetix.eis.sii.client;

/**
 * Shared defaults. DEFAULT_READ_TIMEOUT is 30000 milliseconds, that is 30 seconds.
 */
public class SDKUtil
{
	public static final int DEFAULT_WC_TIMEOUT = 15000;

	/**
	 * Default read timeout in milliseconds of entire read request.
	 */
	public static final long DEFAULT_READ_TIMEOUT = 30000l;
	
	
}
