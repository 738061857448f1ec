package com.ralvetix.archiving.retrieve.client;

import com.ralvetix.archiving.client.config.ConnectionConfig;

/**
 * Builder for {@link FileRetrievingClientConfig}. Since the configuration class
 * has only one property, there is only one method {@link #withConnectionConfig}
 * here to set it.
 */
@Deprecated
public class FileRetrievingClientConfigBuilder {
  private ConnectionConfig connectionConfig;

  private FileRetrievingClientConfigBuilder() {}

  public static FileRetrievingClientConfigBuilder create() {
    return new FileRetrievingClientConfigBuilder();
  }

  public FileRetrievingClientConfigBuilder withConnectionConfig(ConnectionConfig connectionConfig) {
    this.connectionConfig = connectionConfig;
    return this;
  }

  /**
   * Each build returns a new instance. A null connectionConfig is not rejected here and fails
   * later when the client is constructed.
   */
  public FileRetrievingClientConfig build() {
    FileRetrievingClientConfig fileRetrievingClientConfig = new FileRetrievingClientConfig();
    fileRetrievingClientConfig.connectionConfig = connectionConfig;
    return fileRetrievingClientConfig;
  }
}
