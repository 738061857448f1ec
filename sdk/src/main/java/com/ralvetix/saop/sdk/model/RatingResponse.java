/*
 * Holds the result of rating a charge: three monetary amounts plus a sequence number and an
 * instance key, exposed as bean properties under the RatingResponse root element. Amounts are
 * boxed Doubles and may be null, while sequenceNumber is a primitive that reads 0 until set.
 */
package com.ralvetix.saop.sdk.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "RatingResponse")
public class RatingResponse {
	
	private Double currentBalance = null;
	private Double currentCharge = null;
    private Double remainingFunds = null;
    private long sequenceNumber = 0;
    private String instanceKey = null;
    
    public RatingResponse() {
    }
    
    /**
     * Sets only the three amounts; sequenceNumber stays 0 and instanceKey stays null until their
     * setters are called.
     */
    public RatingResponse(Double currentBalance, Double currentCharge, Double remainingFunds) {
    	this.currentBalance = currentBalance;
    	this.currentCharge = currentCharge;
    	this.remainingFunds = remainingFunds;
    }
    
    public Double getCurrentBalance() {
        return this.currentBalance;
    }

    @XmlElement
    public void setCurrentBalance(Double currentBalance) {
        this.currentBalance = currentBalance;
    }

	public Double getCurrentCharge() {
		return currentCharge;
	}

	@XmlElement
	public void setCurrentCharge(Double currentCharge) {
		this.currentCharge = currentCharge;
	}

	public void setSequenceNumber(long seqNo) {
		this.sequenceNumber = seqNo;
	}
	
	public long getSequenceNumber() {
		return this.sequenceNumber;
	}

	public Double getRemainingFunds() {
		return this.remainingFunds;
	}

	public void setRemainingFunds(Double remainingFunds) {
		this.remainingFunds = remainingFunds;
	}

	@Override
	public String toString() {
		// Prints only the three amounts; sequenceNumber and instanceKey are left out.
		StringBuilder builder = new StringBuilder();
		// An amount that is not set, as after the default constructor, prints as "null".
		builder.append("RatingResponse [currentBalance=").append(currentBalance);
		builder.append(", currentCharge=");
		builder.append(currentCharge);
		builder.append(", remainingFunds=");
		builder.append(remainingFunds);
		builder.append("]");
		return builder.toString();
	}

	public String getInstanceKey() {
		return instanceKey;
	}

	public void setInstanceKey(String instanceKey) {
		this.instanceKey = instanceKey;
	}
}
