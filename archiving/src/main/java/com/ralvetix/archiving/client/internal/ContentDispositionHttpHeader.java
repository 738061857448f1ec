/*
 * Reads the Content-Disposition response header and pulls a file name out of its value.
 */
package com.ralvetix.archiving.client.internal;

import com.ralvetix.archiving.api.ForInternalUseOnly;

import java.io.UnsupportedEncodingException;

import javax.mail.internet.MimeUtility;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;

@ForInternalUseOnly
public final class ContentDispositionHttpHeader extends StringHttpHeader {
  @Override
  public String headerName() {
    return "Content-Disposition";
  }

  /**
   * Returns null when optionalValue yields null. Otherwise it MIME-decodes the value, removes a
   * leading attachment; filename=" prefix and then a trailing quote. Example: attachment;
   * filename="report.pdf" yields report.pdf. A value without that prefix is kept whole except for
   * a final quote.
   */
  public String optionalFileName(HttpResponse httpResponse) {
    String value = optionalValue(httpResponse);
    if (value == null) {
      return null;
    }

    String decodedHeaderValue = null;
    try {
      decodedHeaderValue = MimeUtility.decodeText(value);
    } catch (UnsupportedEncodingException e) {
      throw new FileNameReadingException("Cannot read file name", e);
    }
    return StringUtils.removeEnd(StringUtils.removeStart(decodedHeaderValue, "attachment; filename=\""), "\"");
  }

  private static final class FileNameReadingException extends RuntimeException {
    private FileNameReadingException(String message, Throwable cause) {
      super(message, cause);
    }
  }
}
