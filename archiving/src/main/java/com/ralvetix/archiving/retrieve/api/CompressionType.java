package com.ralvetix.archiving.retrieve.api;

/**
 * File compression type. For now it can be only NONE and GZIP.
 * 
 * Default:
 * <ul>
 * <li>{@link #NONE} when it is parameter of
 * {@link com.ralvetix.archiving.retrieve.client.FileRetrievingClient#retrieve(FileRetrieveRequest)}</li>
 * </ul>
 */
@Deprecated
public enum CompressionType {
  /**
   * The request builder sends name() of the chosen constant as the compressionType query
   * parameter, so renaming a constant changes what goes over the wire.
   */
  NONE, GZIP
}
