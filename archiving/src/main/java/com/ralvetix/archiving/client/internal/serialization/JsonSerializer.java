package com.ralvetix.archiving.client.internal.serialization;

import com.ralvetix.archiving.api.ForInternalUseOnly;

/**
 * Writes request bodies as JSON and reads response bodies from JSON.
 */
@ForInternalUseOnly
public interface JsonSerializer {
  /**
   * Reading takes a Class, so a parameterized type such as a List of some element type cannot be
   * named.
   */
  String toJson(Object object);

  <T> T fromJson(String json, Class<T> type);
}
