/*
 * Checks that each SDK exception carries a JAX-RS response with the expected status and an
 * ErrorData entity. check reads the status, message, code and details back from that response. A
 * second test fixes the JSON that ErrorData writes.
 */
package com.ralvetix.saop.sdk.exception;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralvetix.saop.sdk.model.ErrorData;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.junit.Test;

public class ExceptionsTest {

	@Test
	public void exceptionsCarryStatusAndErrorData() {
		// These constructors take message, details, code; DataRetrievalException and
		// MissingPropertyException take no code and report errorCode 1.
		check(new BadParmException("bad parm", "limit", 12), 400, "bad parm", 12, "limit");
		check(new UnauthorizedTokenException("expired", "login again", 34), 401, "expired", 34, "login again");
		// The status overload gives 403 where the plain constructor gives 401.
		check(new UnauthorizedTokenException(Response.Status.FORBIDDEN, "denied", "entitlement", 35), 403, "denied", 35, "entitlement");
		check(new TokenValidationServerException("down", "later", 9), 500, "down", 9, "later");
		check(new DataRetrievalException("notification", "parse"), 500, "notification", 1, "parse");
		check(new MissingPropertyException("config", "url"), 500, "config", 1, "url");
	}

	@Test
	public void errorDataWritesTheKeysTheClientReads() throws Exception {
		ErrorData data = new ErrorData("expired", 34, "login again");
		data.setMoreInfoUri("http://help/34");
		// The expected string fixes key order as well as key names.
		assertEquals("{\"userMsg\":\"expired\",\"errorCode\":34,\"moreInfo\":\"login again\",\"moreInfoUri\":\"http://help/34\"}",
				new ObjectMapper().writeValueAsString(data));
	}

	private static void check(WebApplicationException e, int status, String msg, int code, String moreInfo) {
		assertEquals(status, e.getResponse().getStatus());
		// The entity is cast to ErrorData, so an exception carrying another entity type fails here
		// with ClassCastException.
		ErrorData data = (ErrorData) e.getResponse().getEntity();
		assertEquals(msg, data.getUserMsg());
		assertEquals(code, data.getErrorCode());
		assertEquals(moreInfo, data.getMoreInfo());
	}
}
