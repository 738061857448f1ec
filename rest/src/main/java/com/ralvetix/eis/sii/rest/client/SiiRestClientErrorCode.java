/*
 * Defines the client's error codes, each pairing a code string with a readable message;
 * SII_ARGUMENT_MISSING is the only constant, and the two getters return its parts.
 */
package com.ralvetix.eis.sii.rest.client;

public enum SiiRestClientErrorCode {
	
	SII_ARGUMENT_MISSING("SII-4008","Argument Missing");

	private String errorCode;
	private String errorCodeMessage;
	
	private SiiRestClientErrorCode(String errorCode, String errorCodeMessage) {
        this.errorCode = errorCode;
        this.errorCodeMessage = errorCodeMessage;
    }
	
	public String getErrorCode() {
		return this.errorCode;
	 }
	
	public String getErrorCodeMessage() {
		return this.errorCodeMessage;
	}
	
	
}
