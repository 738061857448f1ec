package com.ralvetix.eis.logsvc.aspect.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * For methods marked with this annotation <code>LogUtils.push()</code>
 * and <code>LogUtils.pop()</code> operations are autmoatically called around
 * the execution of the method.
 * </p>
 * <p>
 * Methods execuated within the scope of this aspect 'inherit' the logging 
 * context from the calling method but any modificaiton are kept local to the
 * method and not propogated to the method caller.
 * </p>
 * 
 * @see com.ralvetix.eis.logsvc.model.LogContext
 * @see com.ralvetix.eis.logsvc.utils.LogUtils
 * @see com.ralvetix.eis.logsvc.aspect.LoggableAnnotationAspect
 */
@Target({ ElementType.CONSTRUCTOR, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Loggable { }
