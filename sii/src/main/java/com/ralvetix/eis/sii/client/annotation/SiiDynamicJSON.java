/*
 * Memberless method annotation kept at runtime, so code can find it on methods through reflection.
 */
package com.ralvetix.eis.sii.client.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SiiDynamicJSON
{

}
