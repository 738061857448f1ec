/*
 * Base for response-header readers: a subclass names the header, and the two helpers read the
 * first header of that name, either optionally or as a required value.
 */
package com.ralvetix.archiving.client.internal;

import com.ralvetix.archiving.api.ForInternalUseOnly;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

@ForInternalUseOnly
public abstract class HttpHeader {
  protected final String optionalRawValue(HttpResponse httpResponse) {
    // Only the first header with this name is read; any later duplicates are ignored.
    Header header = httpResponse.getFirstHeader(headerName());
    if (header == null) {
      return null;
    } else {
      return header.getValue();
    }
  }

  /**
   * Validation runs before getValue, so a missing header or a null value becomes an
   * UnexpectedResponseException instead of a NullPointerException.
   */
  protected final String rawValue(HttpResponse httpResponse) {
    Header header = httpResponse.getFirstHeader(headerName());
    validateHeader(header);

    return header.getValue();
  }

  /**
   * An empty string passes; only a missing header or a null value is rejected.
   */
  private void validateHeader(Header header) {
    if (header == null) {
      throw new UnexpectedResponseException(
          String.format("'%s' HTTP response header expected but was not found", headerName()));
    }

    String value = header.getValue();
    if (value == null) {
      throw new UnexpectedResponseException(
          String.format("'%s' HTTP response header value expected but was null", headerName()));
    }
  }

  public abstract String headerName();
}
