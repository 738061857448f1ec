/*
 * Validator for SetSasMetaDataForFileIdentifiedByObjectIdRequest that keeps every check of
 * SetMetaDataRequestValidator and supplies only the object id identifier rules.
 */
package com.ralvetix.archiving.api;

import com.ralvetix.archiving.api.internal.validation.generic.ObjectValidationException;

public final class SetSasMetaDataForFileIdentifiedByObjectIdRequestValidator extends SetMetaDataRequestValidator<SetSasMetaDataForFileIdentifiedByObjectIdRequest>{

    public SetSasMetaDataForFileIdentifiedByObjectIdRequestValidator(SetSasMetaDataForFileIdentifiedByObjectIdRequest request) {
        super(request);
    }

    @Override
    void validateFileIdentifier() throws ObjectValidationException {
        new ObjectIdFileIdentifierValidator().validate(request.getFileIdentifier());
    }

}
