/*
 * Holds one chargeable event request and moves it between object form, a flat JSON string and
 * JAXB-annotated bean properties. The field constructor and validate check the mandatory fields,
 * each with its own exception type. The String constructor and toJSONString read and write the
 * JSON with Jackson's streaming parser and generator. setDimensionsFromContext reads txnContext,
 * so it gives results only after txnContext is set. It fills the four dimension fields, which the
 * two JSON methods neither read nor write.
 */
package com.ralvetix.saop.sdk.model;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.ralvetix.saop.sdk.exception.MalformedRequestException;
import com.ralvetix.saop.sdk.exception.RateNotFoundException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@XmlRootElement(name = "ChargeRequest")
public class ChargeRequest {
	
	/**
	 * Identifier fields start as null; the JSON writer skips any that are still null, and validate
	 * rejects a null apiId.
	 */
	private Long apiId = null;
    private Long applicationId = null;
    private Long accountId = null;
    private String eventCode = null;
    /**
     * Defaults to 1, so a request built with a null quantity, or from JSON without a quantity key,
     * still carries 1 and toJSONString writes it.
     */
    private Long quantity = 1L;
    private String internalTxnId = null;
    private String externalTxnId = null;
    private Date eventDttm = null;
    private String txnContext = null;
    private String balanceOverride = null;
    
    /**
     * Set only by setDimensionsFromContext or the plain setters below; x and y each hold a matched
     * context key and that key's value text.
     */
    private String xDimensionAttr = null;
    private String yDimensionAttr = null;
    private String xDimensionValue = null;
    private String yDimensionValue = null;
    
    
    /**
     * Each instance looks up a logger for its runtime class; only the JSON constructor uses it, to
     * report parse errors.
     */
    private Log log = LogFactory.getLog(this.getClass());
    
    /**
     * Public Constructor
     */
    public ChargeRequest() {
    }
    
    /**
     * Public Constructor by fields listed
     */
    public ChargeRequest(Long apiId, Long applicationId, Long accountId, String eventCode, Long quantity, String internalTransactionReference, String externalTransactionReference, Date eventDttm, String txnContext, String balanceOverride) throws RateNotFoundException {

    	// A request needs apiId, eventCode and at least one of applicationId or accountId. For
    	// example apiId=5, eventCode="SMS" with both ids null throws, while adding accountId=7
    	// passes. The four raw values go into the exception, and no field is set before the check.
    	if ((apiId == null)||(eventCode == null)||((applicationId == null)&&(accountId == null))) {
    		throw new RateNotFoundException(apiId, applicationId, accountId, eventCode);
    	}

    	this.apiId = apiId;
    	this.applicationId = applicationId;
    	this.accountId = accountId;
    	this.eventCode = eventCode;
    	// A null quantity keeps the default of 1 instead of clearing it.
    	if (quantity != null) this.quantity = quantity;
    	this.internalTxnId = internalTransactionReference;
    	this.externalTxnId = externalTransactionReference;
    	this.eventDttm = eventDttm;
    	this.txnContext = txnContext;
    	this.balanceOverride = balanceOverride;
    }
    
    /**
     * getApiId
     * @return Long
     */
    public Long getApiId() {
        return apiId;
    }
     
    /**
     * setApiId
     * @param Long
     */ 
    @XmlElement
    public void setApiId(Long apiId) {
        this.apiId = apiId;
    }

    /** 
     * getApplicationId
     * @return Long
     */
    public Long getApplicationId() {
        return applicationId;
    }

    /** 
     * setApplicationId
     * @param Long
     */
    @XmlElement
    public void setApplicationId(Long applicationId) {
        this.applicationId = applicationId;
    }

    /**
     * Get Quantity
     * @return Long quantity
     */
	public Long getQuantity() {
		return quantity;
	}

	/**
	 * Set Quantity
	 * @param Long quantity
	 */
	@XmlElement
	public void setQuantity(Long quantity) {
		this.quantity = quantity;
	}

	/**
	 * Get EventCode
	 * @return String EventCode
	 */
	public String getEventCode() {
		return eventCode;
	}

	/**
	 * Set EventCode
	 * @param String EventCode
	 */
	@XmlElement
	public void setEventCode(String eventCode) {
		this.eventCode = eventCode;
	}

	/**
	 * get internalTransactionId
	 * @return String internalTxnId
	 */
	public String getInternalTxnId() {
		return internalTxnId;
	}

	/**
	 * set internalTransactionId
	 * @param String internalTxnId
	 */
	@XmlElement
	public void setInternalTxnId(String refId) {
		this.internalTxnId = refId;
	}

	public String getExternalTxnId() {
		return externalTxnId;
	}

	@XmlElement
	public void setExternalTxnId(String externalTxnId) {
		this.externalTxnId = externalTxnId;
	}

	public Date getEventDttm() {
		return eventDttm;
	}

	@XmlElement
	public void setEventDttm(Date eventDttm) {
		this.eventDttm = eventDttm;
	}

	public String getTxnContext() {
		return txnContext;
	}

	@XmlElement
	public void setTxnContext(String txnContext) {
		this.txnContext = txnContext;
	}
	
