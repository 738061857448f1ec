/*
 * Validates a request to retrieve file content by name and version. The fileIdentifier must be
 * present and pass NameVersionFileIdentifierValidator, and an organization, when given, needs a
 * non-empty id and a non-null id type. Every ObjectValidationException is turned into a
 * RequestValidationException.
 */
package com.ralvetix.archiving.api;

import com.ralvetix.archiving.api.internal.validation.generic.GenericObjectValidator;
import com.ralvetix.archiving.api.internal.validation.generic.ObjectValidationException;

public final class RetrieveFileContentIdentifiedByNameVersionRequestValidator extends
        RequestValidator<RetrieveFileContentIdentifiedByNameVersionRequest> {
    public RetrieveFileContentIdentifiedByNameVersionRequestValidator(
            RetrieveFileContentIdentifiedByNameVersionRequest request) {
        super(request);
    }

    @Override
    public void validate() throws RequestValidationException {
        try {
            GenericObjectValidator genericObjectValidator = new GenericObjectValidator(request);
            // This check runs before the identifier is passed to the nested validator, so that
            // validator runs only when this check has not thrown.
            genericObjectValidator.validateNotNull("fileIdentifier");

            NameVersionFileIdentifierValidator nameVersionFileIdentifierValidator =
                    new NameVersionFileIdentifierValidator();
            nameVersionFileIdentifierValidator.validate(request.getFileIdentifier());

            // A null organization is accepted and skips both checks.
            if (request.getOrganization() != null) {
                genericObjectValidator.validateNotEmpty("organization.organizationId");
                genericObjectValidator.validateNotNull("organization.organizationIdType");
            }
        } catch (ObjectValidationException e) {
            throw RequestValidationException.fromObjectValidationException(e);
        }
    }
}
