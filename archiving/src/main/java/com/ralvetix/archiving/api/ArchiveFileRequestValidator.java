/*
 * Checks an ArchiveFileRequest before it is used. The fileInfo object must be present, and its
 * name, version and product code must be non-empty within length limits. Any organization must be
 * complete, the dates must form a valid range, and each custom metadata entry is checked. Then
 * fileContent must be non-null. Low-level ObjectValidationException failures are turned into
 * RequestValidationException so callers see one exception type.
 */
package com.ralvetix.archiving.api;

import com.ralvetix.archiving.api.internal.validation.generic.DatesValidator;
import com.ralvetix.archiving.api.internal.validation.generic.GenericObjectValidator;
import com.ralvetix.archiving.api.internal.validation.generic.ObjectValidationException;
import com.ralvetix.archiving.api.internal.validation.generic.StringsCollectionValidator;

import java.util.Map;
import java.util.Set;

public final class ArchiveFileRequestValidator extends RequestValidator<ArchiveFileRequest> {
	public ArchiveFileRequestValidator(ArchiveFileRequest request) {
		super(request);
	}

	@Override
	public void validate() throws RequestValidationException {
		try {
			// fileInfo is checked before fileContent, so a request missing both reports the
			// fileInfo problem first.
			validateFileInfo();
			new GenericObjectValidator(request).validateNotNull("fileContent");
		} catch (ObjectValidationException e) {
			throw RequestValidationException.fromObjectValidationException(e);
		}
	}

	/**
	 * Public so callers can validate only the descriptive part of a request, without requiring
	 * file content.
	 */
	public void validateFileInfo() throws RequestValidationException {
		try {
			// The null check must come first, because FileInfoValidator builds a
			// GenericObjectValidator directly over the value returned by getFileInfo().
			new GenericObjectValidator(request).validateNotNull("fileInfo");
			new FileInfoValidator(request.getFileInfo()).validate();
		} catch (ObjectValidationException e) {
			throw RequestValidationException.fromObjectValidationException(e);
		}
	}

	private static class FileInfoValidator {
		private static final String FIELD_FILE_NAME = "fileName";
		private static final String FIELD_VERSION = "version";
		private static final String FIELD_PRODUCT_CODE = "productCode";

		/**
		 * 256 * 3 = 768 characters allowed for the file name, while the version is limited to 32.
		 */
		private static final int FILE_NAME_MAX_LENGTH = 256 * 3;
		private static final int FILE_VERSION_MAX_LENGTH = 32;

		private final FileInfo fileInfo;
		private final GenericObjectValidator genericObjectValidator;
		private final GenericNameValuePairValidator genericNameValuePairValidator;

		private FileInfoValidator(FileInfo fileInfo) {
			this.fileInfo = fileInfo;
			this.genericObjectValidator = new GenericObjectValidator(fileInfo);
			// Each metadata entry is checked through its "key" field name, which matches the key
			// of the Map.Entry passed in by validateMetaData.
			this.genericNameValuePairValidator = new GenericNameValuePairValidator("key");
		}

		/**
		 * The checks run in a fixed order and stop at the first failure, so earlier fields win
		 * when several are invalid.
		 */
		private void validate() throws ObjectValidationException {
			genericObjectValidator.validateNotEmpty(FIELD_FILE_NAME);
			genericObjectValidator.validateMaxLength(FIELD_FILE_NAME, FILE_NAME_MAX_LENGTH);
			genericObjectValidator.validateNotEmpty(FIELD_VERSION);
			genericObjectValidator.validateMaxLength(FIELD_VERSION, FILE_VERSION_MAX_LENGTH);
			genericObjectValidator.validateNotEmpty(FIELD_PRODUCT_CODE);
			validateOperator();
			// Both dates are passed as stored, which may be null; DatesValidator decides how null
			// bounds are handled.
			DatesValidator.validateRange(fileInfo.getStartDate(), fileInfo.getEndDate());
			validateMetaData();
		}

		private void validateOperator() throws ObjectValidationException {
			//it is feasible that no operator, at all, is provided.
			//if an operator is provided, though, it must have organization id and organization id type fields set.
			if (fileInfo.getOrganization() != null) {
				genericObjectValidator.validateNotEmpty("organization.organizationId");
				genericObjectValidator.validateNotNull("organization.organizationIdType");
			}
		}

		private void validateMetaData() throws ObjectValidationException {
			// Metadata is optional; a null value skips all metadata checks.
			if (fileInfo.getSasCustomMetaData() != null) {
				for (Map.Entry<String, Set<String>> entry : fileInfo.getSasCustomMetaData().asMap().entrySet()) {
					// The "sasCustomMetaData" prefix scopes the entry's key name, and the entry's
					// value set is checked as a separate collection under
					// "sasCustomMetaData.value".
					GenericObjectValidator fileMetaDataAttributeGenericObjectValidator = new GenericObjectValidator(entry, "sasCustomMetaData");
					StringsCollectionValidator stringsCollectionValidator = new StringsCollectionValidator(entry.getValue(), "sasCustomMetaData.value");
					genericNameValuePairValidator.validateMetaDataAttributeName(fileMetaDataAttributeGenericObjectValidator);
					genericNameValuePairValidator.validateMetaDataAttributeValue(stringsCollectionValidator);
				}
			}
		}
	}
}
