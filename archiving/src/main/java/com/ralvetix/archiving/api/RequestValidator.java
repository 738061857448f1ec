package com.ralvetix.archiving.api;

/**
 *
 * The abstract implementation of a class that validates if the input defining a particular request is acceptable.
 *
 * @param
 *      <T> The type of the request the subtype validates
 */
public abstract class RequestValidator<T> {
    /**
     * Package-private and final, so subclass validators in this package read the request directly.
     */
    final T request;

    /**
     * Package-private constructor: only validators in this package can extend this class.
     */
    RequestValidator(T request) {
        this.request = request;
    }

    /**
     * Determines whether the values set within the request are valid.
     *
     * @throws RequestValidationException
     *             if some or all of the input is invalid
     */
    public abstract void validate() throws RequestValidationException;
}
