/*
 * Runtime-visible class annotation, inherited by subclasses, that describes how a document type is
 * read, written, stored and purged.
 */
package com.ralvetix.eis.sii.client.annotation;

import com.ralvetix.eis.sii.admin.model.CommitLevel;
import com.ralvetix.eis.sii.admin.model.ReadMode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target( {ElementType.TYPE})
public @interface SiiDocument
{
   /**
    * @return ReadMode, PRIMARY_ONLY by default
    */
   public ReadMode readMode() default ReadMode.PRIMARY_ONLY;
   /**
    * @return CommitLevel used for writes
    */
   public CommitLevel commitLevel();


   // Domain, collection, version and publisher have no defaults, so every annotated class must
   // give them, as it must commitLevel.
   public String domain();
   
   public String collection();
   
   public double version();
   
   // The purge, archive and scan patterns share one six-field default string, and both override
   // flags default to false.
   public String purgeDurationPattern() default "0 0 0 0 0 0";
   
   public boolean allowOverridePurgeDuration() default false;
   
   public String archiveDurationPattern() default "0 0 0 0 0 0";
   
   public boolean allowOverrideArchiveDuration() default false;
   
   public String publisher();
   
   public String purgeScanPattern() default "0 0 0 0 0 0";


}
