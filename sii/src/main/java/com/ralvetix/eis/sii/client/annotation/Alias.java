package com.ralvetix.eis.sii.client.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * SII Alias annotation which is used to alias the Document Database key to a shorter name.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@java.lang.annotation.Documented
public @interface Alias {
  /**
   * Shorter name used in place of the property's document key.
   */
  String key();
}
