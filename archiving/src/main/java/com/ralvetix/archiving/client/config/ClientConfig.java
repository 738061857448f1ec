/*
 * Holds the client's settings, currently one ConnectionConfig, and is created only through its
 * nested Builder, whose build call checks that the connection settings were given and turns a
 * validation failure into a ConfigException.
 */
package com.ralvetix.archiving.client.config;

import com.ralvetix.archiving.api.internal.validation.generic.GenericObjectValidator;
import com.ralvetix.archiving.api.internal.validation.generic.ObjectValidationException;

import org.apache.commons.lang3.builder.ToStringBuilder;

public final class ClientConfig {

    private ConnectionConfig connectionConfig;

    //To have access to the static builder method use class name
    private ClientConfig() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public ConnectionConfig getConnectionConfig() {
        return connectionConfig;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("connectionConfig", connectionConfig)
                .toString();
    }

    /**
     * Fills one ClientConfig in place; build returns that same instance rather than a copy, so
     * setters called on the builder afterwards still change it.
     */
    public final static class Builder {
        private final ClientConfig clientConfig;

        private Builder() {
            this.clientConfig = new ClientConfig();
        }

        public Builder connectionConfig(ConnectionConfig connectionConfig) {
            clientConfig.connectionConfig = connectionConfig;
            return this;
        }

        public ClientConfig build() {
            validate();
            return clientConfig;
        }

        private void validate() {
            try {
                // Any ObjectValidationException from the not-null check is rethrown as
                // ConfigException with the same message and the original as cause.
                new GenericObjectValidator(clientConfig).validateNotNull("connectionConfig");
            } catch (ObjectValidationException e) {
                throw new ConfigException(e.getMessage(), e);
            }
        }
    }

}
