/*
 * Carries an address and a display name and converts them to and from a flat JSON object with
 * Jackson streaming calls. The String constructor fills the fields through the setters, and
 * toJSONString writes them back under the keys "address" and "display_name", leaving out any null
 * field.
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

public class Associate {
    
    private String address      = null;
    private String displayName  = null;
    
    private Log log = LogFactory.getLog(this.getClass());
    
    public Associate() {
    }
    
    /**
     * Unlike Application's parsing constructor, errors are only logged, not thrown: a malformed
     * body keeps whatever fields were read before the failure and leaves the rest null. Unknown
     * keys are skipped, and the loop ends at the first END_OBJECT.
     */
    public Associate(String body) {
        String fieldName = null;
        JsonParser jParser = null;
        try {
            JsonFactory jFactory = new JsonFactory();
            jParser = jFactory.createParser(body);
            while (jParser.nextToken() != JsonToken.END_OBJECT && jParser.hasCurrentToken()) {
                fieldName = jParser.getCurrentName();
                if (fieldName != null) {
                    jParser.nextToken();
                    if (fieldName.equals ("address")) {
                        this.setAddress(jParser.getText());
                    } else if (fieldName.equals ("display_name")) {
                        this.setDisplayName(jParser.getText());
                    }
                }
            }
        } catch (Exception e) {
            log.error("Parser Error", e);
        }
    }
    
    public String toJSONString() throws IOException {
        StringWriter output = new StringWriter();
        JsonFactory jfactory = new JsonFactory(); 
        JsonGenerator jGenerator = jfactory.createGenerator(output);
        jGenerator.writeStartObject();
        
        if (this.getAddress() != null) {
            jGenerator.writeFieldName ("address");
            jGenerator.writeString (this.getAddress());
        }
        if (this.getDisplayName() != null) {
            jGenerator.writeFieldName ("display_name");
            jGenerator.writeString (this.getDisplayName());
        }
        
        // With both fields null the result is {}, which parses back to an Associate with both
        // fields null.
        jGenerator.writeEndObject(); 
        jGenerator.close();
        return output.toString();
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
