package com.ralvetix.saop.sdk.model;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Event with a type, a timestamp and a flat map of field values, kept under the JSON keys
 * "evt-tp", "timestamp" and "fld-val-list".
 */
@XmlRootElement(name = "PublishEvent")
public class PublishEventJson {

	private String eventType;
	private String timestamp;
    /**
     * HashMap, so field order in the output need not match the input.
     */
    Map<String,Object> fields = new HashMap<String,Object>();
    private Log log = LogFactory.getLog(this.getClass());
    
	public PublishEventJson() {
	}

	public PublishEventJson(String in) throws Exception {

		String fld = null;
        JsonParser jp = null;

        try {
        	JsonFactory jf = new JsonFactory();
            jp = jf.createParser(in);
            
            // Like Application, User and RecurringChargeRequest, parse errors are logged and then
            // rethrown to the caller.
            while (jp.nextToken() != JsonToken.END_OBJECT && jp.hasCurrentToken())  {
            	fld = jp.getCurrentName();
            	if (fld != null) {
            		jp.nextToken();
            		if (fld.equals("evt-tp")) {
            			eventType = jp.getText();
            		} else
                	if (fld.equals("timestamp")) {
                		timestamp = jp.getText();
            		} else
            		if (fld.equals("fld-val-list")) {
            			// parseFields consumes up to the end of the nested object, so the outer
            			// loop goes on after it.
            			parseFields(jp);
            		}
            	}
            }
        } catch (Exception e) {
        	log.error("Parser Error", e);
        	throw e;
        }
    }

	/**
	 * parse the fld-val-list after a "fld-val-list:" field is identified
	 * 
	 * @param JsonParser jp - the open parser
	 * @return void
	 */
	private void parseFields(JsonParser jp) throws Exception {
		String fld = null;
        String fldVal = null;
        try  {

        	// Every value is stored as its token text, so numbers and booleans come back as
        	// strings; a repeated key keeps the last value.
        	while (jp.nextToken() != JsonToken.END_OBJECT && jp.hasCurrentToken())  {

        		fld = jp.getCurrentName();
            	
            	if (fld != null) {
            		jp.nextToken();
            		fldVal = jp.getText();
            		fields.put(fld, fldVal);
            	}
            }
        } catch (Exception e) {
        	log.error("Parser Error", e);
        	throw e;
        }
	}

	/**
	 * Return the Event Type
	 * 
	 * @return String eventType
	 */
	public String getEventType() {
		return eventType;
	}

	/**
	 * Set the Event Type
	 * 
	 * @param String
	 *            eventType
	 */
	@XmlElement(name = "evt-tp")
	public void setEventType(String evt) {
		this.eventType = evt;
	}

	/**
	 * Return the timestamp
	 * 
	 * @return String timestamp
	 */
	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * Set the Timestamp
	 * 
	 * @param String
	 *            timestamp
	 */
	@XmlElement(name = "timestamp")
	public void setTimestamp(String s) {
		this.timestamp = s;
	}
	
	@XmlElement(name = "fld-val-list")
	public void setFields(Map<String,Object> fields) {
		this.fields = fields;
	}
	
	/**
	 * Dump the object as a JSON String
	 * @return String JSON
	 * @throws java.io.IOException
	 */
	public String toJSONString() throws IOException {
		StringWriter jsonBuffer = new StringWriter();
		JsonFactory jf = new JsonFactory();
		JsonGenerator jg = jf.createGenerator(jsonBuffer);
		jg.writeStartObject();
		
		if (this.eventType != null) {
			jg.writeFieldName("evt-tp");
			jg.writeString(this.eventType);
		}
		
		if (this.timestamp != null) {
			jg.writeFieldName("timestamp");
			jg.writeString(this.timestamp);
		}
		
		// the field list is a nested object of name/value pairs
		jg.writeObjectFieldStart("fld-val-list");
		Set<String> keys = fields.keySet();
				
		for (String key: keys) {
			// A null map value is written as JSON null.
			jg.writeStringField(key, fields.get(key) == null ? null : fields.get(key).toString());
		} 
		
		// Closes the nested field list first, then the outer object.
		jg.writeEndObject();
		jg.writeEndObject();
		jg.close();
		
		return jsonBuffer.toString();
		
	}

}
