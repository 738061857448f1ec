/*
 * Serializable holder that ties an alias to an owner id and a document type id. Its only behaviour
 * is plain getters and setters.
 */
package com.ralvetix.eis.sii.client;

import java.io.Serializable;

/**
 * Represents a collection alias of an owner.
 *
 */
public class SiiAlias implements Serializable {
	/** UID */
	private static final long serialVersionUID = -2875614930372810456L;

	/** Owner id */
	private String siiOwnerId;

	/** Document type id */
	private String docTypeId;

	/** Alias */
	private String alias;

	/**
	 * Default Constructor
	 */
	public SiiAlias() {
	}

	public String getSiiOwnerId() {
		return siiOwnerId;
	}

	public void setSiiOwnerId(String siiOwnerId) {
		this.siiOwnerId = siiOwnerId;
	}

	public String getDocTypeId() {
		return docTypeId;
	}

	public void setDocTypeId(String docTypeId) {
		this.docTypeId = docTypeId;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	@Override
	public String toString() {
		// String concatenation prints any unset field as null, so calling this on a new instance
		// does not throw.
		return "SiiAlias [siiOwnerId=" + siiOwnerId + ", docTypeId=" + docTypeId + ", alias=" + alias + "]";
	}
}
