/*
 * Validates a FileInfo by running property checks through one GenericObjectValidator over the
 * bean, plus date-range and metadata checks through the generic validators, stopping at the first
 * failure. Any ObjectValidationException is rewrapped as FileInfoValidationException, so callers
 * only see the archive-level exception type. Reported fields are property paths such as
 * "operator.operatorID" or "sasCustomMetaData.key".
 */
package com.ralvetix.archiving.archive.api;

import com.ralvetix.archiving.api.ForInternalUseOnly;
import com.ralvetix.archiving.api.internal.validation.generic.DatesValidator;
import com.ralvetix.archiving.api.internal.validation.generic.GenericObjectValidator;
import com.ralvetix.archiving.api.internal.validation.generic.ObjectValidationException;
import com.ralvetix.archiving.api.internal.validation.generic.StringsCollectionValidator;

import java.util.Map;
import java.util.Set;

/**
 * Utility class to validate FileInfo.
 * 
 * @see FileInfoValidationException
 * @deprecated
 */
@ForInternalUseOnly
@Deprecated
public class FileInfoValidator {

	private static final String FIELD_FILE_NAME = "fileName";
	private static final String FIELD_VERSION = "version";
	private static final String FIELD_PRODUCT_CODE = "productCode";
	
	private final FileInfo fileInfo;
	private final GenericObjectValidator genericObjectValidator;
	
	/**
	 * The generic validator reads properties reflectively through FileInfo getters, so the FIELD_
	 * constants must match those getter names.
	 */
	public FileInfoValidator(FileInfo fileInfo) {
		this.fileInfo = fileInfo;
		this.genericObjectValidator = new GenericObjectValidator(fileInfo);
	}
	
	/**
	 * Checks run in a fixed order and the first failure ends validation; compressionType and
	 * policyCode are not checked here.
	 */
	public void validate() throws FileInfoValidationException {
		try {
			genericObjectValidator.validateNotEmpty(FIELD_FILE_NAME);
			genericObjectValidator.validateMaxLength(FIELD_FILE_NAME, 768);
			genericObjectValidator.validateNotEmpty(FIELD_VERSION);
			genericObjectValidator.validateMaxLength(FIELD_VERSION, 32);
			genericObjectValidator.validateNotEmpty(FIELD_PRODUCT_CODE);
			
			validateOperator();
			
			DatesValidator.validateRange(fileInfo.getStartDate(), fileInfo.getEndDate());
			validateMetaData();
		} catch (ObjectValidationException ex) {
			throw new FileInfoValidationException(ex.getFieldName(), ex.getValidatorMessage(), ex);
		}
	}
	
	private void validateOperator() throws ObjectValidationException {
		if (fileInfo.getOperator() != null) {
			// These nested paths are resolved through getOperator(), and the null check above
			// keeps them from being looked up on a missing operator.
			genericObjectValidator.validateNotEmpty("operator.operatorID");
			genericObjectValidator.validateNotNull("operator.operatorIDType");
		}
	}
	
	private void validateMetaData() throws ObjectValidationException {
		if (fileInfo.getSasCustomMetaData() != null) {
			for (Map.Entry<String, Set<String>> entry : fileInfo.getSasCustomMetaData().entrySet()) {
				// The validator wraps the Map.Entry itself, so "key" is read through getKey and
				// reported as "sasCustomMetaData.key".
				GenericObjectValidator fileMetaDataAttributeGenericObjectValidator = new GenericObjectValidator(entry, "sasCustomMetaData");
				StringsCollectionValidator stringsCollectionValidator = new StringsCollectionValidator(entry.getValue(), "sasCustomMetaData.value");
				validateMetaDataAttributeName(fileMetaDataAttributeGenericObjectValidator);
				validateMetaDataAttributeValue(stringsCollectionValidator);
			}
		}
	}
	
	private void validateMetaDataAttributeValue(StringsCollectionValidator stringsCollectionValidator) throws ObjectValidationException {		
		// The null check runs first so null items get "may not be null" rather than the empty
		// message, and the length check relies on items being non-null.
		stringsCollectionValidator.validateItemNotNull();
		stringsCollectionValidator.validateItemNotEmpty();
		stringsCollectionValidator.validateItemMaxLength(50);
	}
	
	private void validateMetaDataAttributeName(GenericObjectValidator fileMetaDataAttributeGenericObjectValidator) throws ObjectValidationException {		
		String nameFieldName = "key";
		fileMetaDataAttributeGenericObjectValidator.validateNotNull(nameFieldName);		
		fileMetaDataAttributeGenericObjectValidator.validateNotEmpty(nameFieldName);
		fileMetaDataAttributeGenericObjectValidator.validateMaxLength(nameFieldName, 50);
	}
	
	
}
