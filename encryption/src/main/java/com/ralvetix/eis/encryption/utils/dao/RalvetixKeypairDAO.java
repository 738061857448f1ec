package com.ralvetix.eis.encryption.utils.dao;

import com.ralvetix.eis.encryption.utils.EncryptionCoreException;
import com.ralvetix.eis.sii.client.FindContext;
import com.ralvetix.eis.sii.client.annotation.SiiDocument;
import com.ralvetix.eis.sii.ext.artifact.mss.document.RalvetixKeypair;
import com.ralvetix.eis.sii.rest.client.SIIRestClient;
import com.ralvetix.eis.sii.rest.exception.SIIRestClientException;
import com.ralvetix.eis.sii.rest.model.SIIRequestContext;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and inserts key pairs through the SII REST client; every lookup asks for keys started on
 * or before a date, newest first.
 */
public class RalvetixKeypairDAO implements IRalvetixKeypairDAO {
    private SIIRestClient client;
    private static final Long MILLIS_PER_DAY = (long) 24 * 60 * 60 * 1000;

    /**
     * Constructor for Ralvetix Key pair DAO
     * 
     * @param restClient client from config
     */
    public RalvetixKeypairDAO(SIIRestClient restClient) {
        this.client = restClient;
    }

    /**
     * For use cases that require an older key than the current active one.
     * 
     * @param documentDate The date the keys must be valid for
     * @param gracePeriod Number of days to extend the last valid key
     * @return The most recent valid key and keys valid within the grace period.
     * 
     */
    @Override
    public List<RalvetixKeypair> getAllValid(Date documentDate, Integer gracePeriod) throws EncryptionCoreException {
        // Grace period in days becomes milliseconds, e.g. 2 days is 2 * 86,400,000 = 172,800,000
        // ms before the document date. A null grace period or document date throws a
        // NullPointerException here.
        Long gracePeriodThresholdMillis = documentDate.getTime() - (gracePeriod * RalvetixKeypairDAO.MILLIS_PER_DAY);
        List<RalvetixKeypair> results = new ArrayList<RalvetixKeypair>();
        // At most three keys are fetched, so the grace window can never yield more than three,
        // however long it is.
        List<RalvetixKeypair> queryResults = search(documentDate.getTime(), (long) 3);
        // Keys arrive newest first. Each is kept until one has started before the threshold; that
        // key is kept too and the loop stops. So the newest key is always returned when any
        // exists, even with a zero grace period.
        for (RalvetixKeypair queryResult : queryResults) {
            results.add(queryResult);
            if (queryResult.getStartDate().getTime() < gracePeriodThresholdMillis) {
                break;
            }
        }
        // Empty when no key has started by the document date; unlike getActive, this does not
        // throw.
        return results;
    }

    /**
     *
     * @param documentDate The date the key must be valid for. If not provided we assume the time of execution
     * @return Returns a single Ralvetix Key Pair for a given Date.
     * @throws EncryptionCoreException thrown if there is not a found document
     */
    @Override
    public RalvetixKeypair getActive(Date documentDate) throws EncryptionCoreException {
        // Current time is the default, used only when no document date is given.
        long targetDate = Instant.now().toEpochMilli();
        if (documentDate != null) {
            targetDate = documentDate.getTime();
        }
        // A limit of one with the newest-first sort gives the latest key started on or before the
        // target date.
        List<RalvetixKeypair> queryResults = search(targetDate, (long) 1);
        if (queryResults != null && !queryResults.isEmpty()) {
            return queryResults.get(0);
        } else {
            throw new EncryptionCoreException("No currently valid Ralvetix key found.");
        }
    }

    /**
     * Returns up to limitSize keys whose startDate is at or before startDate in epoch
     * milliseconds, newest first. Client failures are rethrown as EncryptionCoreException.
     */
    private List<RalvetixKeypair> search(Long startDate, Long limitSize) throws EncryptionCoreException {

        // Section 1: Create the SII Context, which is responsible for how the call is made to the SII service.
        SiiDocument siiDocument = RalvetixKeypair.class.getAnnotation(SiiDocument.class);
        SIIRequestContext siiContext = new SIIRequestContext();
        // The collection name.
        siiContext.setCollection(siiDocument.collection());
        // The version property of the Document.
        siiContext.setDocumentVersion(String.valueOf(siiDocument.version()));
        // The domain the SII document exists in.
        siiContext.setDomain(siiDocument.domain());

        // Specifies the headers to pass to SII.
        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json; charset=UTF-8");

        // Section 2: Create the FindContext, which is the search query and its options.
        // Keys that started on or before the given date.
        FindContext findContext = new FindContext("{\"startDate\":{$lte:" + startDate + "}}");

        // Sort the found results, newest first.
        findContext.setSortExpression("{\"startDate\":-1}");

        // Limit the number of returned results.
        findContext.setLimitSize(limitSize);

        // Section 3: Execute the search and return the results.
        try {
            return client.search(siiContext, findContext, headers, null, RalvetixKeypair.class);
        } catch (SIIRestClientException e) {
            // The message joins the error code and description with no separator.
            throw new EncryptionCoreException(e.getErrCd() + e.getErrDsc(), e);
        }
    }

    /**
     * Every required field is checked before any request is built, so an incomplete key pair never
     * reaches the client.
     */
    @Override
    public void insertRalvetixKeyPair(RalvetixKeypair ralvetixKeyPair) throws EncryptionCoreException {
        if (ralvetixKeyPair.getStartDate() == null) {
            throw new EncryptionCoreException("Ralvetix KeyPair start date cannot be null");
        }
        if (ralvetixKeyPair.getPrivateKeyFileId() == null) {
            throw new EncryptionCoreException("Ralvetix KeyPair private keyId cannot be null");
        }
        if (ralvetixKeyPair.getPrivateKeyPassphraseFileId() == null) {
            throw new EncryptionCoreException("Ralvetix KeyPair getPrivateKeyPassphraseFileId cannot be null");
        }
        if (ralvetixKeyPair.getPublicKeyFileId() == null) {
            throw new EncryptionCoreException("Ralvetix KeyPair getPublicKeyFileId cannot be null");
        }
        if (ralvetixKeyPair.getUserId() == null) {
            throw new EncryptionCoreException("Ralvetix KeyPair getUserId cannot be null");
        }

        // Section 1: Create the SII Context, which is responsible for how the call is made to the SII service.
        SiiDocument siiDocument = RalvetixKeypair.class.getAnnotation(SiiDocument.class);
        SIIRequestContext siiContext = new SIIRequestContext();
        // The collection name.
        siiContext.setCollection(siiDocument.collection());
        // The version property of the Document.
        siiContext.setDocumentVersion(String.valueOf(siiDocument.version()));
        // The domain the SII document exists in.
        siiContext.setDomain(siiDocument.domain());

        // Specifies the headers to pass to SII.
        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json; charset=UTF-8");

        // The client receives a fixed user value with each insert, whatever the key pair's own
        // user id is.
        Map<String, String> inputParams = new HashMap<>();
        inputParams.put("user", "testUser");

        // Execute the insertion
        try {
            client.insert(siiContext, ralvetixKeyPair, headers, inputParams);
        } catch (SIIRestClientException e) {
            throw new EncryptionCoreException(e.getErrCd() + e.getErrDsc(), e);
        }
    }
}
