/*
 * Carries the archive client's connection settings: a uri, three timeouts in milliseconds and a
 * connection limit. A Builder sets each value, with second-based variants that multiply by 1000.
 * Its build rejects the object unless uri passes the not-empty check and the other four are
 * non-null. toRequestConfig copies only the three timeouts into an Apache HttpClient
 * RequestConfig; uri and maxConnections are not part of it and are read through their getters.
 */
package com.ralvetix.archiving.client.config;

import com.ralvetix.archiving.api.ForInternalUseOnly;
import com.ralvetix.archiving.api.internal.validation.generic.GenericObjectValidator;
import com.ralvetix.archiving.api.internal.validation.generic.ObjectValidationException;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.http.client.config.RequestConfig;

/**
 * All "time" parameters are expressed in milliseconds
 */
public final class ConnectionConfig {

    private String uri;
    /**
     * Integer rather than int so an unset value stays null and build can detect it.
     */
    private Integer connectTimeout;
    private Integer socketTimeout;
    private Integer connectionRequestTimeout;
    private Integer maxConnections;

    //To have access to the static builder method use class name
    private ConnectionConfig() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getUri() {
        return uri;
    }

    public Integer getConnectTimeout() {
        return connectTimeout;
    }

    public Integer getSocketTimeout() {
        return socketTimeout;
    }

    public Integer getConnectionRequestTimeout() {
        return connectionRequestTimeout;
    }

    public Integer getMaxConnections() {
        return maxConnections;
    }

    @ForInternalUseOnly
    public RequestConfig toRequestConfig() {
        // Each setter here takes an int, so the Integer fields are unboxed; this relies on build
        // having already checked them non-null.
        return RequestConfig.custom()
                .setConnectTimeout(connectTimeout)
                .setSocketTimeout(socketTimeout)
                .setConnectionRequestTimeout(connectionRequestTimeout)
                .build();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("uri", uri)
                .append("connectTimeout", connectTimeout)
                .append("socketTimeout", socketTimeout)
                .append("connectionRequestTimeout", connectionRequestTimeout)
                .append("maxConnections", maxConnections)
                .toString();
    }

    @SuppressWarnings("UnusedDeclaration")
    public static final class Builder {
        /**
         * The instance being filled; build hands back this same object, not a copy.
         */
        private final ConnectionConfig connectionConfig;

        private Builder() {
            connectionConfig = new ConnectionConfig();
        }

        public Builder uri(String uri) {
            connectionConfig.uri = uri;
            return this;
        }

        public Builder connectTimeout(Integer timeout) {
            connectionConfig.connectTimeout = timeout;
            return this;
        }

        public Builder connectTimeoutInSec(Integer timeoutInSec) {
            // Converts seconds to milliseconds, e.g. 30 becomes 30000; the argument is unboxed, so
            // it must not be null.
            connectionConfig.connectTimeout = timeoutInSec * 1000;
            return this;
        }

        public Builder socketTimeout(Integer timeout) {
            connectionConfig.socketTimeout = timeout;
            return this;
        }

        public Builder socketTimeoutInSec(Integer timeoutInSec) {
            connectionConfig.socketTimeout = timeoutInSec * 1000;
            return this;
        }

        public Builder connectionRequestTimeout(Integer timeout) {
            connectionConfig.connectionRequestTimeout = timeout;
            return this;
        }

        public Builder connectionRequestTimeoutInSec(Integer timeoutInSec) {
            connectionConfig.connectionRequestTimeout = timeoutInSec * 1000;
            return this;
        }

        public Builder maxConnections(Integer maxConnections) {
            connectionConfig.maxConnections = maxConnections;
            return this;
        }

        public ConnectionConfig build() {
            validate();
            return connectionConfig;
        }

        /**
         * Runs on every build call, so a builder cannot produce an instance that is missing a
         * required setting.
         */
        private void validate() {
            GenericObjectValidator genericObjectValidator = new GenericObjectValidator(connectionConfig);
            try {
                // uri goes through the not-empty check while the remaining fields only need to be
                // non-null.
                genericObjectValidator.validateNotEmpty("uri");
                genericObjectValidator.validateNotNull("connectTimeout");
                genericObjectValidator.validateNotNull("socketTimeout");
                genericObjectValidator.validateNotNull("connectionRequestTimeout");
                genericObjectValidator.validateNotNull("maxConnections");
            } catch (ObjectValidationException ex) {
                // Validation failures reach callers as ConfigException, keeping the validator's
                // message and cause.
                throw new ConfigException(ex.getMessage(), ex);
            }
        }

    }

}
