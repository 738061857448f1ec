/*
 * Wraps a 500 Internal Server Error response with an ErrorData entity holding the message, extra
 * detail and a fixed user code of 1.
 */
package com.ralvetix.saop.sdk.exception;

import com.ralvetix.saop.sdk.model.ErrorData;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

public class DataRetrievalException extends WebApplicationException {
    private static final long serialVersionUID = 1L;
    public DataRetrievalException (String msg, String moreinfo) { 
        super(Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                      .entity(new ErrorData(msg, 1, moreinfo))
                      .build());
    }
}
