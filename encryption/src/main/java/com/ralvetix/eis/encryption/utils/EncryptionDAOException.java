/*
 * Wraps failures of the SII-backed DAOs as a checked EncryptionCoreException, and keeps the SII
 * client exception, when one is given, so its error code can be read.
 */
package com.ralvetix.eis.encryption.utils;

import com.ralvetix.eis.sii.rest.exception.SIIRestClientException;

/**
 * 
 * Custom exception wrapper for exceptions from the
 * DAO classes of this library
 *
 */
public class EncryptionDAOException extends EncryptionCoreException {
	private SIIRestClientException siiRestClientException;
	
	public EncryptionDAOException(String message, SIIRestClientException e) {
		super(message, e);
		
		this.siiRestClientException = e;
	}

	public EncryptionDAOException(String message) {
		super(message);	
	}
	
	public EncryptionDAOException(String msg, Throwable t) {
		super(msg, t);	
	}
	
	/**
	 * Returns an empty string when the exception was built without an SIIRestClientException,
	 * including through the Throwable constructor.
	 */
	public String getErrorCode(){
		return siiRestClientException == null?"":siiRestClientException.getErrCd();
	}
}
