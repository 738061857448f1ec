/*
 * Stores one user's key pair reference record as an SII document, pairing a user id and start date
 * with three file ids. It is a plain bean with no logic, so nothing requires the ids to be set
 * together or to point to existing files.
 */
package com.ralvetix.eis.sii.ext.artifact.mss.document;

import com.ralvetix.eis.sii.admin.model.CommitLevel;
import com.ralvetix.eis.sii.client.AbstractSiiDocumentV3;
import com.ralvetix.eis.sii.client.annotation.SiiDocument;

import java.io.Serializable;
import java.util.Date;

/**
 * Stored in the Ralvetix_Keypair collection. It holds file ids that point to the public key,
 * private key and passphrase, not the key material itself.
 */
@SiiDocument(collection = "Ralvetix_Keypair", domain = "MSS", 
publisher = "MSS", commitLevel = CommitLevel.PRIMARY_STORAGE, version=3.0)
public class RalvetixKeypair extends AbstractSiiDocumentV3 implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private Date startDate;
	private String userId;
	private String publicKeyFileId;
	private String privateKeyFileId;
	private String privateKeyPassphraseFileId;

	public Date getStartDate() {
		return startDate;
	}

	/**
	 * Stores the Date reference as passed, and getStartDate returns that same object, so changing
	 * it outside this class changes this document.
	 */
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPublicKeyFileId() {
		return publicKeyFileId;
	}

	public void setPublicKeyFileId(String publicKeyFileId) {
		this.publicKeyFileId = publicKeyFileId;
	}

	public String getPrivateKeyFileId() {
		return privateKeyFileId;
	}

	public void setPrivateKeyFileId(String privateKeyFileId) {
		this.privateKeyFileId = privateKeyFileId;
	}

	public String getPrivateKeyPassphraseFileId() {
		return privateKeyPassphraseFileId;
	}

	public void setPrivateKeyPassphraseFileId(String privateKeyPassphraseFileId) {
		this.privateKeyPassphraseFileId = privateKeyPassphraseFileId;
	}
	
	
}
