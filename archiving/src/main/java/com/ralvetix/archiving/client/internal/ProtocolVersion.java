/*
 * Lists the protocol versions and the parameter each one adds to a MIME type, which the MimeType
 * factories append after any charset.
 */
package com.ralvetix.archiving.client.internal;

import com.ralvetix.archiving.api.ForInternalUseOnly;

@ForInternalUseOnly
public enum ProtocolVersion {
  V1("vnd.com.ralvetix.archiving.v1.0"),
  V2("vnd.com.ralvetix.archiving.v2.0");

  public final String mimeTypeParam;

  ProtocolVersion(String mimeTypeParam) {
    this.mimeTypeParam = mimeTypeParam;
  }
}
