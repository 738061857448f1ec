package com.ralvetix.eis.encryption.common;

import com.ralvetix.eis.psm.plugin.sdk.PSMPluginException;

/**
 * Thrown by a plugin that rejects a strategy's arguments. It is a plugin exception, not a PSM
 * service exception, so it reaches the framework unwrapped and stops the strategy chain.
 */
public class EncryptionPluginValidationException extends PSMPluginException {

	private static final long serialVersionUID = -3016521840517045736L;

	/**
	 * The plugin executor rethrows this type as it is instead of wrapping it in
	 * EncryptionCoreException.
	 */
	public EncryptionPluginValidationException(String message) {
		super(message);
	}

	public EncryptionPluginValidationException(String message, Throwable t) {
		super(message, t);
	}
}
