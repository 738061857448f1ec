package com.ralvetix.eis.encryption.core.services.key;

import java.util.Date;

/**
 * The private half of a Ralvetix key pair: ids of the stored key and passphrase files, not the key
 * material itself.
 */
public class RalvetixPrivateKey {
    /**
     * The key and its passphrase are held as two separate stored files, each with its own id.
     */
    private String privateKeyFileId;
    private String passphraseFileId;
    private String userId;
    private Date startDate;

    public String getPrivateKeyFileId() {
        return privateKeyFileId;
    }

    public void setPrivateKeyFileId(String privateKeyFileId) {
        this.privateKeyFileId = privateKeyFileId;
    }

    public String getPassphraseFileId() {
        return passphraseFileId;
    }

    public void setPassphraseFileId(String passphraseFileId) {
        this.passphraseFileId = passphraseFileId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }
}
