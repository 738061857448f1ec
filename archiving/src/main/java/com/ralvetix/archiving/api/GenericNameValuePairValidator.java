/*
 * Shared checks for metadata name/value pairs. The name, read through a GenericObjectValidator
 * under the field name given at construction, must be non-null, non-empty and within the length
 * limit. Each value in a collection must meet the same rules.
 */
package com.ralvetix.archiving.api;

import com.ralvetix.archiving.api.internal.validation.generic.GenericObjectValidator;
import com.ralvetix.archiving.api.internal.validation.generic.ObjectValidationException;
import com.ralvetix.archiving.api.internal.validation.generic.StringsCollectionValidator;

class GenericNameValuePairValidator {
	/**
	 * The same 50-character limit applies both to attribute names and to each value string.
	 */
	private static final int ATTRIBUTE_MAX_LENGHT = 50;
	private final String fieldName;

	GenericNameValuePairValidator(String fieldName) {
		this.fieldName = fieldName;
	}

	/**
	 * The null check runs before the emptiness and length checks, so a null item is reported as
	 * null rather than as empty.
	 */
	void validateMetaDataAttributeValue(StringsCollectionValidator stringsCollectionValidator) throws ObjectValidationException {
		stringsCollectionValidator.validateItemNotNull();
		stringsCollectionValidator.validateItemNotEmpty();
		stringsCollectionValidator.validateItemMaxLength(ATTRIBUTE_MAX_LENGHT);
	}

	void validateMetaDataAttributeName(GenericObjectValidator fileMetaDataAttributeGenericObjectValidator) throws ObjectValidationException {
		// fieldName is the property read from the object under validation;
		// ArchiveFileRequestValidator passes "key" so that a Map.Entry's key is checked.
		fileMetaDataAttributeGenericObjectValidator.validateNotNull(fieldName);
		fileMetaDataAttributeGenericObjectValidator.validateNotEmpty(fieldName);
		fileMetaDataAttributeGenericObjectValidator.validateMaxLength(fieldName, ATTRIBUTE_MAX_LENGHT);
	}
}
