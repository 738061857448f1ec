/*
 * Implements FileRetrievingClient by building one ClientContext at construction. That context
 * holds the connection config, a pooled Apache HttpClient, a Gson serializer, and translators from
 * internal client exceptions to this package's API exceptions. Each retrieve call creates a fresh
 * FileRetrieveByNameVersionOperation over the shared context, so the HTTP connection pool is
 * reused across calls. The translators map the internal CommunicationException,
 * UnexpectedResponseException, ServerException and ServerValidationException to their public
 * counterparts of the same name.
 */
package com.ralvetix.archiving.retrieve.client;

import com.ralvetix.archiving.client.internal.ClientContext;
import com.ralvetix.archiving.client.internal.ExceptionTranslator;
import com.ralvetix.archiving.client.internal.ExceptionTranslators;
import com.ralvetix.archiving.client.internal.serialization.gson.GsonJsonSerializer;
import com.ralvetix.archiving.retrieve.api.FileRetrieveRequest;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

@Deprecated
class DefaultFileRetrievingClient implements FileRetrievingClient {
  private final ClientContext clientContext;

  DefaultFileRetrievingClient(FileRetrievingClientConfig config) {
    // The config and its ConnectionConfig must be present, because both this line and
    // newHttpClient read them, the latter through getMaxConnections.
    this.clientContext =
      new ClientContext(config.connectionConfig, newHttpClient(config), new GsonJsonSerializer(),
        new InternalExceptionToApiExceptionTranslatorsBuilder().build());
  }

  @Override
  public FileRetrieveResponse retrieve(FileRetrieveRequest fileRetrieveRequest) {
    // A new operation object per call means that no request state lives between calls; only the
    // context, and with it the HTTP client, is shared.
    return new FileRetrieveByNameVersionOperation(clientContext).execute(fileRetrieveRequest);
  }

  /**
   * The same maximum-connections value caps both the per-route and the total pool, e.g. 10 allows
   * at most 10 concurrent connections to the archive host and 10 overall.
   */
  private CloseableHttpClient newHttpClient(FileRetrievingClientConfig config) {
    // using default parameters of HttpClient, except of
    // connection pooling
    return HttpClients.custom().setMaxConnPerRoute(config.getConnectionConfig().getMaxConnections())
      .setMaxConnTotal(config.getConnectionConfig().getMaxConnections()).build();
  }

  private static class InternalExceptionToApiExceptionTranslatorsBuilder {
    /**
     * One translator is registered for each of the four internal exception types; each translator
     * reports its source class through getSupportedSourceClass.
     */
    private ExceptionTranslators build() {
      return new ExceptionTranslators.Builder().add(serverValidationExceptionTranslator())
        .add(serverExceptionTranslator()).add(unexpectedResponseExceptionTranslator())
        .add(communicationExceptionTranslator()).build();
    }

    private ExceptionTranslator<com.ralvetix.archiving.client.internal.CommunicationException, CommunicationException> communicationExceptionTranslator() {
      return new ExceptionTranslator<com.ralvetix.archiving.client.internal.CommunicationException, CommunicationException>() {
        @Override
        public CommunicationException translate(
          com.ralvetix.archiving.client.internal.CommunicationException source) {
          // The internal exception is kept as the cause, so the underlying IO failure and its
          // stack trace stay available to callers.
          return new CommunicationException(source.getMessage(), source);
        }

        @Override
        public Class<com.ralvetix.archiving.client.internal.CommunicationException> getSupportedSourceClass() {
          return com.ralvetix.archiving.client.internal.CommunicationException.class;
        }
      };
    }

    private ExceptionTranslator<com.ralvetix.archiving.client.internal.UnexpectedResponseException, UnexpectedResponseException> unexpectedResponseExceptionTranslator() {
      return new ExceptionTranslator<com.ralvetix.archiving.client.internal.UnexpectedResponseException, UnexpectedResponseException>() {
        @Override
        public UnexpectedResponseException translate(
          com.ralvetix.archiving.client.internal.UnexpectedResponseException source) {
          // Only the message is carried over here; unlike the communication translator, the
          // internal exception is not attached as a cause.
          return new UnexpectedResponseException(source.getMessage());
        }

        @Override
        public Class<com.ralvetix.archiving.client.internal.UnexpectedResponseException> getSupportedSourceClass() {
          return com.ralvetix.archiving.client.internal.UnexpectedResponseException.class;

        }
      };
    }

    private ExceptionTranslator<com.ralvetix.archiving.client.internal.ServerException, ServerException> serverExceptionTranslator() {
      return new ExceptionTranslator<com.ralvetix.archiving.client.internal.ServerException, ServerException>() {
        @Override
        public ServerException translate(com.ralvetix.archiving.client.internal.ServerException source) {
          // The server error fields are copied one to one, so the API exception builds its message
          // from the same code, reason, server message and server name.
          return new ServerException(source.getHttpCode(), source.getReason(), source.getServerMessage(),
            source.getServerName());
        }

        @Override
        public Class<com.ralvetix.archiving.client.internal.ServerException> getSupportedSourceClass() {
          return com.ralvetix.archiving.client.internal.ServerException.class;
        }
      };
    }

    private ExceptionTranslator<com.ralvetix.archiving.client.internal.ServerValidationException, ServerValidationException> serverValidationExceptionTranslator() {
      return new ExceptionTranslator<com.ralvetix.archiving.client.internal.ServerValidationException, ServerValidationException>() {
        @Override
        public ServerValidationException translate(
          com.ralvetix.archiving.client.internal.ServerValidationException source) {
          // The fields are copied as for ServerException; the result is also a ServerException
          // subtype, so callers that catch ServerException receive validation failures too.
          return new ServerValidationException(source.getHttpCode(), source.getReason(), source.getServerMessage(),
            source.getServerName());
        }

        @Override
        public Class<com.ralvetix.archiving.client.internal.ServerValidationException> getSupportedSourceClass() {
          return com.ralvetix.archiving.client.internal.ServerValidationException.class;
        }
      };
    }
  }
}