	public String getBalanceOverride() {
		return balanceOverride;
	}
	
	@XmlElement
	public void setBalanceOverride(String balanceOverride) {
		this.balanceOverride = balanceOverride;
	}
	
	/* Create a JSON String from the object
	 */
	public String toJSONString() throws IOException {
		StringWriter jsonBuffer = new StringWriter();
		JsonFactory jf = new JsonFactory();
		JsonGenerator jg = jf.createGenerator(jsonBuffer);
		jg.writeStartObject();
		
		// Each field is written only when non-null, in this fixed order; a request with only
		// apiId=5 and the default quantity gives {"apiId":5,"quantity":1}.
		if (this.getApiId() != null) {
        	jg.writeFieldName("apiId");
        	jg.writeNumber(getApiId());	
		}
		
		if (this.getApplicationId() != null) {
        	jg.writeFieldName("applicationId");
        	jg.writeNumber(getApplicationId());	
		}
		
		if (this.getAccountId() != null) {
        	jg.writeFieldName("accountId");
        	jg.writeNumber(getAccountId());	
		}
		
		if (this.getEventCode() != null) {
        	jg.writeFieldName("eventCode");
        	jg.writeString(getEventCode());	
		}
		
		if (this.getInternalTxnId() != null) {
        	jg.writeFieldName("internalTxnId");
        	jg.writeString(getInternalTxnId());	
		}
		
		if (this.getExternalTxnId() != null) {
        	jg.writeFieldName("externalTxnId");
        	jg.writeString(getExternalTxnId());	
		}
		
		if (this.getQuantity() != null) {
        	jg.writeFieldName("quantity");
        	jg.writeNumber(getQuantity());	
		}
		
		// The date is written as Date.toString text, not as a number of milliseconds.
		if (this.getEventDttm() != null) {
        	jg.writeFieldName("eventDttm");
        	jg.writeString(getEventDttm().toString());	
		}
		
		if (this.getTxnContext() != null) {
        	jg.writeFieldName("txnContext");
        	jg.writeString(getTxnContext());	
		}
		
		if (this.getBalanceOverride() != null) {
        	jg.writeFieldName("balanceOverride");
        	jg.writeString(getBalanceOverride());	
		}
		
		jg.writeEndObject();
		// Closing the generator flushes its buffered output into the StringWriter; reading the
		// buffer before this could give a partial object.
		jg.close();
		
		return jsonBuffer.toString();
	}

	public String getxDimensionAttr() {
		return xDimensionAttr;
	}

	public void setxDimensionAttr(String xDimensionAttr) {
		this.xDimensionAttr = xDimensionAttr;
	}

	public String getyDimensionAttr() {
		return yDimensionAttr;
	}

	public void setyDimensionAttr(String yDimensionAttr) {
		this.yDimensionAttr = yDimensionAttr;
	}

	public String getxDimensionValue() {
		return xDimensionValue;
	}

	public void setxDimensionValue(String xDimensionValue) {
		this.xDimensionValue = xDimensionValue;
	}

	public String getyDimensionValue() {
		return yDimensionValue;
	}

	public void setyDimensionValue(String yDimensionValue) {
		this.yDimensionValue = yDimensionValue;
	}

	/**
	 * get accountId
	 * @return Long accountId
	 */
	public Long getAccountId() {
		return accountId;
	}

	/**
	 * Set accountId
	 * @param Long accountId
	 */
	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	//  {"txnName":"xxxx","txnTypeId":"voice","txnSubTypeId":"local","aNbrTypeId":"MSISDN"}
	public void setDimensionsFromContext(String xDimensionAttr, String yDimensionAttr) {

		// Nothing changes when neither attribute name is given or the context is null or empty, so
		// earlier dimension values stay as they were.
		if (((xDimensionAttr == null) && (yDimensionAttr == null))||(txnContext == null)||(txnContext.isEmpty())) return;

        String fld = null;
        JsonParser jp = null;

    	// Any exception during the scan is caught below and not rethrown, so dimensions set before
    	// a malformed part stay set.
    	try {
            JsonFactory jf = new JsonFactory();
            jp = jf.createParser(txnContext);
            
            // Reads the flat context object, such as the one in the example above, matching keys
            // against the two attribute names. Each inner pass checks two consecutive fields, and
            // the loop goes on until the end of the object or of the input.
            while ((jp.nextToken() != JsonToken.END_OBJECT)&&(jp.hasCurrentToken()))  {
            	// On the opening START_OBJECT the current name is null and the pass is skipped; on
            	// a FIELD_NAME token the name is the key and the next token is its value. For
            	// {"txnTypeId":"voice","txnSubTypeId":"local"} with x="txnTypeId" and
            	// y="txnSubTypeId", one pass sets x to voice, reads the next key and sets y to
            	// local.
            	fld = jp.getCurrentName();
            	if (fld != null) {
            		jp.nextToken();
            		if (fld.equals(xDimensionAttr)) {
            			// The stored attribute is the matched key, equal to the name passed in; a
            			// key matching neither name leaves both dimensions untouched, and a key
            			// matching both names sets only x.
            			setxDimensionAttr(fld);
            			setxDimensionValue(jp.getText());
            		} else
            		if (fld.equals(yDimensionAttr)) {
            			setyDimensionAttr(fld);
            			setyDimensionValue(jp.getText());
            		}
            		
            		jp.nextToken();
            		// Stepping past the value lands on the next key, whose name drives the second
            		// check in the same pass.
            		fld = jp.getCurrentName();
            		
            		// A missing second field means the end of the object.
            		if (fld == null) return;
            		
            		jp.nextToken();
            		if (fld.equals(xDimensionAttr)) {
            			setxDimensionAttr(fld);
            			setxDimensionValue(jp.getText());
            		} else
                	if (fld.equals(yDimensionAttr)) {
        				setyDimensionAttr(fld);
            			setyDimensionValue(jp.getText());
                	}
            	}
            }
    	} catch (Exception e) {
			try {
				jp.close();
				jp = null;
			} catch (Exception e1) {}
    	}
 	}

