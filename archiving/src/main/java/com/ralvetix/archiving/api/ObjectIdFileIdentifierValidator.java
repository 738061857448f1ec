/*
 * Fills the required-field step of FileIdentifierValidator for object-id identifiers. Here
 * objectId is the only required field.
 */
package com.ralvetix.archiving.api;

import com.ralvetix.archiving.api.internal.validation.generic.GenericObjectValidator;
import com.ralvetix.archiving.api.internal.validation.generic.ObjectValidationException;

@ForInternalUseOnly
class ObjectIdFileIdentifierValidator extends FileIdentifierValidator<ObjectIdFileIdentifier> {
    @Override
    void validateRequiredFields(GenericObjectValidator genericObjectValidator) throws ObjectValidationException {
        validateObjectId(genericObjectValidator);
    }

    private void validateObjectId(GenericObjectValidator genericObjectValidator) throws ObjectValidationException {
        // The field is named by a string literal, so renaming objectId on ObjectIdFileIdentifier
        // means updating this literal too.
        validateRequiredStringField(genericObjectValidator, "objectId");
    }
}
