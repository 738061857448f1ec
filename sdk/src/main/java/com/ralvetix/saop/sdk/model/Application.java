/*
 * Holds one application's settings and converts them to and from a flat JSON object with Jackson's
 * streaming parser and generator. The String constructor walks the tokens and copies each known
 * snake_case key into its field, while toJSONString writes the fields back under the same keys, so
 * the output of one can be read by the other. Getters and setters give plain access to the same
 * fields, and toJSONString reads the fields only through the getters. Each parse or write makes
 * its own JsonFactory, so no Jackson state is shared between calls.
 */
package com.ralvetix.saop.sdk.model;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.StringWriter;
import java.sql.Timestamp;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Application {
    
    /**
     * A null String means absent: toJSONString leaves out every null String or Timestamp field,
     * and the parser sets only the keys it finds, so a key left out of the output comes back as
     * null.
     */
    private String     id                            = null;
    private String     name                          = null;
    private String     description                   = null;
    /**
     * The three int fields start at 0 and, with no null to mark them unset, toJSONString writes
     * them even when never assigned.
     */
    private int        authCodeLength                = 0;
    private String     authTokenType                 = null;
    private String     authTokenPrefix               = null;
    private String     authTokenDeliveryMethods      = null;
    private int        authTokenValidityDuration     = 0;
    private String     associateTemplate             = null;
    private String     displayName                   = null;
    private String     loginTemplate                 = null;
    private String     messageFrom                   = null;
    private Timestamp  createdDate                   = null;
    private Timestamp  lastUpdatedDate               = null;
    private int        versionNumber                 = 0;    
    
    /**
     * Set by a field initializer, which runs before any constructor body, so it is ready for the
     * catch block in the parsing constructor.
     */
    private Log log = LogFactory.getLog(this.getClass());
    
    public Application() {
    }
    
    /**
     * Fills fields from a flat JSON object. Any parse or number error is logged and then rethrown
     * to the caller. Unknown fields are skipped, but a nested object or array value would end the
     * loop early at its first END_OBJECT.
     */
    public Application(String body) throws Exception {
        String fieldName = null;
        JsonParser jParser = null;
        try {
            JsonFactory jFactory = new JsonFactory();
            jParser = jFactory.createParser(body);
            // Stops at the first END_OBJECT, or at the end of an input with no object.
            while (jParser.nextToken() != JsonToken.END_OBJECT && jParser.hasCurrentToken()) {
                fieldName = jParser.getCurrentName();
                // The root START_OBJECT has no name, so the first pass only steps into the object;
                // on each FIELD_NAME the name is kept here.
                if (fieldName != null) {
                    // Moves from the key to its value so getText returns the value, not the key;
                    // the next loop pass then lands on the following key.
                    jParser.nextToken();
                    // Keys match exactly and case-sensitively; if a key appears twice, the later
                    // value overwrites the earlier one.
                    if (fieldName.equals ("id")) {
                        this.id = jParser.getText();
                    } else if (fieldName.equals ("name")) {
                        this.name = jParser.getText();
                    } else if (fieldName.equals ("description")) {
                        this.description = jParser.getText();
                    } else if (fieldName.equals ("auth_code_length")) {
                        // parseInt takes the token text, so both the JSON number 6 and the string
                        // "6" give 6; text such as "6.0" or "abc" throws NumberFormatException,
                        // which the catch logs and rethrows, ending construction.
                        this.authCodeLength = Integer.parseInt(jParser.getText());
                    } else if (fieldName.equals ("auth_token_type")) {
                        this.authTokenType = jParser.getText();
                    } else if (fieldName.equals ("auth_token_prefix")) {
                        this.authTokenPrefix = jParser.getText();
                    } else if (fieldName.equals ("auth_token_delivery_methods")) {
                        this.authTokenDeliveryMethods = jParser.getText();
                    } else if (fieldName.equals ("auth_token_validity_duration")) {
                        this.authTokenValidityDuration = Integer.parseInt(jParser.getText());
                    } else if (fieldName.equals ("associate_template")) {
                        this.associateTemplate = jParser.getText();
                    } else if (fieldName.equals ("display_name")) {
                        this.displayName = jParser.getText();
                    } else if (fieldName.equals ("login_template")) {
                        this.loginTemplate = jParser.getText();
                    } else if (fieldName.equals ("message_from")) {
                        this.messageFrom = jParser.getText();
                    } else if (fieldName.equals ("created_date")) {
                        // Read in the Timestamp.toString form that toJSONString writes.
                        this.createdDate = Timestamp.valueOf(jParser.getText());
                    } else if (fieldName.equals ("last_updated_date")) {
                        // Timestamp.valueOf needs the yyyy-[m]m-[d]d hh:mm:ss[.f...] form and
                        // throws IllegalArgumentException for anything else, so an ISO string with
                        // a T separator fails the whole parse.
                        this.lastUpdatedDate = Timestamp.valueOf(jParser.getText());
                    } else if (fieldName.equals ("version_number")) {
                        this.versionNumber = Integer.parseInt(jParser.getText());
                    }
                } 
            }
        } catch (Exception e) {
            // The error is logged and then passed on unchanged, so callers see the original type,
            // such as JsonParseException, NumberFormatException or IllegalArgumentException.
            log.error("Parser Error", e);
            throw e;
        }
    }
    
    /**
     * Builds a one-line JSON object in a StringWriter. Example: an Application with only name
     * "App" set yields
     * {"name":"App","auth_code_length":0,"auth_token_validity_duration":0,"version_number":0}.
     */
    public String toJSONString() throws IOException {
        StringWriter output = new StringWriter();
        JsonFactory jfactory = new JsonFactory(); 
        JsonGenerator jGenerator = jfactory.createGenerator(output);
        jGenerator.writeStartObject(); 
        if (getId() != null) {
            jGenerator.writeFieldName ("id");
            jGenerator.writeString (getId());
        }
        if (getName() != null) {
            jGenerator.writeFieldName ("name");
            jGenerator.writeString (getName());
        }
        if (getDescription() != null) {
            jGenerator.writeFieldName ("description");
            jGenerator.writeString (getDescription());
        }
        // Numbers go out as JSON numbers; the parser reads them back through getText and parseInt,
        // so the value survives the round trip.
        jGenerator.writeFieldName ("auth_code_length");
        jGenerator.writeNumber(getAuthCodeLength());
        if (getAuthTokenType() != null) {
            jGenerator.writeFieldName ("auth_token_type");
            jGenerator.writeString (getAuthTokenType());
        }
        jGenerator.writeFieldName ("auth_token_validity_duration");
        jGenerator.writeNumber(getAuthTokenValidityDuration());
        // The key order here differs from the parser's if-chain, which is harmless because the
        // parser matches keys by name, not position.
        if (getAuthTokenPrefix() != null) {
            jGenerator.writeFieldName ("auth_token_prefix");
            jGenerator.writeString (getAuthTokenPrefix());
        }
        if (getAuthTokenDeliveryMethods() != null) {
            jGenerator.writeFieldName ("auth_token_delivery_methods");
            jGenerator.writeString (getAuthTokenDeliveryMethods());
        }
        if (getAssociateTemplate() != null) {
            jGenerator.writeFieldName ("associate_template");
            jGenerator.writeString (getAssociateTemplate());
        }
        if (getDisplayName() != null) {
            jGenerator.writeFieldName ("display_name");
            jGenerator.writeString (getDisplayName());
        }
        if (getLoginTemplate() != null) {
            jGenerator.writeFieldName ("login_template");
            jGenerator.writeString (getLoginTemplate());
        }
        if (getMessageFrom() != null) {
            jGenerator.writeFieldName ("message_from");
            jGenerator.writeString (getMessageFrom());
        }
        if (getCreatedDate() != null) {
            jGenerator.writeFieldName ("created_date");
            // Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.fffffffff", the form the parser reads
            // back.
            jGenerator.writeString (getCreatedDate().toString());
        }
        if (getLastUpdatedDate() != null) {
            jGenerator.writeFieldName ("last_updated_date");
            jGenerator.writeString (getLastUpdatedDate().toString());
        }
        jGenerator.writeFieldName ("version_number");
        jGenerator.writeNumber(getVersionNumber());
        jGenerator.writeEndObject(); 
        // close flushes the generator's buffer into the StringWriter; reading output before this
        // could miss the tail of the object.
        jGenerator.close();
        return output.toString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getAuthCodeLength() {
        return authCodeLength;
    }

    public void setAuthCodeLength(int authCodeLength) {
        this.authCodeLength = authCodeLength;
    }

    public String getAuthTokenType() {
        return authTokenType;
    }

    public void setAuthTokenType(String authTokenType) {
        this.authTokenType = authTokenType;
    }

    public String getAuthTokenPrefix() {
        return authTokenPrefix;
    }

    public void setAuthTokenPrefix(String authTokenPrefix) {
        this.authTokenPrefix = authTokenPrefix;
    }

    public String getAuthTokenDeliveryMethods() {
        return authTokenDeliveryMethods;
    }

    public void setAuthTokenDeliveryMethods(String authTokenDeliveryMethods) {
        this.authTokenDeliveryMethods = authTokenDeliveryMethods;
    }

    public int getAuthTokenValidityDuration() {
        return authTokenValidityDuration;
    }

    public void setAuthTokenValidityDuration(int authTokenValidityDuration) {
        this.authTokenValidityDuration = authTokenValidityDuration;
    }

    public String getAssociateTemplate() {
        return associateTemplate;
    }

    public void setAssociateTemplate(String associateTemplate) {
        this.associateTemplate = associateTemplate;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getLoginTemplate() {
        return loginTemplate;
    }

    public void setLoginTemplate(String loginTemplate) {
        this.loginTemplate = loginTemplate;
    }

    public String getMessageFrom() {
        return messageFrom;
    }

    public void setMessageFrom(String messageFrom) {
        this.messageFrom = messageFrom;
    }

    public Timestamp getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Timestamp createdDate) {
        this.createdDate = createdDate;
    }

    public Timestamp getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public void setLastUpdatedDate(Timestamp lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }
}
