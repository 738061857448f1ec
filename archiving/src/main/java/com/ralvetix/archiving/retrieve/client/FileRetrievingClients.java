/*
 * Static factory that keeps the default client package-private; each create call builds a new
 * client with its own HTTP connection pool.
 */
package com.ralvetix.archiving.retrieve.client;

/**
 * Factory for {@link FileRetrievingClient} implementations.
 */
@Deprecated
public final class FileRetrievingClients {
  private FileRetrievingClients() {}

  public static FileRetrievingClient create(FileRetrievingClientConfig fileRetrievingClientConfig) {
    return new DefaultFileRetrievingClient(fileRetrievingClientConfig);
  }
}
