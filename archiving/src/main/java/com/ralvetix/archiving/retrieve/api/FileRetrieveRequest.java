package com.ralvetix.archiving.retrieve.api;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 *
 * Represents all parameters needed to retrieve file from archive and optionally
 * convert it to desired compression type.
 *
 * Requires {@link #fileIdentifier} not to be null, it identifies file to be
 * retrieved and optionally {@link #compressionType} indicating conversion.
 *
 * Properties to be set:
 * <ul>
 * <li>required {@link #fileIdentifier} not null</li>
 * <li>optional {@link #compressionType} from {@link CompressionType}</li>
 * </ul>
 */
@Deprecated
public class FileRetrieveRequest {
  /**
   * A null compression type is replaced with this value, so getCompressionType never returns null.
   */
  private static final CompressionType DEFAULT_COMPRESSION_TYPE = CompressionType.NONE;

  private final FileIdentifier fileIdentifier;

  private final CompressionType compressionType;

  /**
   * @param fileIdentifier required and identifies file to be retrieved
   * @param compressionType optional and indicates retrieved file compression,
   *        if null then defaults to {@link #DEFAULT_COMPRESSION_TYPE}
   */
  public FileRetrieveRequest(FileIdentifier fileIdentifier, CompressionType compressionType) {
    // fileIdentifier is not checked here. A null identifier is caught only when the request is
    // validated before it is sent.
    this.fileIdentifier = fileIdentifier;
    if (compressionType == null) {
      this.compressionType = DEFAULT_COMPRESSION_TYPE;
    } else {
      this.compressionType = compressionType;
    }
  }

  public FileRetrieveRequest(FileIdentifier fileIdentifier) {
    this(fileIdentifier, null);
  }

  public FileIdentifier getFileIdentifier() {
    return fileIdentifier;
  }

  public CompressionType getCompressionType() {
    return compressionType;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (obj == this) {
      return true;
    }
    // Exact class comparison, so a subclass instance never equals a base instance, which keeps
    // equals symmetric.
    if (obj.getClass() != getClass()) {
      return false;
    }
    FileRetrieveRequest rhs = (FileRetrieveRequest) obj;
    return new EqualsBuilder().append(fileIdentifier, rhs.fileIdentifier).append(compressionType, rhs.compressionType)
      .isEquals();
  }

  @Override
  public int hashCode() {
    // This uses the same fields as equals, so equal requests hash alike.
    return new HashCodeBuilder().append(fileIdentifier).append(compressionType).toHashCode();
  }

  @Override
  public String toString() {
    return new ToStringBuilder(this).append("fileIdentifier", fileIdentifier)
      .append("compressionType", compressionType).toString();
  }
}
