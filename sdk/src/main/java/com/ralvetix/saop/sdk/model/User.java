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

/**
 * User Domain Model object
 *
 */
public class User {

    /**
     * Fields stay null until set. toJSONString() leaves out null fields, except versionNumber,
     * which is always written.
     */
    private String id = null;
    private String userAddress = null;
    private String status = null;
    private Timestamp createdDate = null;
    private Timestamp lastUpdatedDate = null;
    private int versionNumber = 0;

    /**
     * Logger for the parsing constructor, which reports errors here before rethrowing them.
     */
    private Log log = LogFactory.getLog(this.getClass());

    public User() {
    }
    
    /**
     * Parses the JSON string into a User object.
     * @param body	the JSON String to be parsed into a User
     */
    public User(String body) throws Exception {
        String key = null;
        JsonParser parser = null;
        try {
            JsonFactory factory = new JsonFactory();
            parser = factory.createParser(body);
            // Stops at the first END_OBJECT, so a nested object in the body ends parsing early.
            while (parser.nextToken() != JsonToken.END_OBJECT && parser.hasCurrentToken()) {
                key = parser.getCurrentName();
                if (key != null) {
                    // Advances to the value token so getText() reads the value for this key.
                    parser.nextToken();
                    if (key.equals("id")) {
                        this.setId(parser.getText());
                    } else if (key.equals("userAddress") || key.equals("user_address")) {
                        // Reads the camelCase key "userAddress" as well as "user_address", which
                        // toJSONString() writes.
                        this.setUserAddress(parser.getText());
                    } else if (key.equals("status")) {
                        this.setStatus(parser.getText());
                    } else if (key.equals("created_date")) {
                        // Read in the Timestamp.toString form that toJSONString() writes.
                        this.setCreatedDate(Timestamp.valueOf(parser.getText()));
                    } else if (key.equals("last_updated_date")) {
                        this.setLastUpdatedDate(Timestamp.valueOf(parser.getText()));
                    } else if (key.equals("version_number")) {
                        // A non-integer value throws. The catch logs it and rethrows it.
                        this.setVersionNumber(Integer.parseInt(parser.getText()));
                    }
                }
            }
        } catch (Exception e) {
            log.error("Parser Error", e);
            throw e;
        }
    }

    /**
     * Outputs the current User object as a JSON string.
     * @return a JSON string
     * @throws IOException if JsonFactory error occurs
     */
    public String toJSONString() throws IOException {
        StringWriter out = new StringWriter();
        JsonFactory factory = new JsonFactory();
        JsonGenerator generator = factory.createGenerator(out);
        generator.writeStartObject();
        if (this.getId() != null) {
            generator.writeFieldName("id");
            generator.writeString(this.getId());
        }
        if (this.getUserAddress() != null) {
            generator.writeFieldName("user_address");
            generator.writeString(this.getUserAddress());
        }
        if (this.getStatus() != null) {
            generator.writeFieldName("status");
            generator.writeString(this.getStatus());
        }
        if (this.getCreatedDate() != null) {
            generator.writeFieldName("created_date");
            generator.writeString(this.getCreatedDate().toString());
        }
        if (this.getLastUpdatedDate() != null) {
            generator.writeFieldName("last_updated_date");
            generator.writeString(this.getLastUpdatedDate().toString());
        }
        // Always written, so an unset version appears as 0.
        generator.writeFieldName("version_number");
        generator.writeNumber(this.getVersionNumber());
        generator.writeEndObject();
        generator.close();
        return out.toString();
    }

    /**
     * Provides user ID
     * @return userID
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the user ID
     * @param id userIdentification
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Gets the user address
     * @return user address
     */
    public String getUserAddress() {
        return userAddress;
    }

    /**
     * Sets the user address
     * @param userAddress address of the user
     */
    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    /**
     * Gets the status of the user
     * @return status
     */
    public String getStatus() {
        return status;
    }

    /**
     * Sets the user status
     * @param status status of the user
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Gets the date for user creation
     * @return created date
     */
    public Timestamp getCreatedDate() {
        return createdDate;
    }

    /**
     * Sets the date for user creation
     * @param createdDate date
     */
    public void setCreatedDate(Timestamp createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Gets the user last update date
     * @return last updated date
     */
    public Timestamp getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    /**
     * Sets the user last updated date
     * @param lastUpdatedDate date
     */
    public void setLastUpdatedDate(Timestamp lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    /**
     * Gets the user version number
     * @return version number
     */
    public int getVersionNumber() {
        return versionNumber;
    }

    /**
     * Sets the version number of the user object
     * @param versionNumber number
     */
    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

}
