package com.ralvetix.saop.sdk.model;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.StringWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Validation Code Domain Model Object
 *
 */
public class ValidationCode {

	private String validationCode = null;

	private Log log = LogFactory.getLog(this.getClass());

	public ValidationCode() {}

	/**
	 * Parses the JSON string into a ValidationCode object
	 * @param body the JSON string to be parsed
	 */
	public ValidationCode(String body) {
		// Only "validation_code" is read. Other keys are skipped one token at a time.
		String key = null;
		JsonParser parser = null; 
		try {
			JsonFactory factory = new JsonFactory();
			parser = factory.createParser(body);
			while (parser.nextToken() != JsonToken.END_OBJECT && parser.hasCurrentToken()) {
			key = parser.getCurrentName();
			if (key != null) {
					// Moves from the field name to its value before reading the text.
					parser.nextToken();
					if (key.equals("validation_code")) {
							this.setValidationCode(parser.getText());
						}
					}
			}
		} catch(Exception e) {
			// Parse errors are only logged, and validationCode stays null.
			log.error("Parser Error", e);
		}
	}

	/**
	 * Generates a JSON string from this object
	 * @return a JSON string
	 * @throws IOException
	 */
	public String toJSONString() throws IOException {
		StringWriter out = new StringWriter();
		JsonFactory factory = new JsonFactory();
		JsonGenerator generator = factory.createGenerator(out);
		generator.writeStartObject();
		// When the code is null the output is the empty object "{}".
		if (this.getValidationCode() != null) {
			generator.writeFieldName("validation_code");
			generator.writeString(this.getValidationCode());
		}
		generator.writeEndObject();
		generator.close();
		return out.toString();
	}
	
	/**
	 * Gets the validation code
	 * @return validationCode
	 */
	public String getValidationCode() {
		return validationCode;
	}
	
	/**
	 * Sets the validation code value
	 * @param validationCode to be validated
	 */
	public void setValidationCode(String validationCode) {
		this.validationCode = validationCode;
	}
}
