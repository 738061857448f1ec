package com.ralvetix.archiving.retrieve.api;

import com.ralvetix.archiving.api.NameVersionFileIdentifier;

/**
 * Identifies the file to retrieve by its file name and version.
 *
 * @deprecated
 */
@Deprecated
public class FileIdentifier extends NameVersionFileIdentifier {

  /**
   * Only forwards to NameVersionFileIdentifier and adds no state or checks.
   */
  public FileIdentifier(String fileName, String version) {
    super(fileName, version);
  }
}
