package com.ralvetix.saop.sdk.utility;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralvetix.saop.sdk.exception.TokenValidationServerException;
import com.ralvetix.saop.sdk.exception.UnauthorizedTokenException;
import com.ralvetix.saop.sdk.model.AppTokenValidatorResponseDTO;
import com.ralvetix.saop.sdk.model.ErrorData;
import com.ralvetix.saop.sdk.model.TokenValidationResponseDTO;

import java.io.IOException;
import java.util.List;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpStatus;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Callers should call close() when done, because each instance owns its own JAX-RS client.
 */
public class TokenValidationClient implements ITokenValidationClient {
	private Log log = LogFactory.getLog(getClass());
	private Client client;
	private String url = null;
	
	public TokenValidationClient(String url) {
		this.url = url;
		client = ClientBuilder.newClient();
	}
	
	public void close() {
		client.close();
	}

	@Override
	public AppTokenValidatorResponseDTO isAppTokenValid(String gtwyContext, String apiVersion, String bearerToken,
			Long companyId, String userToken, List<String> requiredEntitlements, String transactionId) throws UnauthorizedTokenException, TokenValidationServerException {
		AppTokenValidatorResponseDTO retObj = new AppTokenValidatorResponseDTO();
		// Starts as unauthorized and is only set to authorized on a 200 response.
		retObj.setAuthorized(false);
		
		if ((transactionId == null) || (transactionId.isEmpty())) {
			// An empty transaction ID is replaced before it is sent as a query parameter.
			transactionId = "Unspecified";  // Note: if this value needs to be passed as a query parameter, it will break the token validation service path if left empty
		}
		
		if ((bearerToken == null) || (bearerToken.isEmpty())) {
			log.debug("Invalid parameter(s) received for token validation");
			throw new IllegalArgumentException("Invalid parameter(s) received for token validation");
		}

		// If current authorization token starts with 'Bearer' or 'bearer', extract the token from the string
		if (bearerToken.matches("^[Bb]earer (.*)")) {
			String[] tokArr = bearerToken.split("\\s");
			bearerToken = tokArr[1];
		}
		
		log.debug("Bearer token received for validation");
		
		log.debug("Token validation path: " + url);
		WebTarget target = client.target(url).queryParam("bearertoken", bearerToken);
		if ((userToken != null) && (!userToken.isEmpty())) {
			target = target.queryParam("usertoken", userToken);
		}
		if ((requiredEntitlements != null) && (requiredEntitlements.size() > 0)) {
			for (String e : requiredEntitlements) {
				target = target.queryParam("entitlements", e);
			}
		}
		
		// A null companyId throws NullPointerException at this point.
		target = target.queryParam("context", gtwyContext)
				.queryParam("companyid", companyId.toString()).queryParam("version", apiVersion)
				.queryParam("transactionid", transactionId);		

		Response clresp = target.request(MediaType.APPLICATION_JSON).get(Response.class);
		log.trace("Token validation response: " + clresp.getStatus());
		
		// The body is read once and reused by every branch below.
		String responseStr = clresp.readEntity(String.class);
		if (responseStr != null) {
			log.debug("Token validation response entity: " + responseStr);
		} else {
			log.warn("No entity data received from token validation service");
		}
		
		retObj.setReturnStatus(clresp.getStatus());

		// Let's assume any 200 response is fine
		if (clresp.getStatus() == HttpStatus.SC_OK) {
			ObjectMapper mapper = new ObjectMapper();
			try {
		    	TokenValidationResponseDTO successfulResponse = mapper.readValue(responseStr, TokenValidationResponseDTO.class);
		    	if (successfulResponse != null) {
		    		retObj.setUserName(successfulResponse.getUserName());
		    	}
		    } catch (IOException je) {
		    	// User name is not critical to the token validation success response - we won't fail token validation if 
		    	// we aren't able to parse a valid response that should contain the user name
		    	log.warn("Unable to parse successful token validation response to retrieve user name: ", je);
		    }
			
			// Any 200 counts as authorized, even when the user name could not be parsed.
			retObj.setAuthorized(true);
		} else if ((clresp.getStatus() == HttpStatus.SC_UNAUTHORIZED) || (clresp.getStatus() == HttpStatus.SC_FORBIDDEN)) {
			// potential main use case: info needed to re-authenticate/authorize and retry
		    log.debug("clresp.getStatus = " + clresp.getStatus());
		    if ((responseStr == null) || (responseStr.isEmpty())) {
		    	clresp.close();
		    	throw new UnauthorizedTokenException(Response.Status.fromStatusCode(clresp.getStatus()), "token-validation", "Unknown validation error", ITokenValidationClient.BEARER_TOKEN_EXPIRED_ERROR_CODE);
		    } 
		    
		    // If the error body does not parse, no exception is thrown and the method returns
		    // unauthorized with the status code set.
		    ErrorData edata = parseErrorMessage(responseStr);
		    if (edata != null) {
		    	clresp.close();
		    	throw new UnauthorizedTokenException(Response.Status.fromStatusCode(clresp.getStatus()), edata.getUserMsg(), edata.getMoreInfo(), edata.getErrorCode());
		    }
		} else {
			// potential: info indicating that an attempt to re-authenticate/authorize would not be successful  (TBD)
			if ((responseStr == null) || (responseStr.isEmpty())) {
				clresp.close();
				// The trailing 1 is the error code reported when the server gives no error body (or one that does not parse).
				throw new TokenValidationServerException("token-validation", "Unknown server error", 1);				
			} 
			
			ErrorData edata = parseErrorMessage(responseStr);
			if (edata != null) {
				clresp.close();
				throw new TokenValidationServerException(edata.getUserMsg(), edata.getMoreInfo(), edata.getErrorCode());
			}
			clresp.close();
			throw new TokenValidationServerException("token-validation", "Unknown server error", 1);
		}
		
		// Note: what should we log/do if edata parsing fails?
		clresp.close();
		return retObj;
	}
	
	private ErrorData parseErrorMessage(String responseStr) {
		ErrorData retObj = null;
		JSONParser parser = new JSONParser();
		try {
			JSONObject obj = (JSONObject) parser.parse(responseStr);
			
			retObj = new ErrorData();
			// A missing or non-numeric errorCode leaves the code at 0.
			Object errorCode = obj.get("errorCode");
			if (errorCode instanceof Number) {
				retObj.setErrorCode(((Number) errorCode).intValue());
			}
			retObj.setMoreInfo((String) obj.get("moreInfo"));
			retObj.setMoreInfoUri((String) obj.get("moreInfoUri"));
			retObj.setUserMsg((String) obj.get("userMsg"));			
		} catch (ParseException | ClassCastException e) {
			log.error("Exception while parsing token validation error response: ", e);
		}
		
		return retObj;
	}
}
