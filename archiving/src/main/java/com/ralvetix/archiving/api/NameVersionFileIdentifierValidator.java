/*
 * Fills the required-field step of FileIdentifierValidator for name-and-version identifiers. It
 * checks fileName and then version, each through the inherited validateRequiredStringField helper.
 */
package com.ralvetix.archiving.api;

import com.ralvetix.archiving.api.internal.validation.generic.GenericObjectValidator;
import com.ralvetix.archiving.api.internal.validation.generic.ObjectValidationException;

@ForInternalUseOnly
class NameVersionFileIdentifierValidator extends FileIdentifierValidator<NameVersionFileIdentifier> {
    @Override
    void validateRequiredFields(GenericObjectValidator genericObjectValidator) throws ObjectValidationException {
        // Both fields are named by string literals below, so renaming a property of
        // NameVersionFileIdentifier also means changing the matching literal here.
        validateFileName(genericObjectValidator);
        validateVersion(genericObjectValidator);
    }

    private void validateFileName(GenericObjectValidator genericObjectValidator) throws ObjectValidationException {
        validateRequiredStringField(genericObjectValidator, "fileName");
    }

    private void validateVersion(GenericObjectValidator genericObjectValidator) throws ObjectValidationException {
        validateRequiredStringField(genericObjectValidator, "version");
    }
}
