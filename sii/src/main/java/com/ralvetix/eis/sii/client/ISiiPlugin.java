package com.ralvetix.eis.sii.client;

/**
 * Base interface for SII plugins.
 */
public interface ISiiPlugin
{
	
	/**
	 * Initializes the plugin.
	 */
	void init();
	
	/**
	 * Releases the plugin.
	 */
	void destroy();

}
