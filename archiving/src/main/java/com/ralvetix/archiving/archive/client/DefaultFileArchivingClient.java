/*
 * Implements the archiving client by building one ClientContext at construction and running a new
 * FileArchiveOperation over it for each archive call. The context bundles the connection settings,
 * an Apache HTTP client with pooled connections, a Gson serializer and a set of exception
 * translators. The translators map four internal exception kinds (communication, unexpected
 * response, server and server validation) to this package's public exceptions of the same names,
 * so callers of archive see them as FileArchiveException subclasses.
 */
package com.ralvetix.archiving.archive.client;

import com.ralvetix.archiving.archive.api.FileInfo;
import com.ralvetix.archiving.client.internal.ClientContext;
import com.ralvetix.archiving.client.internal.ExceptionTranslator;
import com.ralvetix.archiving.client.internal.ExceptionTranslators;
import com.ralvetix.archiving.client.internal.serialization.gson.GsonJsonSerializer;

import java.io.InputStream;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

@Deprecated
class DefaultFileArchivingClient implements FileArchivingClient {
    /**
     * Built once and reused by every archive call, so all calls on one client share the same HTTP
     * client and its connection pool.
     */
    private final ClientContext clientContext;

    /**
     * Reads config.connectionConfig directly, so the config must carry a non-null connection
     * config; otherwise newHttpClient fails when it calls getMaxConnections.
     */
    public DefaultFileArchivingClient(FileArchivingClientConfig config) {
        clientContext = new ClientContext(
                config.connectionConfig,
                newHttpClient(config),
                new GsonJsonSerializer(),
                new InternalExceptionToApiExceptionTranslatorsBuilder().build()
        );
    }

    /**
     * Uses the same maximum for both limits, e.g. with 10 the pool holds at most 10 connections in
     * total and at most 10 to any single route.
     */
    private CloseableHttpClient newHttpClient(FileArchivingClientConfig config) {
        return HttpClients.custom()
                .setMaxConnPerRoute(config.getConnectionConfig().getMaxConnections())
                .setMaxConnTotal(config.getConnectionConfig().getMaxConnections())
                .build();
    }

    @Override
    public void archive(FileInfo fileInfo, InputStream inputStream) {
        // Each call builds a fresh operation over the shared context; the operation supplies its
        // validator and request builder, and the inherited execute method drives them.
        new FileArchiveOperation(clientContext)
                .execute(new FileArchiveRequest(fileInfo, inputStream));
    }

    /**
     * Assembles the translators stored in the context; each one names the internal exception class
     * it handles through getSupportedSourceClass and builds the matching public exception in
     * translate.
     */
    private static class InternalExceptionToApiExceptionTranslatorsBuilder {

        private ExceptionTranslators build() {
            return new ExceptionTranslators.Builder()
                    .add(serverValidationExceptionTranslator())
                    .add(serverExceptionTranslator())
                    .add(unexpectedResponseExceptionTranslator())
                    .add(communicationExceptionTranslator())
                    .build();
        }

        @SuppressWarnings("deprecation")
        private ExceptionTranslator<
                                com.ralvetix.archiving.client.internal.CommunicationException,
                                CommunicationException> communicationExceptionTranslator() {
            return new ExceptionTranslator<com.ralvetix.archiving.client.internal.CommunicationException, CommunicationException>() {
                @Override
                public CommunicationException translate(com.ralvetix.archiving.client.internal.CommunicationException source) {
                    // Keeps the internal exception as the cause, so its stack trace stays
                    // reachable from the public one.
                    return new CommunicationException(source.getMessage(), source);
                }

                @Override
                public Class<com.ralvetix.archiving.client.internal.CommunicationException> getSupportedSourceClass() {
                    return com.ralvetix.archiving.client.internal.CommunicationException.class;
                }
            };
        }

        @SuppressWarnings("deprecation")
        private ExceptionTranslator<
                                com.ralvetix.archiving.client.internal.UnexpectedResponseException,
                                UnexpectedResponseException> unexpectedResponseExceptionTranslator() {
            return new ExceptionTranslator<com.ralvetix.archiving.client.internal.UnexpectedResponseException, UnexpectedResponseException>() {
                @Override
                public UnexpectedResponseException translate(com.ralvetix.archiving.client.internal.UnexpectedResponseException source) {
                    // Only the message is carried over; unlike the communication translator, the
                    // internal exception is not attached as a cause.
                    return new UnexpectedResponseException(source.getMessage());
                }

                @Override
                public Class<com.ralvetix.archiving.client.internal.UnexpectedResponseException> getSupportedSourceClass() {
                    return com.ralvetix.archiving.client.internal.UnexpectedResponseException.class;
                }
            };
        }

        @SuppressWarnings("deprecation")
        private ExceptionTranslator<com.ralvetix.archiving.client.internal.ServerException, ServerException> serverExceptionTranslator() {
            return new ExceptionTranslator<com.ralvetix.archiving.client.internal.ServerException, ServerException>() {
                @Override
                public ServerException translate(com.ralvetix.archiving.client.internal.ServerException source) {
                    // Copies code, reason, server message and server name field by field, so the
                    // public exception rebuilds its own message from them through
                    // ServerException's message builder.
                    return new ServerException(source.getHttpCode(), source.getReason(),
                            source.getServerMessage(), source.getServerName());
                }

                @Override
                public Class<com.ralvetix.archiving.client.internal.ServerException> getSupportedSourceClass() {
                    return com.ralvetix.archiving.client.internal.ServerException.class;
                }
            };
        }

        @SuppressWarnings("deprecation")
        private ExceptionTranslator<
                                com.ralvetix.archiving.client.internal.ServerValidationException,
                                ServerValidationException> serverValidationExceptionTranslator() {
            return new ExceptionTranslator<
                    com.ralvetix.archiving.client.internal.ServerValidationException,
                    ServerValidationException>() {
                @Override
                public ServerValidationException translate(com.ralvetix.archiving.client.internal.ServerValidationException source) {
                    // Same field-by-field copy as the server translator, producing the
                    // 4xx-specific subclass instead.
                    return new ServerValidationException(source.getHttpCode(), source.getReason(),
                            source.getServerMessage(), source.getServerName());
                }

                @Override
                public Class<com.ralvetix.archiving.client.internal.ServerValidationException> getSupportedSourceClass() {
                    return com.ralvetix.archiving.client.internal.ServerValidationException.class;
                }
            };
        }
    }

}
