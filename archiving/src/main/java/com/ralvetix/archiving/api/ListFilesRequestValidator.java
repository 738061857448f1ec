/*
 * Base class for the list-files request validators. It requires a non-empty product code and
 * version and, when an organization is given, that organization's id and id type. One
 * GenericObjectValidator is built in the constructor and kept in a package-visible final field, so
 * subclasses reuse it for their own checks.
 */
package com.ralvetix.archiving.api;

import com.ralvetix.archiving.api.internal.validation.generic.GenericObjectValidator;
import com.ralvetix.archiving.api.internal.validation.generic.ObjectValidationException;

@ForInternalUseOnly
abstract class ListFilesRequestValidator<T extends ListFilesRequest> extends RequestValidator<T> {
    final GenericObjectValidator genericObjectValidator;

    ListFilesRequestValidator(T request) {
        super(request);
        genericObjectValidator = new GenericObjectValidator(request);
    }

    @Override
    public void validate() throws RequestValidationException {
        try {
            genericObjectValidator.validateNotEmpty("productCode");
            genericObjectValidator.validateNotEmpty("version");
            validateOrganization();
        } catch (ObjectValidationException ex) {
            throw RequestValidationException.fromObjectValidationException(ex);
        }
    }

    private void validateOrganization() throws ObjectValidationException {
        // Organization is optional, so a null organization skips both nested checks. An
        // organization that is present must have a non-empty id and a non-null id type.
        if (request.getOrganization() != null) {
            genericObjectValidator.validateNotEmpty("organization.organizationId");
            genericObjectValidator.validateNotNull("organization.organizationIdType");
        }
    }
}
