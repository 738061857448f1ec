/*
 * Holds the fields of a recurring charge request and moves them between JSON text and Java
 * objects. A caller either builds an empty request and fills it through the setters, whose
 * @XmlElement annotations mark the properties for JAXB XML mapping, or passes a JSON string to the
 * parsing constructor. toJSONString() writes the non-null fields back out as JSON, and validate()
 * checks that the mandatory fields are set. The constructor reads camelCase keys, while
 * toJSONString() writes snake_case keys, some under other names: recurringChargeStart is read, and
 * charge_start_date is written.
 */
package com.ralvetix.saop.sdk.model;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.ralvetix.saop.sdk.exception.MalformedRequestException;

import java.io.IOException;
import java.io.StringWriter;
import java.sql.Timestamp;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The domain model object associated with the Recurring Charge Request
 *
 */

@XmlRootElement(name="RecurringChargeRequest")
public class RecurringChargeRequest {
	
	/**
	 * The ids and the frequency start at 0L, not null. A new or partly parsed request therefore
	 * passes validate()'s null checks on them unless a setter stores null.
	 */
	private Long applicationId = 0L;
	private Long apiId = 0L;
	private String chargeableEventCode = null;
	private Long frequency = 0L;
	private String duration = null;
	private String chargeContext = null;
	private Timestamp recurringChargeStart = null;
	private Timestamp recurringChargeEnd = null;
	private String insufficientFundsURI = null;
	
	/**
	 * Logger for the JSON constructor, which logs parse errors before rethrowing them.
	 */
	private Log log = LogFactory.getLog(this.getClass());

	/**
	 * Creates an empty recurring charge request
	 */
	public RecurringChargeRequest() {}

	/**
	 * Parses a JSON string into a recurring charge request
	 * @param in the JSON string to be parsed
	 */
	public RecurringChargeRequest(String in) throws Exception {
		String key = null;
		JsonParser parser = null; 
		try {
			JsonFactory factory = new JsonFactory();
			// Reads the string token by token with Jackson's streaming parser instead of binding
			// it to a class.
			parser = factory.createParser(in);
			// Stops at the END_OBJECT token or when the input runs out and no token is current. An
			// empty string therefore leaves every field at its default.
			while (parser.nextToken() != JsonToken.END_OBJECT && parser.hasCurrentToken()) {
				// getCurrentName() is null on the opening START_OBJECT, so that token is skipped.
				// On a FIELD_NAME token it gives the key.
				key = parser.getCurrentName();
				if (key != null) {
					// Advances from the key to its value so that getText() returns the value's
					// text. An unknown key still consumes its value here. For {"frequency": 30},
					// getText() returns "30", and parseLong makes it 30L.
					parser.nextToken();
					if (key.equals("apiId")) {
						// A non-numeric value throws NumberFormatException. The catch below logs
						// it and rethrows it to the caller.
						this.apiId = Long.parseLong(parser.getText());
					} else if (key.equals("applicationId")) {
						this.applicationId = Long.parseLong(parser.getText());
					} else if (key.equals("chargeableEventCode")) {
						this.chargeableEventCode = parser.getText();
					} else if (key.equals("frequency")) {
						this.frequency = Long.parseLong(parser.getText());
					} else if (key.equals("duration")) {
						this.duration = parser.getText();
					} else if (key.equals("chargeContext")) {
						this.chargeContext = parser.getText();
					} else if (key.equals("recurringChargeStart")) {
						// Read in the Timestamp.toString form, for example "2020-01-02 03:04:05.0".
						this.recurringChargeStart = Timestamp.valueOf(parser.getText());
					} else if (key.equals("recurringChargeEnd")) {
						this.recurringChargeEnd = Timestamp.valueOf(parser.getText());
					} else if (key.equals("insufficientFundsURI")) {
						this.insufficientFundsURI = parser.getText();
					}
				}
			}
		} catch(Exception e) {
			// Any parse or conversion failure, such as a badly formatted date passed to
			// Timestamp.valueOf, is logged and then rethrown unchanged, so the caller gets no
			// partly built object.
			log.error("Parser Error", e);
			throw e;
		}
		
	}

	public Long getApplicationId() {
		return applicationId;
	}

	@XmlElement
	public void setApplicationId(Long applicationId) {
		this.applicationId = applicationId;
	}

	public Long getApiId() {
		return apiId;
	}

	@XmlElement
	public void setApiId(Long apiId) {
		this.apiId = apiId;
	}
	
	public String getChargeableEventCode() {
		return chargeableEventCode;
	}

	@XmlElement
	public void setChargeableEventCode(String chargeableEventCode) {
		this.chargeableEventCode = chargeableEventCode;
	}

	public Long getFrequency() {
		return frequency;
	}

	@XmlElement
	public void setFrequency(Long frequency) {
		this.frequency = frequency;
	}
	
