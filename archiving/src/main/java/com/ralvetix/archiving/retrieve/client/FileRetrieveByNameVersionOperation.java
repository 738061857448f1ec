/*
 * Retrieval operation for a FileRetrieveRequest. It supplies a GET request builder whose URI is
 * the FILE path followed by the file name and version plus a compressionType query parameter. It
 * also supplies a validator that checks the FileIdentifier, and it rethrows any validation failure
 * as a ClientValidationException.
 */
package com.ralvetix.archiving.retrieve.client;

import com.ralvetix.archiving.client.internal.ClientContext;
import com.ralvetix.archiving.client.internal.MimeType;
import com.ralvetix.archiving.client.internal.ProtocolVersion;
import com.ralvetix.archiving.client.internal.UriBuilder;
import com.ralvetix.archiving.retrieve.api.FileIdentifierValidationException;
import com.ralvetix.archiving.retrieve.api.FileIdentifierValidator;
import com.ralvetix.archiving.retrieve.api.FileRetrieveRequest;
import com.ralvetix.archiving.retrieve.api.Resources;

import java.util.Arrays;
import java.util.List;

@Deprecated
class FileRetrieveByNameVersionOperation extends FileRetrieveOperation<FileRetrieveRequest> {
  FileRetrieveByNameVersionOperation(ClientContext clientContext) {
    super(clientContext);
  }

  @Override
  protected HttpRequestBuilder httpRequestBuilder() {
    return new LocalHttpRequestBuilder();
  }

  private class LocalHttpRequestBuilder extends GetHttpRequestBuilder {
    @Override
    public String relativeUri(FileRetrieveRequest request) {
      // Path elements come in the order FILE, then file name, then version; e.g. name "report",
      // version "3" and no compression given yield those three elements with compressionType=NONE.
      // The name call cannot meet null here, since FileRetrieveRequest replaces a null compression
      // type with NONE.
      return UriBuilder.create().pathElement(Resources.FILE)
        .pathElement(request.getFileIdentifier().getFileName()).pathElement(request.getFileIdentifier().getVersion())
        .parameter("compressionType", request.getCompressionType().name()).toString();
    }

    @Override
    public final List<MimeType> acceptedMimeTypes() {
      return Arrays.asList(MimeType.applicationOctetStream(ProtocolVersion.V2));
    }
  }

  @Override
  protected RequestValidator requestValidator() {
    return new LocalRequestValidator();
  }

  private class LocalRequestValidator extends RequestValidator {
    @Override
    protected void validate(FileRetrieveRequest request) {
      try {
        new FileIdentifierValidator(request.getFileIdentifier()).validate();
      } catch (FileIdentifierValidationException e) {
        // The validator message, such as "fileName : may not be empty", becomes the reason of the
        // client exception, and the original exception stays as its cause.
        throw new ClientValidationException(e.getMessage(), e);
      }

    }
  }
}