	@Override
	public String toString() {
		// Includes every field, the dimension values too, and prints unset ones as null.
		return new StringBuffer("ChargeRequest {")
				.append("apiId=[").append(this.apiId)
				.append("],appId=[").append(this.applicationId)
				.append("],accountId=[").append(this.accountId)
				.append("],ec=[").append(this.eventCode)
				.append("],quant=[").append(this.quantity)
				.append("],txnId=[").append(this.internalTxnId)
				.append("],extTxnId=[").append(this.externalTxnId)
				.append("],eventDttm=[").append(this.eventDttm)
				.append("],txnContext=[").append(this.txnContext)
				.append("],balanceOverride=[").append(this.balanceOverride)
				.append("],xDimAttr=[").append(this.xDimensionAttr)
				.append("],xDimValue=[").append(this.xDimensionValue)
				.append("],yDimAttr=[").append(this.yDimensionAttr)
				.append("],yDimValue=[").append(this.yDimensionValue)
				.append("]").toString();
	}

	/** 
	 * Builds the request from its JSON representation
	 * @param JSON representation of the charge request
	 */
	public ChargeRequest(String in) {
		String fld = null;
        JsonParser jp = null;
    	
    	try {
            JsonFactory jf = new JsonFactory();
            jp = jf.createParser(in);
            
            // Reads one flat object: each key's value token follows it, unknown keys are skipped,
            // and a repeated key keeps its last value. Field initializers have already run, so
            // quantity stays 1 if the key is absent.
            while (jp.nextToken() != JsonToken.END_OBJECT && jp.hasCurrentToken())  {
            	fld = jp.getCurrentName();
            	if (fld != null) {
            		jp.nextToken();
            		if (fld.equals("apiId")) {
            			// Numeric ids go through Long.parseLong on the token text, so both 42 and
            			// "42" are accepted, while text such as "abc" throws
            			// NumberFormatException.
            			apiId = Long.parseLong(jp.getText());
            		} else
                	if (fld.equals("applicationId")) {
                		applicationId = Long.parseLong(jp.getText());
            		} else
                	if (fld.equals("accountId")) {
                		accountId = Long.parseLong(jp.getText());
            		} else
                	if (fld.equals("balanceOverride")) {
                		balanceOverride = jp.getText();
            		} else
                	if (fld.equals("eventCode")) {
                		eventCode = jp.getText();
            		} else
                	if (fld.equals("eventDttm")) {
                		eventDttm = new Date();
            		} else
            		if (fld.equals("externalTxnId")) {
                		externalTxnId = jp.getText();
            		} else
            		if (fld.equals("quantity")) {
                		quantity = Long.parseLong(jp.getText());
            		} else
                	if (fld.equals("txnContext")) {
                		txnContext = jp.getText();
            		} else
                	if (fld.equals("internalTxnId")) {
                		internalTxnId = jp.getText();
            		}
            	}
            }
    	} catch (Exception e) {
    		// Errors are logged and not rethrown, so the caller gets an object holding whatever
    		// was read before the failure; an apiId read before a bad accountId stays set, and
    		// later keys are left unread.
    		log.error("Parser Error", e);
    	}
	}
	
	/**
	 * Validate returns a MalformedRequestException if any of the mandatory 
	 * parameters in the request are missing
	 * @throws MalformedRequestException
	 */
	public void validate() throws MalformedRequestException {
		// Checks run in this order and stop at the first failure, so a request missing both apiId
		// and eventCode reports only the apiId message.
		if (this.apiId == null) {
			throw new MalformedRequestException("API ID is a mandatory field");
		}
		if ((this.applicationId == null)&&(this.accountId == null)) {
			throw new MalformedRequestException("Either Application ID or AccountId must be provided");
		}
		if (this.eventCode == null) {
			throw new MalformedRequestException("Chargeable Event Code is a mandatory field");
		}
		// Unlike the field constructor, this also requires internalTxnId and eventDttm.
		if (this.internalTxnId == null) {
			throw new MalformedRequestException("Transaction reference is a mandatory field");
		}
		if (this.eventDttm == null) {
			throw new MalformedRequestException("Event DateTime is a mandatory field");
		}
	}
}
