/*
 * Stand-in for the plugin service manager (PSM) SDK, not the real SDK: the error raised when
 * a plugin service cannot run a plugin method (no active plugin, unknown method key).
 */
package com.ralvetix.eis.psm.exception;

/**
 * Carries an error code and description; the description is also the message.
 */
public class PluginException extends Exception {

	private static final long serialVersionUID = -4417420470914120301L;
	private final String errCd;
	private final String errDsc;

	public PluginException(String errCd, String errDsc) {
		this(errCd, errDsc, null);
	}

	public PluginException(String errCd, String errDsc, Throwable t) {
		super(errDsc, t);
		this.errCd = errCd;
		this.errDsc = errDsc;
	}

	public String getErrCd() {
		return errCd;
	}

	public String getErrDsc() {
		return errDsc;
	}
}
