/*
 * Stand-in for the plugin service manager (PSM) SDK, not the real SDK: the checked exception a
 * plugin method throws.
 */
package com.ralvetix.eis.psm.plugin.sdk;

/**
 * Thrown by a plugin; the plugin service passes it to the caller of executePlugin as is.
 */
public class PSMPluginException extends Exception {

	private static final long serialVersionUID = 3120945813254077152L;

	public PSMPluginException(String message) {
		super(message);
	}

	public PSMPluginException(String message, Throwable t) {
		super(message, t);
	}
}
