/*
 * Checked exception that FileIdentifierValidator throws; it keeps the field name and the validator
 * text separately, and its message joins them, e.g. "version : may not be empty".
 */
package com.ralvetix.archiving.retrieve.api;

@Deprecated
public class FileIdentifierValidationException extends Exception {
  private final String fieldName;

  private final String validatorMessage;

  public FileIdentifierValidationException(String fieldName, String validatorMessage) {
    super(fieldName + " : " + validatorMessage);
    this.fieldName = fieldName;
    this.validatorMessage = validatorMessage;
  }

  public String getFieldName() {
    return fieldName;
  }

  public String getValidatorMessage() {
    return validatorMessage;
  }
}
