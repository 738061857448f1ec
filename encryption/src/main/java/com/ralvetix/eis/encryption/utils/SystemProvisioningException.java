/*
 * Checked exception, under EncryptionCoreException, for system provisioning errors; it takes a
 * message and an optional cause.
 */
package com.ralvetix.eis.encryption.utils;

/**
 * 
 *  exception handler for System Provisioning errors
 *
 */
public class SystemProvisioningException extends EncryptionCoreException {

	public SystemProvisioningException(String message) {
		super(message);
	}

	public SystemProvisioningException(String message, Throwable t) {
		super(message, t);
	}

}
