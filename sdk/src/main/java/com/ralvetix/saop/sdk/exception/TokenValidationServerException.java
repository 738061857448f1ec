/*
 * Builds a JAX-RS exception holding a 500 Internal Server Error response whose ErrorData body
 * carries the caller's message, extra detail and user code.
 */
package com.ralvetix.saop.sdk.exception;

import com.ralvetix.saop.sdk.model.ErrorData;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

public class TokenValidationServerException extends WebApplicationException {
    private static final long serialVersionUID = 1L;
    public TokenValidationServerException (String msg, String moreinfo, int userCode) { 
        super(Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                      .entity(new ErrorData(msg, userCode, moreinfo))
                      .build());
    }
}
