package com.ralvetix.ess.client;

/**
 * An error response from ESS, whether the returned error codes were
 * expected or not.
 */
public interface EssErrorResponse {

    /**
     * Returns the defined code for this error.  This will typically be uppercase.
     *
     * @return Error code
     */
    String getErrorCode();

    /**
     * Returns a human-readable explanation of this error.
     *
     * @return User message
     */
    String getUserMessage();

    /**
     * Returns an extended explanation, often when an error is unknown or otherwise
     * cannot be categorized.
     *
     * @return Extended explanation
     */
    String getMoreInfo();
}
