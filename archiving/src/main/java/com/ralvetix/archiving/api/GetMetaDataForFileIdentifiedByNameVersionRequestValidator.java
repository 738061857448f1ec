/*
 * Validates a request that looks up a file's metadata by name and version. It first confirms the
 * request carries a fileIdentifier, then hands that identifier to
 * NameVersionFileIdentifierValidator to check its own fields. An ObjectValidationException from
 * either step is rethrown as a RequestValidationException, so callers only deal with one exception
 * type.
 */
package com.ralvetix.archiving.api;

import com.ralvetix.archiving.api.internal.validation.generic.GenericObjectValidator;
import com.ralvetix.archiving.api.internal.validation.generic.ObjectValidationException;

public final class GetMetaDataForFileIdentifiedByNameVersionRequestValidator
        extends RequestValidator<GetMetaDataForFileIdentifiedByNameVersionRequest> {
    public GetMetaDataForFileIdentifiedByNameVersionRequestValidator(
            GetMetaDataForFileIdentifiedByNameVersionRequest request) {
        super(request);
    }

    @Override
    public void validate() throws RequestValidationException {
        try {
            GenericObjectValidator genericObjectValidator = new GenericObjectValidator(request);
            // This check runs before the nested validator, so that validator is reached only when
            // this call does not throw.
            genericObjectValidator.validateNotNull("fileIdentifier");
            NameVersionFileIdentifierValidator nameVersionFileIdentifierValidator =
                    new NameVersionFileIdentifierValidator();
            nameVersionFileIdentifierValidator.validate(request.getFileIdentifier());
        } catch (ObjectValidationException e) {
            throw RequestValidationException.fromObjectValidationException(e);
        }
    }
}
