package com.ralvetix.saop.sdk.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Error body of the SDK's exceptions and of the token validation service:
 * {"userMsg": "...", "errorCode": 34, "moreInfo": "...", "moreInfoUri": "..."}
 */
@XmlRootElement(name = "error")
public class ErrorData {

	private String userMsg = null;
	/**
	 * An int, so a code that was never set reads as 0.
	 */
	private int errorCode = 0;
	private String moreInfo = null;
	private String moreInfoUri = null;

	/**
	 * Public default constructor
	 */
	public ErrorData() {
	}

	/**
	 * Public constructor with the message, code and details
	 */
	public ErrorData(String userMsg, int errorCode, String moreInfo) {
		// moreInfoUri is not taken here and stays null until setMoreInfoUri is called.
		this.userMsg = userMsg;
		this.errorCode = errorCode;
		this.moreInfo = moreInfo;
	}

	public String getUserMsg() {
		return userMsg;
	}

	@XmlElement
	public void setUserMsg(String userMsg) {
		this.userMsg = userMsg;
	}

	public int getErrorCode() {
		return errorCode;
	}

	@XmlElement
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getMoreInfo() {
		return moreInfo;
	}

	@XmlElement
	public void setMoreInfo(String moreInfo) {
		this.moreInfo = moreInfo;
	}

	public String getMoreInfoUri() {
		return moreInfoUri;
	}

	@XmlElement
	public void setMoreInfoUri(String moreInfoUri) {
		this.moreInfoUri = moreInfoUri;
	}
}
