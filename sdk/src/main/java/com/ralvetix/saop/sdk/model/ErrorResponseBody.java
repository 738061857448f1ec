package com.ralvetix.saop.sdk.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * {
        "user_message": "User message for display",
        "error_code": "ACCT_NOT_SUPPORTED",
        "more_info": "A URL to some place where I can find more info about this."
}
 *
 */

@XmlRootElement(name = "error")
public class ErrorResponseBody {
	
	private String user_message = null;
	private String error_code = null;
	private String more_info = null;
	
	/**
	 * Public default constructor
	 */
	public ErrorResponseBody(){
	}
	
	/**
	 * public constructor with mandatory parameters
	 */
	public ErrorResponseBody(String user_message, String error_code, String more_info) {
		// Constructor arguments come in the order message, code, info, which differs from the
		// order of the assignments.
		this.error_code = error_code;
		this.user_message = user_message;
		this.more_info = more_info;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Null fields print as "null".
		StringBuilder builder = new StringBuilder();
		builder.append("ErrorResponseBody [user_message=");
		builder.append(user_message);
		builder.append(", error_code=");
		builder.append(error_code);
		builder.append(", more_info=");
		builder.append(more_info);
		builder.append("]");
		return builder.toString();
	}
	
	public String getUser_message() {
		return user_message;
	}
	
	@XmlElement
	public void setUser_message(String user_message) {
		this.user_message = user_message;
	}
	
	public String getError_code() {
		return error_code;
	}
	
	@XmlElement
	public void setError_code(String error_code) {
		this.error_code = error_code;
	}
	
	public String getMore_info() {
		return more_info;
	}
	
	@XmlElement
	public void setMore_info(String more_info) {
		this.more_info = more_info;
	}
	
}
