package com.ralvetix.eis.encryption.utils.dao;

import com.ralvetix.eis.encryption.utils.EncryptionCoreException;
import com.ralvetix.eis.sii.ext.artifact.mss.document.EncryptionDocument;
import com.ralvetix.eis.sii.ext.artifact.mss.document.StrategyDocument;
import com.ralvetix.eis.sii.ext.artifact.mss.document.StrategyOrder;
import com.ralvetix.eis.sii.rest.exception.SIIRestClientException;

import java.util.Date;
import java.util.List;

/**
 * The IEncryptionStrategyDAO finds and retrieves encryption documents from the SII repository.
 */
public interface IEncryptionStrategyDAO {
    /**
     * Retrieves an encryption schedule using this company id.
     * 
     * @param companyId company id string for which to retrieve an encryption schedule.
     * @return the found encryption schedule.
     * @throws EncryptionCoreException on lookup failure
     */
    public EncryptionDocument findEncryptionSchedules(String companyId) throws EncryptionCoreException;
    
    /**
     * Retrieves the encryption strategies for this company that apply at the given effective date.
     * 
     * @param companyId company id string for which to find the encryption strategies
     * @param effectiveDate the date to use to find the encryption strategies.
     * @return listed StrategyOrder entries.
     * @throws EncryptionCoreException on lookup failure
     */
    public List<StrategyOrder> findEncryptionStrategiesByEffectiveDate(String companyId, Date effectiveDate) throws EncryptionCoreException;
    
    /**
     * Retrieves a specific strategy document using the provided company ID, strategy name and effective date.
     * 
     * @return the matching {@link StrategyDocument}.
     * @throws EncryptionCoreException on lookup failure
     */
    public StrategyDocument getEncryptionStrategyDetailsByEffectiveDate(String companyId, String strategyName, Date effectiveDate) throws EncryptionCoreException;
    
    /**
     * Retrieve a list of all encryption strategies for a specific company. 
     * 
     * @param companyId the company id for which we retrieve all available encryption strategies.
     * @return list of documents.
     */
    List<StrategyDocument> getEncryptionStrategyDetails(String companyId) throws SIIRestClientException;
    
    /**
     * Retrieve a single encryption strategy document for a specific company id and strategy name.
     * 
     * @param companyId company id for the document to retrieve.
     * @param strategyName strategy name 
     * @return the matching document.
     * @throws SIIRestClientException for any underlying error.
     */
    StrategyDocument getEncryptionStrategyDetails(String companyId, String strategyName) throws SIIRestClientException;
    
    /**
     * @param encryptionSchedule The encryption schedule to save. 
     * @return The encryption schedule that has been saved and updated.
     */
    EncryptionDocument upsertEncryptionSchedule(EncryptionDocument encryptionSchedule) throws SIIRestClientException;
    
    /**
     * Saves the given encryption strategy document.
     * 
     * @return the upserted document.
     */
    StrategyDocument upsertEncryptionStrategy(StrategyDocument encryptionStrategy) throws SIIRestClientException;
    
    /**
     * Find all EncryptionDocuments.
     * 
     * @return all encryption documents
     */
    List<EncryptionDocument> findAllEncryptionDocuments() throws SIIRestClientException;
}
