/*
 * Reports whether a token is authorized and for which user. The flag is stored as "true" or
 * "false" text. isAuthorized() parses it with Boolean.parseBoolean, so a null value from the
 * no-argument constructor reads as false.
 */
package com.ralvetix.saop.sdk.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 *	Response DTO for token validation requests.
 */
@XmlRootElement(name="tokenValidation")
public class TokenValidationResponseDTO {
	
	private String authorized;
	private String userName;
	
	public TokenValidationResponseDTO() {
		super();
	}
	
	public TokenValidationResponseDTO(boolean authorized) {
		this.authorized = Boolean.toString(authorized);
	}

	@XmlElement(name="authorized")
	public boolean isAuthorized() {
		return Boolean.parseBoolean(authorized);
	}

	public void setAuthorized(boolean authorized) {
		this.authorized = Boolean.toString(authorized);
	}

	@XmlElement(name="userName")
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
