/*
 * Reads the keypairs that the application singleton's DAO reports as valid for a date and grace
 * period. It copies each keypair's passphrase file id, private key file id, start date and user id
 * into a RalvetixPrivateKey.
 */
package com.ralvetix.eis.encryption.core.services.key;

import com.ralvetix.eis.encryption.core.EncryptionApplicationInstance;
import com.ralvetix.eis.encryption.utils.EncryptionCoreException;
import com.ralvetix.eis.sii.ext.artifact.mss.document.RalvetixKeypair;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Service to fetch private keys and passphrase
 *
 */
public class PrivateKeyService {
    public List<RalvetixPrivateKey> getValidPrivateKeys(Date documentDate, Integer gracePeriod) throws EncryptionCoreException{
        List<RalvetixPrivateKey> results = new ArrayList<>();

        // Filtering by date and grace period happens entirely in the DAO; this method applies no
        // further checks.
        List<RalvetixKeypair> ralvetixKeypairs = (EncryptionApplicationInstance.getInstance().getRalvetixKeypairDao().getAllValid(documentDate, gracePeriod));

        // A null DAO result yields an empty list, never null, and the order follows the DAO's
        // order.
        if(ralvetixKeypairs!=null){
            for(RalvetixKeypair keypair: ralvetixKeypairs){
                RalvetixPrivateKey  privateKey = new RalvetixPrivateKey();
                privateKey.setPassphraseFileId(keypair.getPrivateKeyPassphraseFileId());
                privateKey.setPrivateKeyFileId(keypair.getPrivateKeyFileId());
                privateKey.setStartDate(keypair.getStartDate());
                privateKey.setUserId(keypair.getUserId());
                results.add(privateKey);
            }
        }
        return results;
    }
}
