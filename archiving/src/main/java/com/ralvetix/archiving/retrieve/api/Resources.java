/*
 * Holds the path constants that request URIs start from; FILE prefixes retrieval by file name and
 * version.
 */
package com.ralvetix.archiving.retrieve.api;

import com.ralvetix.archiving.api.ForInternalUseOnly;

/**
 * Resource paths of the file-archive API.
 */
@ForInternalUseOnly
@Deprecated
public final class Resources {
  public static final String FILE = "/file";
  
  public static final String FILE_OID = "/file-oid";

  private Resources() {}
}
