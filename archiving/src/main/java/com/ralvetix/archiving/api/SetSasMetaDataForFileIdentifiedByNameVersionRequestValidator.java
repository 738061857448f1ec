/*
 * Validator for SetSasMetaDataForFileIdentifiedByNameVersionRequest that keeps every check of
 * SetMetaDataRequestValidator and adds only the name/version identifier rules.
 */
package com.ralvetix.archiving.api;

import com.ralvetix.archiving.api.internal.validation.generic.ObjectValidationException;

public final class SetSasMetaDataForFileIdentifiedByNameVersionRequestValidator extends SetMetaDataRequestValidator<SetSasMetaDataForFileIdentifiedByNameVersionRequest>{

    public SetSasMetaDataForFileIdentifiedByNameVersionRequestValidator(SetSasMetaDataForFileIdentifiedByNameVersionRequest request) {
        super(request);
    }

    @Override
    void validateFileIdentifier() throws ObjectValidationException{
        new NameVersionFileIdentifierValidator().validate(request.getFileIdentifier());
    }

}
