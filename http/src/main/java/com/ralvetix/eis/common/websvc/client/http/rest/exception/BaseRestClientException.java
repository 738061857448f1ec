package com.ralvetix.eis.common.websvc.client.http.rest.exception;

import com.ralvetix.eis.logsvc.exception.LoggingException;

/**
 * Holds a code and description taken separately rather than passed to the Exception superclass, so
 * getMessage() and getCause() stay null; callers must read getErrCd, getErrDsc and getThrowable.
 */
public class BaseRestClientException extends Exception implements LoggingException {


	private static final long serialVersionUID = 1538344447520280456L;
	private String errCd;
	private String errDesc;
	private Throwable throwable;
	
	/**
	 * Instantiates a new rest client exception.
	 *
	 * @param errCd the err cd
	 * @param errDsc the err dsc
	 */
	public BaseRestClientException(String errCd, String errDsc){
		this.errCd = errCd;
		this.errDesc = errDsc;
	}
	
	/**
	 * Instantiates a new rest client exception.
	 *
	 * @param errCd the err cd
	 * @param errDsc the err dsc
	 * @param throwable the throwable
	 */
	public BaseRestClientException(String errCd, String errDsc, Throwable throwable){
		this.errCd = errCd;
		this.errDesc = errDsc;
		// The wrapped failure is kept only in this field, not chained as the exception cause, so
		// default stack traces do not show it.
		this.throwable = throwable;
	}
	
	/**
	 * Gets the err cd.
	 *
	 * @return the errCd
	 */
	public String getErrCd() {
		return errCd;
	}
	
	/**
	 * Gets the err dsc.
	 *
	 * @return the errDsc
	 */
	public String getErrDsc() {
		return errDesc;
	}
	
	/**
	 * Gets the throwable.
	 *
	 * @return the throwable
	 */
	public Throwable getThrowable() {
		return throwable;
	}
}
