/*
 * Checks a FileIdentifier before it goes into a retrieve request. validate first rejects a null
 * identifier, then reads the fileName and version properties by reflection through
 * commons-beanutils, and it fails on the first one that is null or an empty string. Validation
 * failures come out as the checked FileIdentifierValidationException, while reflection failures
 * are rethrown unchecked.
 */
package com.ralvetix.archiving.retrieve.api;

import com.ralvetix.archiving.api.ForInternalUseOnly;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Validates that a {@link FileIdentifier} is present and that its file name
 * and version are not empty, used e.g. for {@link FileRetrieveRequest}.
 */
@ForInternalUseOnly
@Deprecated
public class FileIdentifierValidator {
  private static final String MAY_NOT_BE_EMPTY = "may not be empty";

  private final FileIdentifier fileIdentifier;

  public FileIdentifierValidator(FileIdentifier fileIdentifier) {
    this.fileIdentifier = fileIdentifier;
  }

  public void validate() throws FileIdentifierValidationException {
    if (fileIdentifier == null) {
      throw new FileIdentifierValidationException("fileIdentifier", MAY_NOT_BE_EMPTY);
    }
    // The order matters: fileName is checked before version, so an identifier missing both reports
    // only fileName.
    validateNotEmpty("fileName");
    validateNotEmpty("version");
  }

  private void validateNotEmpty(String fieldName) throws FileIdentifierValidationException {
    Object propertyValue = getProperty(fieldName);
    if (propertyValue == null) {
      throw new FileIdentifierValidationException(fieldName, MAY_NOT_BE_EMPTY);
    }
    // Only String values are tested for emptiness; a non-null value of any other type passes.
    if (propertyValue instanceof String && ((String) propertyValue).isEmpty()) {
      throw new FileIdentifierValidationException(fieldName, MAY_NOT_BE_EMPTY);
    }
  }

  private Object getProperty(String fieldName) {
    try {
      return PropertyUtils.getProperty(fileIdentifier, fieldName);
    } catch (Exception e) {
      // A reflective failure, such as a property with no getter, becomes an unchecked exception
      // rather than a validation failure.
      throw new PropertyValueRetrievalException(e);
    }
  }

  @SuppressWarnings("serial")
  private static class PropertyValueRetrievalException extends RuntimeException {
    private PropertyValueRetrievalException(Throwable cause) {
      super(cause);
    }
  }
}
