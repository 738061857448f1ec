package com.ralvetix.saop.sdk.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 *	Result of an app token validation: the token validation response plus the HTTP status the
 *	service answered with.
 */
@XmlRootElement(name="appTokenValidation")
public class AppTokenValidatorResponseDTO extends TokenValidationResponseDTO {

	/**
	 * Stays 0 until setReturnStatus is called; JAXB writes it as "returnStatus" through the
	 * annotated getter.
	 */
	private int returnStatus;

	@XmlElement(name="returnStatus")
	public int getReturnStatus() {
		return returnStatus;
	}

	public void setReturnStatus(int returnStatus) {
		this.returnStatus = returnStatus;
	}
}
