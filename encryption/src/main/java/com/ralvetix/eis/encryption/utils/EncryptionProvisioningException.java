/*
 * Checked exception, under EncryptionCoreException, for provisioning metadata errors; it takes a
 * message and an optional cause.
 */
package com.ralvetix.eis.encryption.utils;

/**
 * 
 * Provisioning metadata error exception handler
 *
 */
public class EncryptionProvisioningException extends EncryptionCoreException {

	public EncryptionProvisioningException(String message) {
		super(message);
	}

	public EncryptionProvisioningException(String message, Throwable t) {
		super(message, t);
	}

}
