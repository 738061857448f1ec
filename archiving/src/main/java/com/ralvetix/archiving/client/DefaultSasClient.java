/*
 * Implements SasApi by building one shared ClientContext and running a new operation object for
 * each call. The constructor wires the connection settings, a pooled HTTPS client, a Gson
 * serializer and a set of exception translators into that context. Each API method picks the
 * operation class that matches the request type and calls execute on it. The translators map the
 * internal exception types of the client.internal package to the public types of this package with
 * the same simple names.
 */
package com.ralvetix.archiving.client;

import com.ralvetix.archiving.api.ArchiveFileAndReturnObjectIdResponse;
import com.ralvetix.archiving.api.ArchiveFileRequest;
import com.ralvetix.archiving.api.DeleteFileIdentifiedByNameVersionRequest;
import com.ralvetix.archiving.api.DeleteFileIdentifiedByObjectIdRequest;
import com.ralvetix.archiving.api.GetMetaDataForFileIdentifiedByNameVersionRequest;
import com.ralvetix.archiving.api.GetMetaDataForFileIdentifiedByObjectIdRequest;
import com.ralvetix.archiving.api.GetMetaDataForFileResponse;
import com.ralvetix.archiving.api.ListFilesByDatesRequest;
import com.ralvetix.archiving.api.ListFilesBySasCustomMetaDataRequest;
import com.ralvetix.archiving.api.ListFilesResponse;
import com.ralvetix.archiving.api.RetrieveFileContentIdentifiedByNameVersionRequest;
import com.ralvetix.archiving.api.RetrieveFileContentIdentifiedByObjectIdRequest;
import com.ralvetix.archiving.api.RetrieveFileContentResponse;
import com.ralvetix.archiving.api.SasApi;
import com.ralvetix.archiving.api.SasApiException;
import com.ralvetix.archiving.api.SetSasMetaDataForFileIdentifiedByNameVersionRequest;
import com.ralvetix.archiving.api.SetSasMetaDataForFileIdentifiedByObjectIdRequest;
import com.ralvetix.archiving.client.config.ClientConfig;
import com.ralvetix.archiving.client.internal.ClientContext;
import com.ralvetix.archiving.client.internal.ExceptionTranslator;
import com.ralvetix.archiving.client.internal.ExceptionTranslators;
import com.ralvetix.archiving.client.internal.serialization.gson.GsonJsonSerializer;

import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContexts;

/**
 * Holds no state besides clientContext, which every method hands to the operations it creates.
 */
public final class DefaultSasClient implements SasApi {

    /**
     * Shared by every operation this client creates, including the HTTP client and its connection
     * pool.
     */
    private final ClientContext clientContext;
    
    
    public DefaultSasClient(final ClientConfig config) {
        // Built once, with the translators assembled here, so every operation sees the same
        // mapping.
        clientContext = new ClientContext(config.getConnectionConfig(), 
                newHttpClient(config), 
                new GsonJsonSerializer(),
                new InternalExceptionToApiExceptionTranslatorsBuilder().build());
    }
    
    
    /**
     * Builds the Apache HttpClient with a connection pool sized from the connection config and
     * HTTPS sockets from the factory below.
     */
    private CloseableHttpClient newHttpClient(final ClientConfig clientConfig) {
        
        // TLS uses the default SSL context and default hostname verification, so the server's
        // certificate must chain to a trusted root and match the host name.
        SSLConnectionSocketFactory sslConnectionSocketFactory = 
                new SSLConnectionSocketFactory(SSLContexts.createDefault(), new DefaultHostnameVerifier());
        
        // The per-route and total limits get the same maxConnections value, so a single server may
        // use the whole pool; with a value of 10, that means up to 10 connections to one host and
        // 10 overall.
        return HttpClients.custom()
                .setMaxConnPerRoute(clientConfig.getConnectionConfig().getMaxConnections())
                .setMaxConnTotal(clientConfig.getConnectionConfig().getMaxConnections())
                .setSSLSocketFactory(sslConnectionSocketFactory)
                .build();
    }
    

