package com.ralvetix.eis.sii.client;

import java.io.Serializable;

/**
 * Represents a reference to another document.
 *
 */
public class SiiDocumentReference implements Serializable {
	/** UID */
	private static final long serialVersionUID = 4710528943812345067L;

	/** Owner id of the referred document */
	private String siiOwnerId;

	/** Document type id of the referred document */
	private String docTypeId;

	/** Id of the referred document */
	private String documentId;

	/** Version of the referred document */
	private String version;

	/**
	 * Default Constructor
	 */
	public SiiDocumentReference() {
	}

	/**
	 * Every field is null until set. Nothing checks that owner, type and id are all given.
	 */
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

	public String getDocumentId() {
		return documentId;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	/**
	 * The version is a String here, while the document keeps a double. The double 2.0 turns into
	 * "2.0" when converted with String.valueOf.
	 */
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String toString() {
		return "SiiDocumentReference [siiOwnerId=" + siiOwnerId + ", docTypeId=" + docTypeId + ", documentId="
				+ documentId + ", version=" + version + "]";
	}
}
