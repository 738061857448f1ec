/*
 * Wraps the id of a recurring charge for marshalling under a RecurringChargeResponse root element.
 */
package com.ralvetix.saop.sdk.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "RecurringChargeResponse")
public class RecurringChargeIdResponse {
	
	/**
	 * Boxed, so the no-argument constructor leaves the id null rather than 0.
	 */
	private Long chargeId = null;
	   
    public RecurringChargeIdResponse() {
    }
    
    public RecurringChargeIdResponse(Long id) {
    	this.chargeId = id;    	
    }
    
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// An id that is not set prints as "null".
		builder.append("RecurringChargeResponse [id=").append(chargeId);
		builder.append("]");
		return builder.toString();
	}

	public Long getChargeId() {
		return chargeId;
	}

	@XmlElement
	public void setChargeId(Long rcId) {
		this.chargeId = rcId;
	}

}
