package com.ralvetix.archiving.retrieve.client;

import com.ralvetix.archiving.client.config.ConnectionConfig;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Configuration container ({@link ConnectionConfig}) for
 * {@link FileRetrievingClient} factory method argument
 * {@link FileRetrievingClients#create(FileRetrievingClientConfig)}.
 * 
 * Use {@link FileRetrievingClientConfigBuilder} for convenient construction of
 * instances of this class.
 */
@Deprecated
public class FileRetrievingClientConfig {
  /**
   * Package-private and mutable, so only the builder in this package fills it. It may be null if
   * withConnectionConfig was never called.
   */
  ConnectionConfig connectionConfig;

  /**
   * Package-private, so outside code has to go through FileRetrievingClientConfigBuilder.
   */
  FileRetrievingClientConfig() {
    // hide constructor, instances must be created only using
    // FileRetrievingClientConfigBuilder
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
    // Exact class comparison keeps equals symmetric with subclasses.
    if (obj.getClass() != getClass()) {
      return false;
    }
    FileRetrievingClientConfig rhs = (FileRetrievingClientConfig) obj;
    return new EqualsBuilder().append(connectionConfig, rhs.connectionConfig).isEquals();
  }

  @Override
  public int hashCode() {
    return new HashCodeBuilder().append(connectionConfig).toHashCode();
  }

  @Override
  public String toString() {
    return new ToStringBuilder(this).append("connectionConfig", connectionConfig).toString();
  }
}
