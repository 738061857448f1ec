package com.ralvetix.archiving.api.internal.validation.generic;

import com.ralvetix.archiving.api.ForInternalUseOnly;

import java.util.Collection;

/**
 * Provides basic validations of java Collections of Strings.
 *
 */
@ForInternalUseOnly
public class StringsCollectionValidator {

	private static final String MSG_NOT_BE_EMPTY = "may not be empty";
	private static final String MSG_MAY_NOT_BE_NULL = "may not be null";

	/**
	 * Every item is reported under the same name, so the message does not say which element
	 * failed.
	 */
	private static final String FIELD_NAME = "item";
	
	private final Collection<String> object;
	private final String objectName;
	
	
	public StringsCollectionValidator(Collection<String> object, String objectName) {
		this.object = object;
		this.objectName = objectName;
	}	
	
	/**
	 * Validates String item from a Collection. 	  
	 * Item cannot be null or empty. 
	 * 
	 * @throws ObjectValidationException 
	 */	
	public void validateItemNotEmpty() throws ObjectValidationException {
		// A null collection throws NullPointerException. An empty collection passes every check.
		for (String value : object) {
			if (value == null) {
				// A null item gets the "empty" message, not the null message.
				throw new ObjectValidationException(fullFieldName(), MSG_NOT_BE_EMPTY);
			}
			if (value.isEmpty()) {
				throw new ObjectValidationException(fullFieldName(), MSG_NOT_BE_EMPTY);
			}			
		}
	}
	
	/**
	 * Validates item of type String from a Collection. 
	 * Empty values are allowed; items are expected to be non-null.
	 * 
	 * @param expectedMaxLength verified max allowed length.
	 * @throws ObjectValidationException 
	 */	
	public void validateItemMaxLength(Integer expectedMaxLength) throws ObjectValidationException {
		for (String value : object) {
			// A null item throws NullPointerException here, so callers run validateItemNotNull
			// first.
			if (value.length() > expectedMaxLength) {
				throw new ObjectValidationException(fullFieldName(), "may not be longer than " + expectedMaxLength + " characters");
			}			
		}
	}	
	
	/**
	 * Validates String item from a Collection. 	  
	 * Item cannot be null. 
	 * 
	 * @throws ObjectValidationException 
	 */	
	public void validateItemNotNull() throws ObjectValidationException {
		for (String value : object) {
			if (value == null) {
				throw new ObjectValidationException(fullFieldName(), MSG_MAY_NOT_BE_NULL);
			}
		}
	}
	
	private String fullFieldName() {
		return (objectName != null) ? (objectName + "." + FIELD_NAME) : FIELD_NAME;
	}
	
}
