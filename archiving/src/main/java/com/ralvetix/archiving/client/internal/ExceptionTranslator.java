/*
 * Converts one exception type into a runtime exception; getSupportedSourceClass gives the exact
 * class under which ExceptionTranslators registers the translator.
 */
package com.ralvetix.archiving.client.internal;

import com.ralvetix.archiving.api.ForInternalUseOnly;

@ForInternalUseOnly
public interface ExceptionTranslator<S extends Exception, T extends RuntimeException> {
  T translate(S source);

  Class<S> getSupportedSourceClass();
}
