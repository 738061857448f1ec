/*
 * Parses a required response header into a constant of the enum that a subclass names through
 * enumClass. An unknown value is reported together with the list of allowed values.
 */
package com.ralvetix.archiving.client.internal;

import com.ralvetix.archiving.api.ForInternalUseOnly;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;

@ForInternalUseOnly
public abstract class EnumHttpHeader<T extends Enum<T>> extends HttpHeader {
  /**
   * rawValue already throws when the header or its value is missing. Enum.valueOf needs the exact,
   * case-sensitive constant name, so a header value of active does not match a constant ACTIVE.
   */
  public final T value(HttpResponse httpResponse) {
    String rawValue = rawValue(httpResponse);

    try {
      return Enum.valueOf(enumClass(), rawValue);
    } catch (IllegalArgumentException ex) {
      throw unexpectedResponseException(rawValue);
    }
  }

  private UnexpectedResponseException unexpectedResponseException(String rawValue) {
    return new UnexpectedResponseException(
        String.format("Unexpected '%s' HTTP response header value. Expected one of %s but was '%s'", headerName(), domainAsString(), rawValue)
    );
  }

  /**
   * Quotes each constant's toString and relies on List.toString for the brackets and commas; for
   * constants A and B this gives ['A', 'B'].
   */
  private String domainAsString() {
    T[] enumConstants = enumClass().getEnumConstants();
    List<String> result = new ArrayList<>(enumConstants.length);
    for (T value : enumConstants) {
      result.add(citeValue(value));
    }
    return result.toString();
  }

  private String citeValue(T value) {
    return "'" + value + "'";
  }

  protected abstract Class<T> enumClass();
}
