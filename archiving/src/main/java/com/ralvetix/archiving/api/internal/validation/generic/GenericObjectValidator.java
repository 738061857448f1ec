package com.ralvetix.archiving.api.internal.validation.generic;

import com.ralvetix.archiving.api.ForInternalUseOnly;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Provides basic validations of any java Object.
 *
 */
@ForInternalUseOnly
public class GenericObjectValidator {

	private static final String MSG_NOT_BE_EMPTY = "may not be empty";
	private static final String MSG_MAY_NOT_BE_NULL = "may not be null";
	
	private final Object object;
	private final String objectName;
	
	/**
	 * objectName prefixes reported field names, so "operator.operatorID" on an object named "file"
	 * is reported as "file.operator.operatorID".
	 */
	public GenericObjectValidator(Object object, String objectName) {
		this.object = object;
		this.objectName = objectName;
	}	
	
	public GenericObjectValidator(Object object) {
		this.object = object;
		this.objectName = null;
	}
	
	/**
	 * Validates a property of type String. 
	 * Null or empty values are allowed.
	 * 
	 * @param fieldName property name
	 * @param expectedMaxLength verified max allowed length.
	 * @throws ObjectValidationException 
	 */	
	public void validateMaxLength(String fieldName, Integer expectedMaxLength) throws ObjectValidationException {
		
		// Nested paths like "operator.operatorID" are resolved by PropertyUtils. Values that are
		// null or not Strings pass this check unchecked.
		Object value = getProperty(fieldName);
		
		if (value instanceof String) {
			// Unboxing expectedMaxLength throws NullPointerException if it is null. A length equal
			// to the maximum passes.
			if (((String) value).length() > expectedMaxLength) {
				throw new ObjectValidationException(fullFieldName(fieldName), "may not be longer than " + expectedMaxLength + " characters");
			}
		}
		
		//TODO: other cases not covered
		
	}
	
	/**
	 * Validates object property.
	 * Property cannot be empty. Supports Strings, Collections and Maps.
	 * 
	 * @param fieldName property name
	 * @throws ObjectValidationException 
	 */	
	public void validateNotEmpty(String fieldName) throws ObjectValidationException {
		Object value = getProperty(fieldName);
		
		if (value == null) {
			throw new ObjectValidationException(fullFieldName(fieldName), MSG_MAY_NOT_BE_NULL);
		}
		
		// Only String, Collection and Map have an emptiness rule here, so any other non-null type
		// passes.
		if (isEmptyString(value) || isEmptyCollection(value) || isEmptyMap(value)) {
			throw new ObjectValidationException(fullFieldName(fieldName), MSG_NOT_BE_EMPTY);
		}
		
		//TODO: other cases not covered
		
	}
	
	/**
	 * Validates object property. Property cannot be null.
	 * 
	 * @param fieldName property name
	 * @throws ObjectValidationException 
	 */	
	public void validateNotNull(String fieldName) throws ObjectValidationException {
		Object value = getProperty(fieldName);
		
		if (value == null) {
			throw new ObjectValidationException(fullFieldName(fieldName), MSG_MAY_NOT_BE_NULL);
		}
	}
	
	private Object getProperty(String fieldName) {
		// Any reflection failure, such as an unknown property or a null intermediate bean, is
		// rethrown unchecked rather than as a validation failure.
		try {
			return PropertyUtils.getProperty(object, fieldName);
		} catch (Exception e) {
			throw new PropertyValueRetrievalException(e);
		}
	}

	private boolean isEmptyString(Object value) {
		return ( (value instanceof String) && (((String) value).isEmpty()) );
	}
	
	private boolean isEmptyCollection(Object value) {
		return ((value instanceof Collection) && ((Collection<?>)value).isEmpty());
	}
	
	private boolean isEmptyMap(Object value) {
		return ((value instanceof Map) && ((Map<?, ?>)value).isEmpty());
	}
	
	private String fullFieldName(String name) {
		return (objectName != null) ? (objectName + "." + name) : name;
	}
	
	/**
	 * This is unchecked, so it escapes the checked-exception catch in callers like
	 * FileInfoValidator.validate().
	 */
	private static class PropertyValueRetrievalException extends RuntimeException {
		private PropertyValueRetrievalException(Throwable cause) {
			super(cause);
		}
		
	}
}
