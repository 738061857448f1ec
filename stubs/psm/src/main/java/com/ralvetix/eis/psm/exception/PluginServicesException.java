/*
 * Stand-in for the plugin service manager (PSM) SDK, not the real SDK: the error raised when the
 * plugin service manager factory cannot start, create or destroy.
 */
package com.ralvetix.eis.psm.exception;

/**
 * A PluginException of the factory; carries an error code and description.
 */
public class PluginServicesException extends PluginException {

	private static final long serialVersionUID = 7290183622520930143L;

	public PluginServicesException(String errCd, String errDsc) {
		super(errCd, errDsc);
	}

	public PluginServicesException(String errCd, String errDsc, Throwable t) {
		super(errCd, errDsc, t);
	}
}
