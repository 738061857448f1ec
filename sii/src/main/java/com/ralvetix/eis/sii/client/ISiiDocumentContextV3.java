/*
 * Same identity and lifecycle accessors as the original context contract, plus a free-form
 * additional-data map, keyed by string, for values without a dedicated field.
 */
package com.ralvetix.eis.sii.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Date;
import java.util.Map;

/**
 * Jackson deserializes any property typed as this interface into a SiiDocumentContextV3, because
 * the interface itself cannot be instantiated.
 */
@JsonDeserialize(as = SiiDocumentContextV3.class)
public interface ISiiDocumentContextV3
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
    
    /**
     * Values are untyped Objects, so callers must cast them on read.
     */
    Map<String,Object> getAdditionalData();   
    void setAdditionalData(Map<String, Object> additionalData);
}
