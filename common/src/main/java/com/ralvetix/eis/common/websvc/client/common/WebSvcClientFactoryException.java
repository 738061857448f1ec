/*
 * Checked exception for failures while creating or shutting down web service clients;
 * AbstractWebSvcClientFactory.createClient wraps any exception it meets in one through the cause
 * constructor.
 */
package com.ralvetix.eis.common.websvc.client.common;

public class WebSvcClientFactoryException extends Exception{
	private static final long serialVersionUID = 1L;

	public WebSvcClientFactoryException() {
		super();
	}

	public WebSvcClientFactoryException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public WebSvcClientFactoryException(String message, Throwable cause) {
		super(message, cause);
	}

	public WebSvcClientFactoryException(String message) {
		super(message);
	}

	public WebSvcClientFactoryException(Throwable cause) {
		super(cause);
	}

}
