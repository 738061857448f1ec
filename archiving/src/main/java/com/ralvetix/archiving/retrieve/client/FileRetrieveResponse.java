package com.ralvetix.archiving.retrieve.client;

import java.io.InputStream;

/**
 * Holds the retrieved file content as an input stream and the file name
 * returned from the server.
 */
@Deprecated
public class FileRetrieveResponse {
  private final InputStream fileContent;

  private final Long fileSize;

  private final String fileName;

  FileRetrieveResponse(InputStream fileContent, String fileName) {
    this.fileContent = fileContent;
    // The size is never set. The getter exists only so old callers keep compiling.
    this.fileSize = null;
    this.fileName = fileName;
  }

  /**
   * The caller must close this stream. Until it is closed, the pooled HTTP connection stays in
   * use.
   */
  public InputStream getFileContent() {
    return fileContent;
  }

  /**
   * Returns always null, left for compatibility.
   */
  @Deprecated
  public Long getFileSize() {
    return fileSize;
  }

  public String getFileName() {
    return fileName;
  }
}
