/*
 * Base for retrieve operations that holds the shared response handling. It expects an octet-stream
 * body of protocol version V2 and returns the still-open HTTP response wrapped as a stream,
 * together with the file name taken from Content-Disposition. responseExtractor is final, so
 * subclasses supply only request building and validation.
 */
package com.ralvetix.archiving.retrieve.client;

import com.ralvetix.archiving.client.internal.ClientContext;
import com.ralvetix.archiving.client.internal.ContentDispositionHttpHeader;
import com.ralvetix.archiving.client.internal.MimeType;
import com.ralvetix.archiving.client.internal.ProtocolVersion;
import com.ralvetix.archiving.client.internal.SasOperation;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.http.client.methods.CloseableHttpResponse;

@Deprecated
abstract class FileRetrieveOperation<T> extends SasOperation<T, FileRetrieveResponse> {
  FileRetrieveOperation(ClientContext clientContext) {
    super(clientContext);
  }

  @Override
  protected final ResponseExtractor responseExtractor() {
    return new LocalResponseExtractor();
  }

  private class LocalResponseExtractor extends ResponseExtractor {
    @Override
    protected FileRetrieveResponse extract(T request, CloseableHttpResponse httpResponse)
      throws IOException {
      // The HTTP response is not closed in this method; the caller owns the returned stream, and
      // closing it consumes any unread body and then closes the response.
      return new FileRetrieveResponse(new HttpResponseInputStreamWrapper(httpResponse),
        new ContentDispositionHttpHeader().optionalFileName(httpResponse));
    }

    @Override
    protected List<MimeType> expectedMimeTypes() {
      return Arrays.asList(MimeType.applicationOctetStream(ProtocolVersion.V2));
    }
  }
}
