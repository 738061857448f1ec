/*
 * Validates a request that looks up a file's metadata by object id. The request must carry a
 * fileIdentifier, and ObjectIdFileIdentifierValidator then checks that identifier's fields. A
 * failure from either step reaches the caller as a RequestValidationException, converted from the
 * ObjectValidationException.
 */
package com.ralvetix.archiving.api;

import com.ralvetix.archiving.api.internal.validation.generic.GenericObjectValidator;
import com.ralvetix.archiving.api.internal.validation.generic.ObjectValidationException;

public final class GetMetaDataForFileIdentifiedByObjectIdRequestValidator
        extends RequestValidator<GetMetaDataForFileIdentifiedByObjectIdRequest> {
    public GetMetaDataForFileIdentifiedByObjectIdRequestValidator(
            GetMetaDataForFileIdentifiedByObjectIdRequest request) {
        super(request);
    }

    @Override
    public void validate() throws RequestValidationException {
        try {
            GenericObjectValidator genericObjectValidator = new GenericObjectValidator(request);
            // This check comes first, so the object-id validator below runs only if this call does
            // not throw.
            genericObjectValidator.validateNotNull("fileIdentifier");
            ObjectIdFileIdentifierValidator objectIdFileIdentifierValidator =
                    new ObjectIdFileIdentifierValidator();
            objectIdFileIdentifierValidator.validate(request.getFileIdentifier());
        } catch (ObjectValidationException e) {
            throw RequestValidationException.fromObjectValidationException(e);
        }
    }

}
