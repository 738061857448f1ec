/*
 * Validates an object-id delete request. It requires a non-null identifier and delegates its field
 * checks to ObjectIdFileIdentifierValidator. userId is not checked.
 */
package com.ralvetix.archiving.api;

import com.ralvetix.archiving.api.internal.validation.generic.GenericObjectValidator;
import com.ralvetix.archiving.api.internal.validation.generic.ObjectValidationException;

public final class DeleteFileIdentifiedByObjectIdRequestValidator extends RequestValidator<DeleteFileIdentifiedByObjectIdRequest> {
	public DeleteFileIdentifiedByObjectIdRequestValidator(DeleteFileIdentifiedByObjectIdRequest request) {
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
		GenericObjectValidator genericObjectValidator = new GenericObjectValidator(this.request);
		// Rejecting a null identifier here turns it into a RequestValidationException instead of
		// the IllegalArgumentException the identifier validator would throw.
		genericObjectValidator.validateNotNull("fileIdentifier");
		new ObjectIdFileIdentifierValidator().validate(request.getFileIdentifier());
	}
}
