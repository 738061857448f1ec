/*
 * Memberless marker annotation for methods, retained at runtime so reflection can see its
 * presence.
 */
package com.ralvetix.eis.sii.client.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@java.lang.annotation.Documented
public @interface SIIRequired {
}
