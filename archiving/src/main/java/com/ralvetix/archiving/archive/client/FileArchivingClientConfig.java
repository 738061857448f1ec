/*
 * Holds the connection settings of the archiving client. The builder creates instances and sets
 * the package-private field directly. Equality, hash code and string form all depend only on that
 * one field, so equals and hashCode stay consistent.
 */
package com.ralvetix.archiving.archive.client;

import com.ralvetix.archiving.client.config.ConnectionConfig;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * The configuration of {@link FileArchivingClient}.
 */
@Deprecated
public class FileArchivingClientConfig {
    /**
     * Package-private so the builder can set it and the default client can read it without a
     * setter; it stays null if the builder was never given a config.
     */
    ConnectionConfig connectionConfig;

    FileArchivingClientConfig() {
    }

    public ConnectionConfig getConnectionConfig() {
        return connectionConfig;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        // Requires the exact same class rather than instanceof, so a subclass instance never
        // equals a base instance.
        if (obj.getClass() != getClass()) {
            return false;
        }
        FileArchivingClientConfig rhs = (FileArchivingClientConfig) obj;
        return new EqualsBuilder()
                .append(this.connectionConfig, rhs.connectionConfig)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(connectionConfig)
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("connectionConfig", connectionConfig)
                .toString();
    }
}
