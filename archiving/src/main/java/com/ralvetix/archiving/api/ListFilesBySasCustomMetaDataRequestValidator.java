/*
 * Extends the shared list-files checks by requiring the request's SasCustomMetaData filter to be
 * non-empty, and reports a failure as RequestValidationException.
 */
package com.ralvetix.archiving.api;

import com.ralvetix.archiving.api.internal.validation.generic.ObjectValidationException;

@ForInternalUseOnly
public final class ListFilesBySasCustomMetaDataRequestValidator
            extends ListFilesRequestValidator<ListFilesBySasCustomMetaDataRequest>{
    public ListFilesBySasCustomMetaDataRequestValidator(ListFilesBySasCustomMetaDataRequest target) {
        super(target);
    }

    @Override
    public void validate() throws RequestValidationException {
        try {
            // The parent throws RequestValidationException itself, which this catch does not
            // intercept. Only the metadata check below relies on the conversion.
            super.validate();
            validateSasCustomMetaData();
        } catch (ObjectValidationException ex) {
            throw RequestValidationException.fromObjectValidationException(ex);
        }
    }

    private void validateSasCustomMetaData() throws ObjectValidationException {
        genericObjectValidator.validateNotEmpty("sasCustomMetaData");
    }
}