    @Override
    public RetrieveFileContentResponse retrieveFileContent(RetrieveFileContentIdentifiedByNameVersionRequest request) {
        // Each call builds a new, short-lived operation; only clientContext is shared between
        // calls.
        return new RetrieveFileContentIdentifiedByNameVersionOperation(clientContext).execute(request);
    }

    
    @Override
    public RetrieveFileContentResponse retrieveFileContent(RetrieveFileContentIdentifiedByObjectIdRequest request) {
        // Overload resolution picks the object-id variant from the static type of the request
        // argument.
        return new RetrieveFileContentIdentifiedByObjectIdOperation(clientContext).execute(request);
    }
    
    
    @Override
    public void setSasMetaDataForFile(SetSasMetaDataForFileIdentifiedByNameVersionRequest request) throws SasApiException {
        // Returns nothing; any value execute yields is not used.
        new SetSasMetaDataForFileIdentifiedByNameVersionOperation(clientContext).execute(request);
    }
    
    
    @Override
    public void setSasMetaDataForFile(SetSasMetaDataForFileIdentifiedByObjectIdRequest request) throws SasApiException {
        // Object-id counterpart of the method above.
        new SetSasMetaDataForFileIdentifiedByObjectIdOperation(clientContext).execute(request);
    }
    

    @Override
    public ListFilesResponse listFiles(final ListFilesBySasCustomMetaDataRequest request) {
        return new ListFilesBySasCustomMetaDataOperation(clientContext).execute(request);
    }
    

    @Override
    public ListFilesResponse listFiles(final ListFilesByDatesRequest request) {
        // Date-range listing, with the same result type as the metadata listing above.
        return new ListFilesByDatesOperation(clientContext).execute(request);
    }
    

    @Override
    public void deleteFile(final DeleteFileIdentifiedByNameVersionRequest request) {
        // Delete by name and version; the operation puts fileName and version into the URI path.
        new DeleteFileIdentifiedByNameVersionOperation(clientContext).execute(request);
    }

    
    @Override
    public void deleteFile(final DeleteFileIdentifiedByObjectIdRequest request) {
        // Delete by object id; the operation adds userId to the URI only when the request carries
        // one.
        new DeleteFileIdentifiedByObjectIdOperation(clientContext).execute(request);
    }
    

    @Override
    public GetMetaDataForFileResponse getMetaDataForFile(final GetMetaDataForFileIdentifiedByNameVersionRequest request) {
        // Both metadata overloads return GetMetaDataForFileResponse and differ only in how the
        // file is identified.
        return new GetMetaDataForFileIdentifiedByNameVersionOperation(clientContext).execute(request);
    }
    
    
    @Override
    public GetMetaDataForFileResponse getMetaDataForFile(final GetMetaDataForFileIdentifiedByObjectIdRequest request) {
        return new GetMetaDataForFileIdentifiedByObjectIdOperation(clientContext).execute(request);
    }
    

    @Override
    public void archiveFile(final ArchiveFileRequest request) throws SasApiException {
        // A one-way archive that sends the bypass header as false and reads no response body.
        new ArchiveFileOperationWithDbHit(clientContext).execute(request);
    }
    

    @Override
    public ArchiveFileAndReturnObjectIdResponse archiveFileAndReturnObjectId(final ArchiveFileRequest request)
            throws SasApiException {
        // Sends the bypass header as true and returns the parsed JSON response.
        return new ArchiveFileOperationWithDbBypassSupport(clientContext).execute(request);
    }


    private static class InternalExceptionToApiExceptionTranslatorsBuilder {

        /**
         * Registers four translators, one per internal exception type, each reporting its source
         * class through getSupportedSourceClass.
         */
        private ExceptionTranslators build() {
            return new ExceptionTranslators.Builder()
                    .add(serverValidationExceptionTranslator())
                    .add(serverExceptionTranslator())
                    .add(unexpectedResponseExceptionTranslator())
                    .add(communicationExceptionTranslator())
                    .build();
        }


