/*
 * Checked exception whose validation message is the same text handed to Exception, so
 * getValidationMessage equals getMessage.
 */
package com.ralvetix.saop.sdk.exception;

public class MalformedRequestException extends Exception {

    private String validationMessage;

    public MalformedRequestException(String msg) {
        super(msg);
        this.validationMessage = msg;
    }

    public String getValidationMessage() {
        return validationMessage;
    }

}
