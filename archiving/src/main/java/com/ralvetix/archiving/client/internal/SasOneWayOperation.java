/*
 * Base for operations whose response body is never read. The response extractor closes the HTTP
 * response, returns null and declares that any content type is acceptable.
 */
package com.ralvetix.archiving.client.internal;

import com.ralvetix.archiving.api.ForInternalUseOnly;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.http.client.methods.CloseableHttpResponse;

@ForInternalUseOnly
public abstract class SasOneWayOperation<V> extends SasOperation<V, Object> {
  public SasOneWayOperation(ClientContext clientContext) {
    super(clientContext);
  }

  @Override
  protected final SasOperation<V, Object>.ResponseExtractor responseExtractor() {
    return new ResponseExtractor() {
      @Override
      protected Object extract(V request, CloseableHttpResponse httpResponse) throws IOException {
        // The response is closed without reading its body, so every one-way operation's result is
        // null.
        closeResponse(httpResponse);
        return null;
      }

      @Override
      protected List<MimeType> expectedMimeTypes() {
        // When a wildcard is the argument of MimeType.matches, any type matches it.
        return Arrays.asList(MimeType.wildcard());
      }
    };
  }
}
