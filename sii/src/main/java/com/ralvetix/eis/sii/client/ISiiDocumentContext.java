/*
 * Accessor contract for a document's identity and lifecycle data: owner, type, document id,
 * version, partial flag, modified sequence, deletion flag and purge settings.
 */
package com.ralvetix.eis.sii.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Date;

/**
 * Tells Jackson to build a SiiDocumentContext whenever a property typed as this interface is
 * deserialized, since an interface cannot be instantiated.
 */
@JsonDeserialize(as = SiiDocumentContext.class)
public interface ISiiDocumentContext
{
    String getSiiOwnerId();
    void setSiiOwnerId(String siiOwnerId);
    
    String getDocTypeId();
    void setDocTypeId(String docTypeId);
    
    String getDocumentId();
    void setDocumentId(String documentId);
    
    double getVersion();
    void setVersion(double version);
    
    boolean isPartialDocument();
    void setPartialDocument(boolean partialDocument);
    
    long getModifiedSequence();
    void setModifiedSequence(long modifiedSequence);
    
    boolean isDeleted();
    void setDeleted(boolean isDeleted);
    
    Date getPurgeDate();
    void setPurgeDate(Date purgeDate);
    
    SiiDocumentPurgeType getPurgeType();
    void setPurgeType(SiiDocumentPurgeType purgeType);
   
}
