/*
 * Builds a JAX-RS exception whose response body is an ErrorData of message, user code and detail;
 * the status is 401 Unauthorized unless the caller picks one.
 */
package com.ralvetix.saop.sdk.exception;

import com.ralvetix.saop.sdk.model.ErrorData;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

public class UnauthorizedTokenException extends WebApplicationException {
    private static final long serialVersionUID = 1L;
    public UnauthorizedTokenException (String msg, String moreinfo, int userCode) { 
        super(Response.status(Response.Status.UNAUTHORIZED)
                      .entity(new ErrorData(msg, userCode, moreinfo))
                      .build());
    }
    
    /**
     * Lets the caller set any status, such as 403 Forbidden, with the same ErrorData body.
     */
    public UnauthorizedTokenException (Response.Status status, String msg, String moreinfo, int userCode) { 
        super(Response.status(status)
                      .entity(new ErrorData(msg, userCode, moreinfo))
                      .build());
    }
}
