/*
 * Checks a RetrieveFileContentIdentifiedByObjectIdRequest before use: it must carry a non-null
 * file identifier, which is then checked by ObjectIdFileIdentifierValidator. Any
 * ObjectValidationException raised by either step is rethrown as a RequestValidationException, so
 * callers only ever see the request-level exception type.
 */
package com.ralvetix.archiving.api;

import com.ralvetix.archiving.api.internal.validation.generic.GenericObjectValidator;
import com.ralvetix.archiving.api.internal.validation.generic.ObjectValidationException;

/**
 * Validator for {@link RetrieveFileContentIdentifiedByObjectIdRequest} objects.
 */
public final class RetrieveFileContentIdentifiedByObjectIdRequestValidator extends RequestValidator<RetrieveFileContentIdentifiedByObjectIdRequest> {

    public RetrieveFileContentIdentifiedByObjectIdRequestValidator(RetrieveFileContentIdentifiedByObjectIdRequest request) {
        super(request);
    }

    @Override
    public void validate() throws RequestValidationException {
        try {
            GenericObjectValidator genericObjectValidator = new GenericObjectValidator(request);
            // Runs first, so a missing identifier is reported under the field name
            // "fileIdentifier" before the identifier's own rules are applied.
            genericObjectValidator.validateNotNull("fileIdentifier");
            new ObjectIdFileIdentifierValidator().validate(request.getFileIdentifier());
        } catch (ObjectValidationException e) {
            throw RequestValidationException.fromObjectValidationException(e);
        }
    }

}
