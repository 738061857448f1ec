/*
 * Models a MIME type as a type, a subtype and an ordered list of parameter strings, rendered once
 * as type/subtype;p1;p2. The factories build the JSON, octet-stream, plain-text and vendor types
 * used in content negotiation. They add a utf-8 charset and protocol-version parameters, and q
 * weights for the v3 and v4 vendor types. Equality and hashing use only the rendered string.
 * matches tests a type against an expected one.
 */
package com.ralvetix.archiving.client.internal;

import com.ralvetix.archiving.api.ForInternalUseOnly;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.http.entity.ContentType;

@ForInternalUseOnly
public final class MimeType {
  /**
   * Appended as charset=utf-8 by the JSON, plain-text and vendor JSON factories.
   */
  private static final String DEFAULT_CHARSET = "utf-8";
  private static final MimeType WILDCARD = new MimeType("*", "*", Collections.<String>emptyList());

  private final String value;
  private final String type;
  private final String subType;
  private final List<String> parameters;

  public MimeType(String type, String subType, List<String> parameters) {
    this.type = type;
    this.subType = subType;
    // The given list is copied, so later changes to the caller's list do not reach this instance.
    this.parameters = new ArrayList<>();
    this.parameters.addAll(parameters);

    // The string form is built once here; because every field is final, it never goes stale.
    StringBuilder valueBuilder = new StringBuilder();
    valueBuilder.append(type);
    valueBuilder.append("/");
    valueBuilder.append(subType);
    for (String parameter : parameters) {
      addParameter(valueBuilder, parameter);
    }
    this.value = valueBuilder.toString();
  }

  /**
   * Produces e.g. "application/json;charset=utf-8;vnd.com.ralvetix.archiving.v1.0" for V1.
   */
  public static MimeType applicationJson(ProtocolVersion... protocolVersions) {
    // The charset comes first and the version parameters follow in argument order. That order is
    // part of the rendered value and therefore of equality.
    List<String> parameters = new ArrayList<>();
    parameters.add(createCharsetParameter());
    parameters.addAll(protocolVersionsToParameters(protocolVersions));

    return new MimeType("application", "json", parameters);
  }

  public static MimeType wildcard() {
    return WILDCARD;
  }

  /**
   * There is no charset parameter: with V2 this renders
   * application/octet-stream;vnd.com.ralvetix.archiving.v2.0, and with no versions just
   * application/octet-stream.
   */
  public static MimeType applicationOctetStream(ProtocolVersion... protocolVersions) {
    return new MimeType("application", "octet-stream", protocolVersionsToParameters(protocolVersions));
  }

  public static MimeType textPlain(ProtocolVersion... protocolVersions) {
    List<String> parameters = new ArrayList<>();
    parameters.add(createCharsetParameter());
    parameters.addAll(protocolVersionsToParameters(protocolVersions));

    return new MimeType("text", "plain", parameters);
  }

  public static MimeType applicationArchivingOctetStreamV3() {
    // In an Accept header, q=0.5 ranks this v3 type below the v4 type with q=1.0.
    return new MimeType("application", "vnd.com.ralvetix.archiving-v3.0+octet-stream", Arrays.asList("q=0.5"));
  }

  public static MimeType applicationArchivingOctetStreamV4() {
    return new MimeType("application", "vnd.com.ralvetix.archiving-v4.0+octet-stream", Arrays.asList("q=1.0"));
  }

  public static MimeType applicationArchivingJsonV3() {
    return new MimeType("application", "vnd.com.ralvetix.archiving-v3.0+json", Arrays.asList(createCharsetParameter(), "q=0.5"));
  }

  public static MimeType applicationArchivingJsonV4() {
    return new MimeType("application", "vnd.com.ralvetix.archiving-v4.0+json", Arrays.asList(createCharsetParameter(), "q=1.0"));
  }

  /**
   * Only the type and subtype are kept; charset and other parameters are dropped, and a null
   * content type becomes the wildcard. A MIME string with no slash makes index 1 out of bounds and
   * throws.
   */
  public static MimeType fromContentType(ContentType contentType) {
    if (contentType == null) {
      return wildcard();
    } else {
      String[] splitMimeType = contentType.getMimeType().split("/");
      String type = splitMimeType[0];
      String subType = splitMimeType[1];

      return new MimeType(type, subType, Collections.<String>emptyList());
    }
  }

  /**
   * One parameter is added per version, in the order given; an empty array gives an empty list.
   */
  private static List<String> protocolVersionsToParameters(ProtocolVersion[] protocolVersions) {
    List<String> parameters = new ArrayList<>();
    for (ProtocolVersion protocolVersion : protocolVersions) {
      parameters.add(protocolVersion.mimeTypeParam);
    }
    return parameters;
  }

  private static String createCharsetParameter() {
    return String.format("charset=%s", DEFAULT_CHARSET);
  }

  private void addParameter(StringBuilder valueBuilder, String parameter) {
    valueBuilder.append(";");
    valueBuilder.append(parameter);
  }

  @Override
  public String toString() {
    return value;
  }

  /**
   * Drops every parameter that begins with the prefix and returns a new instance, leaving this one
   * unchanged. For example, passing q= turns
   * application/vnd.com.ralvetix.archiving-v4.0+json;charset=utf-8;q=1.0 into the same type with
   * only charset=utf-8.
   */
  public MimeType removeParameterStartingWith(String value) {
    List<String> filteredParameters = new ArrayList<>();
    for (String parameter : parameters) {
      if (!parameter.startsWith(value)) {
        filteredParameters.add(parameter);
      }
    }

    return new MimeType(type, subType, filteredParameters);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (obj == this) {
      return true;
    }
    if (obj.getClass() != getClass()) {
      return false;
    }
    MimeType rhs = (MimeType) obj;
    // Only the rendered value is compared, so the same parameters in a different order make two
    // instances unequal.
    return new EqualsBuilder()
        .append(value, rhs.value)
        .isEquals();
  }

  @Override
  public int hashCode() {
    return new HashCodeBuilder()
      .append(value)
      .toHashCode();
  }

  /**
   * Not symmetric: the argument is the expected type. A wildcard argument matches anything.
   * Otherwise the types must be equal and this subtype must end with the argument's subtype;
   * parameters are ignored. So application/vnd.com.ralvetix.archiving-v4.0+json matches
   * application/json, but the reverse does not hold.
   */
  public boolean matches(MimeType mimeType) {
    return mimeType.equals(WILDCARD) ||
        mimeType.type.equals(type) && subType.endsWith(mimeType.subType);
  }
}
