/*
 * Reports a failed FileInfo check with its field name and rule text, which also form the message
 * as "field : message".
 */
package com.ralvetix.archiving.archive.api;

/**
 * 
 * Exception used by {@link FileInfoValidator#validate()} method.
 * @deprecated
 */
@Deprecated
public class FileInfoValidationException extends Exception {
	private final String fieldName;
	private final String validatorMessage;
	
	/**
	 * The cause is kept so the underlying validation error stays in the stack trace.
	 */
	public FileInfoValidationException(String fieldName, String validatorMessage, Throwable cause) {
		super(fieldName + " : " + validatorMessage, cause);
		this.fieldName = fieldName;
		this.validatorMessage = validatorMessage;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getValidatorMessage() {
		return validatorMessage;
	}
}
