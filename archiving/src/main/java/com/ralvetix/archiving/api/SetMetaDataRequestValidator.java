/*
 * Validates requests that set SAS META data on a file, in a fixed order: file identifier, then
 * custom META data, then file META data, stopping at the first failure. Each step throws
 * ObjectValidationException, which validate() converts into RequestValidationException. Subclasses
 * supply only the identifier-type check through validateFileIdentifier(). The base class calls it
 * only after confirming the identifier is not null.
 */
package com.ralvetix.archiving.api;

import com.ralvetix.archiving.api.internal.validation.generic.DatesValidator;
import com.ralvetix.archiving.api.internal.validation.generic.GenericObjectValidator;
import com.ralvetix.archiving.api.internal.validation.generic.ObjectValidationException;
import com.ralvetix.archiving.api.internal.validation.generic.StringsCollectionValidator;

import java.util.Map;
import java.util.Set;

/**
 * Base validator for requests used by the {@code SasApi#setSasMetaDataForFile} methods.
 *
 * @param <T> {@link SetSasMetaDataForFileRequest}
 * @see com.ralvetix.archiving.api.RequestValidator
 */
@ForInternalUseOnly
abstract class SetMetaDataRequestValidator<T extends SetSasMetaDataForFileRequest<?>> extends RequestValidator<T> {

    private static final String FIELD_SAS_CUSTOM_META_DATA = "sasCustomMetaData";

    /**
     * One validator shared by all entries of the custom META data map, built with the label "key".
     */
    private final GenericNameValuePairValidator genericNameValuePairValidator = new GenericNameValuePairValidator("key");

    SetMetaDataRequestValidator(T request) {
        super(request);
    }

    @Override
    public void validate() throws RequestValidationException {
        try {
            // This order decides which error a caller sees when several fields are wrong: an
            // identifier problem is reported before any META data problem.
            validateFileIdentifierInternal();
            validateSasCustomMetaData();
            validateSasFileMetaData();
        } catch (ObjectValidationException ex){
            throw RequestValidationException.fromObjectValidationException(ex);
        }
    }

    private void validateFileIdentifierInternal() throws ObjectValidationException {
        new GenericObjectValidator(request)
                .validateNotNull("fileIdentifier");
        // Reached only after the null check above, so implementations of validateFileIdentifier()
        // receive a non-null identifier.
        validateFileIdentifier();
    }

    abstract void validateFileIdentifier() throws ObjectValidationException;

    private void validateSasFileMetaData() throws ObjectValidationException {
        new GenericObjectValidator(request)
                .validateNotNull("sasFileMetaData");
        SetSasMetaDataForFileRequest.SasFileMetaData sasFileMetaData = request.getSasFileMetaData();
        // Only the start/end date range is checked. The null check above guarantees getStartDate
        // and getEndDate are called on an existing object.
        DatesValidator.validateRange(sasFileMetaData.getStartDate(), sasFileMetaData.getEndDate());
    }

    private void validateSasCustomMetaData() throws ObjectValidationException {
        new GenericObjectValidator(request)
                .validateNotNull(FIELD_SAS_CUSTOM_META_DATA);
        // Each map entry is an attribute name mapped to a set of values. The name is checked
        // through a GenericObjectValidator over the entry. The values are checked through a
        // StringsCollectionValidator labelled "sasCustomMetaData.value". An empty map passes this
        // step with no checks.
        for(Map.Entry<String, Set<String>> entry: request.getSasCustomMetaData().asMap().entrySet()){
            GenericObjectValidator fileMetaDataAttributeGenericObjectValidator = new GenericObjectValidator(entry, FIELD_SAS_CUSTOM_META_DATA);
            StringsCollectionValidator stringsCollectionValidator = new StringsCollectionValidator(entry.getValue(), FIELD_SAS_CUSTOM_META_DATA+".value");
            genericNameValuePairValidator.validateMetaDataAttributeName(fileMetaDataAttributeGenericObjectValidator);
            genericNameValuePairValidator.validateMetaDataAttributeValue(stringsCollectionValidator);
        }
    }

}
