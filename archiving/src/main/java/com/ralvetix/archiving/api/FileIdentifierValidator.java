package com.ralvetix.archiving.api;

import com.ralvetix.archiving.api.internal.validation.generic.GenericObjectValidator;
import com.ralvetix.archiving.api.internal.validation.generic.ObjectValidationException;

@ForInternalUseOnly
abstract class FileIdentifierValidator<T extends FileIdentifier> {
	/**
	 * A null identifier throws IllegalArgumentException, not ObjectValidationException, so callers
	 * check for presence first. Field errors are reported under the "fileIdentifier" prefix.
	 */
	void validate(T fileIdentifier) throws ObjectValidationException {
		if (fileIdentifier == null) {
			throw new IllegalArgumentException("Attempt to validate null object");
		} else {
			GenericObjectValidator genericObjectValidator = new GenericObjectValidator(fileIdentifier, "fileIdentifier");
			validateRequiredFields(genericObjectValidator);
		}
	}

	abstract void validateRequiredFields(GenericObjectValidator genericObjectValidator) throws ObjectValidationException;

	/**
	 * The null check runs before the empty check, so a missing field fails as null.
	 */
	void validateRequiredStringField(GenericObjectValidator genericObjectValidator, String fieldName) throws ObjectValidationException {
		genericObjectValidator.validateNotNull(fieldName);
		genericObjectValidator.validateNotEmpty(fieldName);
	}
}
