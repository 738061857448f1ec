package com.ralvetix.saop.sdk.utility;

import com.ralvetix.saop.sdk.exception.TokenValidationServerException;
import com.ralvetix.saop.sdk.exception.UnauthorizedTokenException;
import com.ralvetix.saop.sdk.model.AppTokenValidatorResponseDTO;

import java.util.List;

/**
 * Interface definition for the token validation service
 *
 */
public interface ITokenValidationClient {
	// token validation response constants
	public static final String OK = "OK";
	/**
	 * The string value ends in "EXPIRE" with no trailing D, so compare against this constant and
	 * not against the spelled-out name.
	 */
	public static final String USER_TOKEN_EXPIRED = "USER_TOKEN_EXPIRE";
	public static final String BEARER_TOKEN_EXPIRED = "BEARER_TOKEN_EXPIRED";
	public static final String ENTITLEMENT_ERROR = "ENTITLEMENT_ERROR";
	
	/**
	 * Numeric codes 33 to 35 pair in order with the three failure strings above;
	 * TokenValidationClient passes 34 when an unauthorized response has no body.
	 */
	public static final int USER_TOKEN_EXPIRED_ERROR_CODE = 33;
	public static final int BEARER_TOKEN_EXPIRED_ERROR_CODE = 34;
	public static final int ENTITLEMENT_ERROR_CODE = 35;
	
	/**
	 * Validate the tokens receive in the input headers against the target gateway context
	 * @param gtwyContext - gateway context to be validated for
	 * @param apiVersion - API version to be validated for
	 * @param bearerToken - API bearer token
	 * @param companyId - user company id Id
	 * @param userToken - user authorization token
	 * @param requiredEntitlements list of required entitlements for the validated context
	 * @param transactionId - optional transaction ID provided for tracking/auditing
	 * @return response indicating success, or failure when unauthorized
	 * @throws UnauthorizedTokenException when tokens are unauthorized
	 * @throws TokenValidationServerException when token validation attempt yields non-authorization error (server-side problem)
	 */
	public AppTokenValidatorResponseDTO isAppTokenValid(String gtwyContext, String apiVersion,
			String bearerToken, Long companyId, String userToken, List<String> requiredEntitlements, String transactionId) throws UnauthorizedTokenException, TokenValidationServerException;
}
