/*
 * Carries a validation failure as a field name plus a rule message. It keeps both separately for
 * callers and also joins them into the exception message.
 */
package com.ralvetix.archiving.api.internal.validation.generic;

import com.ralvetix.archiving.api.ForInternalUseOnly;

@ForInternalUseOnly
public class ObjectValidationException extends Exception {
	private final String fieldName;
	private final String validatorMessage;
	
	public ObjectValidationException(String fieldName, String validatorMessage) {
		super(createMessage(fieldName, validatorMessage));
		this.fieldName = fieldName;
		this.validatorMessage = validatorMessage;
	}

	public ObjectValidationException(String fieldName, String validatorMessage, Throwable cause) {
		super(createMessage(fieldName, validatorMessage), cause);
		this.fieldName = fieldName;
		this.validatorMessage = validatorMessage;
	}

	
	/**
	 * Static so it can run inside the super call. For example, "endDate" and "may not be before
	 * startDate" give "endDate : may not be before startDate".
	 */
	private static String createMessage(String fieldName, String validatorMessage) {
		return fieldName + " : " + validatorMessage;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getValidatorMessage() {
		return validatorMessage;
	}
}
