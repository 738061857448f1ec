package com.ralvetix.eis.encryption.common;

import java.util.Map;

/**
 * Keeps client arguments and Ralvetix arguments in separate maps, matching the ownership flag on
 * each argument schema.
 */
public class ValidationContext {
	private Map<String, IEncryptionArgumentService> clientArguments;
	/**
	 * Both maps start null and have no constructor, so each must be set before a plugin reads it.
	 */
	private Map<String, IEncryptionArgumentService> ralvetixArguments;
	
	public Map<String, IEncryptionArgumentService> getClientArguments() {
		return clientArguments;
	}
	public void setClientArguments(Map<String, IEncryptionArgumentService> clientArguments) {
		this.clientArguments = clientArguments;
	}
	public Map<String, IEncryptionArgumentService> getRalvetixArguments() {
		return ralvetixArguments;
	}
	public void setRalvetixArguments(Map<String, IEncryptionArgumentService> ralvetixArguments) {
		this.ralvetixArguments = ralvetixArguments;
	}
}
