/*
 * Builds a 500 Internal Server Error response whose ErrorData body carries the given message and
 * detail, with the user code fixed at 1.
 */
package com.ralvetix.saop.sdk.exception;

import com.ralvetix.saop.sdk.model.ErrorData;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

public class MissingPropertyException extends WebApplicationException {
    private static final long serialVersionUID = 1L;
    public MissingPropertyException (String msg, String moreinfo) { 
        super(Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                      .entity(new ErrorData(msg, 1, moreinfo))
                      .build());
    }
}