        /**
         * Fully qualified names are needed because the internal and the public
         * CommunicationException share a simple name and this file imports neither.
         */
        private ExceptionTranslator<com.ralvetix.archiving.client.internal.CommunicationException,
                    com.ralvetix.archiving.client.CommunicationException>
                communicationExceptionTranslator() {

            return new ExceptionTranslator<com.ralvetix.archiving.client.internal.CommunicationException,
                    com.ralvetix.archiving.client.CommunicationException>() {
                
                @Override
                public com.ralvetix.archiving.client.CommunicationException
                        translate(final com.ralvetix.archiving.client.internal.CommunicationException source) {

                    // The message is copied and the internal exception is kept as the cause, so
                    // its stack trace stays reachable from the public one.
                    return new com.ralvetix.archiving.client.CommunicationException(source.getMessage(), 
                            source); // we may want not to show the source as is is an internal communication exception
                }


                @Override
                public Class<com.ralvetix.archiving.client.internal.CommunicationException>
                getSupportedSourceClass() {

                    // The reported class is the internal type, matching the translate parameter.
                    return com.ralvetix.archiving.client.internal.CommunicationException.class;
                }
            };
        }


        private ExceptionTranslator<com.ralvetix.archiving.client.internal.UnexpectedResponseException,
                    com.ralvetix.archiving.client.UnexpectedResponseException> unexpectedResponseExceptionTranslator() {
            
            return new ExceptionTranslator<com.ralvetix.archiving.client.internal.UnexpectedResponseException,
                    com.ralvetix.archiving.client.UnexpectedResponseException>() {
                
                @Override
                public com.ralvetix.archiving.client.UnexpectedResponseException
                        translate(final com.ralvetix.archiving.client.internal.UnexpectedResponseException source) {
                    
                    // Same pattern as for communication errors: the message is copied and the
                    // internal exception is kept as the cause.
                    return new com.ralvetix.archiving.client.UnexpectedResponseException(source.getMessage(), 
                            source); // we may want not to show the source as is is an internal protocol exception
                }

                @Override
                public Class<com.ralvetix.archiving.client.internal.UnexpectedResponseException>
                getSupportedSourceClass() {
                    
                    return com.ralvetix.archiving.client.internal.UnexpectedResponseException.class;
                }
            };
        }
        

        private ExceptionTranslator<com.ralvetix.archiving.client.internal.ServerException,
                    com.ralvetix.archiving.client.ServerException> serverExceptionTranslator() {
            
            return new ExceptionTranslator<com.ralvetix.archiving.client.internal.ServerException,
                    com.ralvetix.archiving.client.ServerException>() {
                
                @Override
                public com.ralvetix.archiving.client.ServerException
                        translate(final com.ralvetix.archiving.client.internal.ServerException source) {
                    
                    // The public ServerException is built from the whole internal exception, not
                    // just its message; that constructor decides what it copies.
                    return new com.ralvetix.archiving.client.ServerException(source);
                }

                @Override
                public Class<com.ralvetix.archiving.client.internal.ServerException> getSupportedSourceClass() {
                    return com.ralvetix.archiving.client.internal.ServerException.class;
                }
            };
        }
       
        
        private ExceptionTranslator<com.ralvetix.archiving.client.internal.ServerValidationException,
                    com.ralvetix.archiving.client.ServerValidationException> serverValidationExceptionTranslator() {
            
            return new ExceptionTranslator<com.ralvetix.archiving.client.internal.ServerValidationException,
                    com.ralvetix.archiving.client.ServerValidationException>() {
                
                @Override
                public com.ralvetix.archiving.client.ServerValidationException
                        translate(final com.ralvetix.archiving.client.internal.ServerValidationException source) {
                    
                    // Same wrapping as for server errors, for the validation variant.
                    return new com.ralvetix.archiving.client.ServerValidationException(source);
                }

                @Override
                public Class<com.ralvetix.archiving.client.internal.ServerValidationException>
                getSupportedSourceClass() {
                    
                    return com.ralvetix.archiving.client.internal.ServerValidationException.class;
                }
            };
        }
    }
}
