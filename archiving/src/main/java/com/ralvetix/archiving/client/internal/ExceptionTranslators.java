/*
 * Picks a translator by an exception's exact runtime class and converts the exception through it,
 * returning unmatched exceptions unchanged. The Builder collects translators keyed by their
 * supported source class, and build hands that map to the new instance.
 */
package com.ralvetix.archiving.client.internal;

import com.ralvetix.archiving.api.ForInternalUseOnly;

import java.util.HashMap;
import java.util.Map;

@ForInternalUseOnly
public class ExceptionTranslators {
  private final Map<Class<? extends RuntimeException>, ExceptionTranslator<? extends RuntimeException, ? extends RuntimeException>> exceptionTranslatorsMap;

  private ExceptionTranslators(Map<Class<? extends RuntimeException>, ExceptionTranslator<? extends RuntimeException, ? extends RuntimeException>> exceptionTranslatorsMap) {
    this.exceptionTranslatorsMap = exceptionTranslatorsMap;
  }

  /**
   * Lookup uses getClass rather than instanceof, so subclasses are not translated: a translator
   * registered for IllegalArgumentException leaves a NumberFormatException as it is. The map is
   * queried twice on each call that has a match.
   */
  public RuntimeException translate(RuntimeException source) {
    if (hasTranslatorFor(source)) {
      return getTranslatorFor(source).translate(source);
    } else {
      return source;
    }
  }

  private boolean hasTranslatorFor(RuntimeException ex) {
    return getTranslatorFor(ex) != null;
  }

  /**
   * The unchecked cast is sound because add keys each translator by its own source class, and the
   * key equals the exception's class.
   */
  private ExceptionTranslator<RuntimeException, RuntimeException> getTranslatorFor(RuntimeException exception) {
    return (ExceptionTranslator<RuntimeException, RuntimeException>) exceptionTranslatorsMap.get(exception.getClass());
  }

  @ForInternalUseOnly
  public static class Builder {
    private final Map<Class<? extends RuntimeException>, ExceptionTranslator<? extends RuntimeException, ? extends RuntimeException>> exceptionTranslatorsMap = new HashMap<>();

    public Builder add(ExceptionTranslator<? extends RuntimeException, ? extends RuntimeException> exceptionTranslator) {
      // A second translator with the same source class replaces the first.
      exceptionTranslatorsMap.put(exceptionTranslator.getSupportedSourceClass(), exceptionTranslator);
      return this;
    }

    public ExceptionTranslators build() {
      // The instance keeps this same map, so translators added later through this builder are
      // visible to it too.
      return new ExceptionTranslators(exceptionTranslatorsMap);
    }
  }
}
