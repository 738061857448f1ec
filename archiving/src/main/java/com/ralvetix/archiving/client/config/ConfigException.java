package com.ralvetix.archiving.client.config;

import com.ralvetix.archiving.api.SasApiException;

/**
 * Thrown by the config builders when a required setting is missing.
 */
public class ConfigException extends SasApiException {

    public ConfigException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, so its stack trace is reported too.
     */
    public ConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
