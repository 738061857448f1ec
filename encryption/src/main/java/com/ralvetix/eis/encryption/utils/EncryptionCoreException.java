/*
 * Checked exception at the root of the library's exception types; each constructor passes its
 * arguments straight to Exception.
 */
package com.ralvetix.eis.encryption.utils;

/**
 * Base exception for all exceptions processed by this library
 *
 */
public class EncryptionCoreException extends Exception {

	/**
	 * When enableSuppression or writableStackTrace is false, Throwable does not record suppressed
	 * exceptions or does not fill in the stack trace.
	 */
	public EncryptionCoreException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public EncryptionCoreException(String message, Throwable t) {
		super(message, t);
	}

	public EncryptionCoreException(String message) {
		super(message);
	}

	public EncryptionCoreException(Throwable cause) {
		super(cause);
	}

}
