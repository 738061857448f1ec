/*
 * Holds the connection configuration, HTTP client, JSON serializer and exception translators in
 * one object, so operations such as SasOneWayOperation take a single constructor argument. The
 * four fields are final and public and are assigned once in the constructor.
 */
package com.ralvetix.archiving.client.internal;

import com.ralvetix.archiving.api.ForInternalUseOnly;
import com.ralvetix.archiving.client.config.ConnectionConfig;
import com.ralvetix.archiving.client.internal.serialization.JsonSerializer;

import org.apache.http.impl.client.CloseableHttpClient;

@ForInternalUseOnly
public class ClientContext {
  public final ConnectionConfig connectionConfig;
  public final CloseableHttpClient httpClient;
  public final JsonSerializer jsonSerializer;
  public final ExceptionTranslators exceptionTranslators;

  /**
   * Stores the references as given, with no null checks, so a null argument only shows up when a
   * caller uses that field.
   */
  public ClientContext(ConnectionConfig connectionConfig,
                       CloseableHttpClient httpClient,
                       JsonSerializer jsonSerializer,
                       ExceptionTranslators exceptionTranslators) {
    this.connectionConfig = connectionConfig;
    this.httpClient = httpClient;
    this.jsonSerializer = jsonSerializer;
    this.exceptionTranslators = exceptionTranslators;
  }
}
