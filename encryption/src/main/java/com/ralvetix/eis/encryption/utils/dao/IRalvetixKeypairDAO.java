package com.ralvetix.eis.encryption.utils.dao;

import com.ralvetix.eis.encryption.utils.EncryptionCoreException;
import com.ralvetix.eis.sii.ext.artifact.mss.document.RalvetixKeypair;

import java.util.Date;
import java.util.List;

/**
 * Looks up key pairs by start date; a key counts as valid for a date once its start date is on or
 * before that date.
 */
public interface IRalvetixKeypairDAO {

    /**
     * @param documentDate The date the keys must be valid for.
     * @param gracePeriod Number of days to extend the last valid key
     */
    List<RalvetixKeypair> getAllValid(Date documentDate, Integer gracePeriod) throws EncryptionCoreException;

    RalvetixKeypair getActive(Date documentDate) throws EncryptionCoreException;

    void insertRalvetixKeyPair(RalvetixKeypair ralvetixKeyPair) throws EncryptionCoreException;
}