	public String getDuration() {
		return duration;
	}
	
	@XmlElement
	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getChargeContext() {
		return chargeContext;
	}

	@XmlElement
	public void setChargeContext(String chargeContext) {
		this.chargeContext = chargeContext;
	}
	
	public Timestamp getRecurringChargeStart() {
		return recurringChargeStart;
	}
	
	@XmlElement
	public void setRecurringChargeStart(Timestamp recurringChargeStart) {
		this.recurringChargeStart = recurringChargeStart;
	}
	
	public Timestamp getRecurringChargeEnd() {
		return recurringChargeEnd;
	}
	
	@XmlElement
	public void setRecurringChargeEnd(Timestamp recurringChargeEnd) {
		this.recurringChargeEnd = recurringChargeEnd;
	}
	
	public String getInsufficientFundsURI() {
		return insufficientFundsURI;
	}
	
	@XmlElement
	public void setInsufficientFundsURI(String insufficientFundsURI) {
		this.insufficientFundsURI = insufficientFundsURI;
	}

	/**
	 * Streams the JSON into an in-memory StringWriter. Null fields are left out rather than
	 * written as JSON null. The Long values are written as JSON numbers.
	 */
	public String toJSONString() throws IOException {
		StringWriter out = new StringWriter();
		JsonFactory factory = new JsonFactory();
		JsonGenerator generator = factory.createGenerator(out);
		generator.writeStartObject();
		
		if (this.getApplicationId() != null ) {
			generator.writeFieldName("application_id");
			generator.writeNumber(this.getApplicationId());
		}

		if (this.getApiId() != null ) {
			generator.writeFieldName("api_id");
			generator.writeNumber(this.getApiId());
		}

		if (this.getChargeableEventCode() != null) {
			generator.writeFieldName("chargeable_event_code");
			generator.writeString(this.getChargeableEventCode());
		}
		
		if (this.getFrequency() != null) {
			generator.writeFieldName("frequency");
			generator.writeNumber(this.getFrequency());
		}
		
		if (this.getDuration() != null) {
			generator.writeFieldName("duration");
			generator.writeString(this.getDuration());
		}
		
		if (this.getChargeContext() != null ) {
			generator.writeFieldName("charge_context");
			generator.writeString(this.getChargeContext());
		}
		
		if (this.getRecurringChargeStart() != null ) {
			generator.writeFieldName("charge_start_date");
			// Written in Timestamp.toString form, the same form that Timestamp.valueOf accepts in
			// the constructor.
			generator.writeString(this.recurringChargeStart.toString());
		}
		
		if (this.getRecurringChargeEnd() != null ) {
			generator.writeFieldName("charge_end_date");
			generator.writeString(this.recurringChargeEnd.toString());
		}

		if (this.getInsufficientFundsURI() != null ) {
			generator.writeFieldName("insufficient_funds_URI");
			generator.writeString(this.insufficientFundsURI);
		}

		generator.writeEndObject();
		// Closing the generator flushes its buffered output into the StringWriter. Reading the
		// writer before this could return incomplete JSON.
		generator.close();
		return out.toString();
	}

	@Override
	public String toString() {
		// Builds a one-line debug view. Null fields print as "null", and duration is not included.
		return new StringBuffer("RecurringChargeRequest {")
			.append("applicationId=[").append(applicationId)
			.append("],apiId=[").append(apiId)
			.append("],eventCode=[").append(chargeableEventCode)
			.append("],frequency=[").append(frequency)
			.append("],chargeContext=[").append(chargeContext)  
			.append("],recurringChargeStart=[").append(recurringChargeStart)
			.append("],recurringChargeEnd=[").append(recurringChargeEnd)
			.append("],insufficientFundsURI=[").append(insufficientFundsURI)
			.append("]")
			.toString();
	}

	/**
	 * Checks the mandatory fields in a fixed order and throws on the first null one, so each call
	 * reports only one missing field. duration, chargeContext and recurringChargeEnd are optional.
	 * If both apiId and frequency are null, the call fails with the Api Resource ID message.
	 */
	public void validate() throws MalformedRequestException {
		if (applicationId == null) {
			throw new MalformedRequestException("Application ID is a mandatory field");
		} else if (apiId == null) {
			throw new MalformedRequestException("Api Resource ID is a mandatory field");
		} else if (chargeableEventCode == null) {
			throw new MalformedRequestException("Chargeable Event Code is a mandatory field");
		} else if (frequency == null) {
			throw new MalformedRequestException("Frequency is a mandatory field");
		} else if (recurringChargeStart == null) {
			throw new MalformedRequestException("Recurring Charge Start Date is a mandatory field");
		} else if (insufficientFundsURI == null) {
			throw new MalformedRequestException("URI for insufficient funds callback is a mandatory field");
		}
	}

}
