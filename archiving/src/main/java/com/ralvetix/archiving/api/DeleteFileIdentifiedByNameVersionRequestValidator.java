/*
 * Validates a name-and-version delete request. The identifier must be non-null, and its required
 * fields are then checked by NameVersionFileIdentifierValidator.
 */
package com.ralvetix.archiving.api;

import com.ralvetix.archiving.api.internal.validation.generic.GenericObjectValidator;
import com.ralvetix.archiving.api.internal.validation.generic.ObjectValidationException;

public final class DeleteFileIdentifiedByNameVersionRequestValidator extends RequestValidator<DeleteFileIdentifiedByNameVersionRequest> {
	public DeleteFileIdentifiedByNameVersionRequestValidator(DeleteFileIdentifiedByNameVersionRequest request) {
		super(request);
	}

	@Override
	public void validate() throws RequestValidationException {
		try {
			validateFileIdentifierInternal();
		} catch (ObjectValidationException ex) {
			throw RequestValidationException.fromObjectValidationException(ex);
		}
	}

	private void validateFileIdentifierInternal() throws ObjectValidationException {
		// The null check must come first, because FileIdentifierValidator.validate throws
		// IllegalArgumentException, not a validation error, when given null.
		new GenericObjectValidator(request).validateNotNull("fileIdentifier");
		new NameVersionFileIdentifierValidator().validate(request.getFileIdentifier());
	}
}
