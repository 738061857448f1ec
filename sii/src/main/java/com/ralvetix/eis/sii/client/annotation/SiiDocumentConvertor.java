/*
 * Runtime class annotation, inherited by subclasses, that ties a converter class to a named
 * document and two versions.
 */
package com.ralvetix.eis.sii.client.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target( {ElementType.TYPE})
public @interface SiiDocumentConvertor
{
   // None of the three members has a default, so each use must supply all of them.
   public String document();

   public double documentVersion();
   
   public double priorDocumentVersion();
   
}
