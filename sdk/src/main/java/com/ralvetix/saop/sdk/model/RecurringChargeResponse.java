/*
 * Carries a recurring charge as the response describes it: its charge and account ids, the API and
 * event charged, the schedule, the callback URI and the status. It is a plain holder filled
 * through setters, and @XmlElement on the setters marks the properties for JAXB XML mapping. The
 * class has no JSON methods of its own, and it keeps the start and end as java.util.Date rather
 * than Timestamp.
 */
package com.ralvetix.saop.sdk.model;

import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Domain model object associated with Recurring Charge Response
 *
 */
@XmlRootElement(name="RecurringChargeResponse")
public class RecurringChargeResponse {
	/**
	 * The ids and the frequency start at 0L rather than null, so an unset value shows as 0 in
	 * toString().
	 */
	private Long chargeId = 0L;
	private Long accountId = 0L;
	private Long apiId = 0L;
	private String chargeableEventCode = null;
	private Long frequency = 0L;
	private String duration = null;
	private String chargeContext = null;
	private Date recurringChargeStart = null;
	private Date recurringChargeEnd = null;
	private String insufficientFundsURI = null;
	private String recurringChargeStatus = null;

	
	public Long getChargeId() {
		return chargeId;
	}
	
	@XmlElement
	public void setChargeId(Long chargeId) {
		this.chargeId = chargeId;
	}

	public Long getAccountId() {
		return accountId;
	}

	@XmlElement
	public void setAccountId(Long accountId) {
		this.accountId = accountId;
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
	
	public Date getRecurringChargeStart() {
		return recurringChargeStart;
	}
	
	@XmlElement
	public void setRecurringChargeStart(Date recurringChargeStart) {
		this.recurringChargeStart = recurringChargeStart;
	}
	
	public Date getRecurringChargeEnd() {
		return recurringChargeEnd;
	}
	
	@XmlElement
	public void setRecurringChargeEnd(Date recurringChargeEnd) {
		this.recurringChargeEnd = recurringChargeEnd;
	}
	
	public String getInsufficientFundsURI() {
		return insufficientFundsURI;
	}
	
	@XmlElement
	public void setInsufficientFundsURI(String insufficientFundsURI) {
		this.insufficientFundsURI = insufficientFundsURI;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("RecurringChargeResponse [chargeId=").append(chargeId);
		builder.append(", accountId=").append(accountId);
		builder.append(", apiId=").append(apiId);
		builder.append(", chargeableEventCode=").append(chargeableEventCode);
		builder.append(", frequency=").append(frequency);
		if (duration != null) {
			builder.append(", duration=").append(duration);
		}
		if (chargeContext != null) {
			builder.append(", chargeContext=").append(chargeContext);
		}
		builder.append(", recurringChargeStart=").append(recurringChargeStart);
		if (recurringChargeEnd != null) {
			builder.append(", recurringChargeEnd=").append(recurringChargeEnd);
		}
		builder.append(", recurringChargeStatus=").append(recurringChargeStatus);
		builder.append(", insufficientFundsURI=").append(insufficientFundsURI);
		builder.append("]");
		return builder.toString();
	}

	public String getRecurringChargeStatus() {
		return recurringChargeStatus;
	}

	public void setRecurringChargeStatus(String recurringChargeStatus) {
		this.recurringChargeStatus = recurringChargeStatus;
	}
}
