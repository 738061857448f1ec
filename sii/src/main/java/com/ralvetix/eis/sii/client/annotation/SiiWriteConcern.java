/*
 * Runtime class annotation, inherited by subclasses, that gives write-concern settings for a type.
 */
package com.ralvetix.eis.sii.client.annotation;

import com.ralvetix.eis.sii.client.SDKUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target( {ElementType.TYPE})
public @interface SiiWriteConcern
{
  // Only waitForJournalCommit lacks a default; timeout takes its default from an SDKUtil constant.
  int numOfWrites() default 2;
  int timeout() default SDKUtil.DEFAULT_WC_TIMEOUT;
  boolean waitForJournalCommit();
  String tag() default "";

}
