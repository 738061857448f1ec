/*
 * Defines the archive request as a one-way SAS operation by plugging a validator and a POST
 * request builder into the inherited operation flow. The validator checks the file metadata and
 * turns a failure into ClientValidationException. The builder targets the /file path and sends a
 * multipart body with the metadata as JSON and the content as a binary stream. It also declares
 * which response media types the client accepts.
 */
package com.ralvetix.archiving.archive.client;

import com.ralvetix.archiving.archive.api.FileInfoValidationException;
import com.ralvetix.archiving.archive.api.FileInfoValidator;
import com.ralvetix.archiving.client.internal.ClientContext;
import com.ralvetix.archiving.client.internal.MimeType;
import com.ralvetix.archiving.client.internal.ProtocolVersion;
import com.ralvetix.archiving.client.internal.SasOneWayOperation;
import com.ralvetix.archiving.client.internal.SasOperation;
import com.ralvetix.archiving.client.internal.UriBuilder;

import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

@Deprecated
class FileArchiveOperation extends SasOneWayOperation<FileArchiveRequest> {
    FileArchiveOperation(ClientContext clientContext) {
        super(clientContext);
    }

    @Override
    protected SasOperation<FileArchiveRequest, Object>.HttpRequestBuilder httpRequestBuilder() {
        return new LocalHttpRequestBuilder();
    }

    @Override
    protected SasOperation<FileArchiveRequest, Object>.RequestValidator requestValidator() {
        return new LocalRequestValidator();
    }

    private class LocalRequestValidator extends SasOperation<FileArchiveRequest, Object>.RequestValidator {
        @Override
        protected void validate(FileArchiveRequest request) {
            try {
                // A validation failure is rethrown as ClientValidationException with the original
                // as cause, so the caller receives this package's exception type.
                new FileInfoValidator(request.fileInfo).validate();
            } catch (FileInfoValidationException e) {
                throw new ClientValidationException(e.getMessage(), e);
            }
        }
    }

    private class LocalHttpRequestBuilder extends SasOperation<FileArchiveRequest, Object>.PostHttpRequestBuilder {
        @Override
        public String relativeUri(FileArchiveRequest request) {
            return UriBuilder
                    .create()
                    .pathElement("/file")
                    .toString();
        }

        @Override
        public HttpEntity httpEntity(FileArchiveRequest request) {
            // The body has two parts: fileInfo as JSON text from the context's serializer, and
            // fileContent from the caller's InputStream, labelled with the file name from the
            // metadata. The stream is read when the entity is written out, not while the entity is
            // built here.
            return MultipartEntityBuilder.create()
                    .addTextBody(
                            "fileInfo",
                            clientContext.jsonSerializer.toJson(request.fileInfo),
                            ContentType.APPLICATION_JSON
                    )
                    .addBinaryBody(
                            "fileContent",
                            request.inputStream,
                            ContentType.APPLICATION_OCTET_STREAM,
                            request.fileInfo.getFileName()
                    )
                    .build();

        }

        @Override
        public List<MimeType> acceptedMimeTypes() {
            // Accepts JSON for protocol V2 and plain text for V1, so the server may answer in
            // either protocol version.
            return Arrays.asList(
                    MimeType.applicationJson(ProtocolVersion.V2),
                    MimeType.textPlain(ProtocolVersion.V1));
        }
    }
}
