/*
 * Carries a single display name and converts it to and from a one-key JSON object with Jackson's
 * streaming API. The String constructor scans the object for display_name, and toJSONString writes
 * it back under the same key, so a name read by one is written back by the other.
 */
package com.ralvetix.saop.sdk.model;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.StringWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LoginStart {
	private String displayName = null;
	private Log log = LogFactory.getLog(this.getClass());
	
	/*
	 * Default Constructor
	 */
	public LoginStart() {}

    /**
     * The constructor for extracting the display name
     * @param JSON representation of the LoginStart request
     */
	public LoginStart(String in) {
		String fld = null;
        JsonParser jp = null;
    	try {
            JsonFactory jf = new JsonFactory();
            jp = jf.createParser(in);
            
            // Each key is followed by its value token; keys other than display_name are skipped,
            // and a repeated key keeps its last value.
            while (jp.nextToken() != JsonToken.END_OBJECT && jp.hasCurrentToken())  {
            	fld = jp.getCurrentName();
            	if (fld != null) {
            		jp.nextToken();
            		if (fld.equals("display_name")) {
            			setDisplayName(jp.getText());
            		}
            	}
            }
    	} catch (Exception e) {
    		// Parse errors are logged and swallowed, so bad input yields an object whose
    		// displayName may still be null.
    		log.error("Parser Error", e);
    	}
	}
	
	/**
	 * Return JSON
	 * @return String JSON representation of LoginStart request
	 */
	public String toJSONString() throws IOException {
		StringWriter jsonBuffer = new StringWriter();
		JsonFactory jf = new JsonFactory();
		JsonGenerator jg = jf.createGenerator(jsonBuffer);
		
		jg.writeStartObject();
		
		// With no name set, the result is an empty object, {}.
		if (this.getDisplayName() != null) {
        	jg.writeFieldName("display_name");
        	jg.writeString(getDisplayName());	
		}
        
		jg.writeEndObject();
		jg.close();
		
		return jsonBuffer.toString();
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
}
