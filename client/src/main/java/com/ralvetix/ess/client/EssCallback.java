package com.ralvetix.ess.client;

/**
 * Call-back interface, with response generics.   Implemented by other parts of the ESS
 * toolkit.
 * @param <T> Type of the response.
 */
public interface EssCallback<T> {
    /**
     * Handles the response after a non-blocking (asynchronous) interaction with the ESS.
     */
    void onResponse(T response);
}
