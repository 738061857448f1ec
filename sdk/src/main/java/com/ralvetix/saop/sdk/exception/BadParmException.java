/*
 * Builds a JAX-RS exception carrying a 400 Bad Request response whose body is an ErrorData made
 * from the caller's message, extra detail and user code.
 */
package com.ralvetix.saop.sdk.exception;

import com.ralvetix.saop.sdk.model.ErrorData;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

public class BadParmException extends WebApplicationException {
    private static final long serialVersionUID = 1L;
    public BadParmException (String msg, String moreinfo, int userCode) { 
        super(Response.status(Response.Status.BAD_REQUEST)
                      .entity(new ErrorData(msg, userCode, moreinfo))
                      .build());
    }
}
