package com.ralvetix.eis.sii.client;

/**
 * Schema and Document levels are the purging types supported. 
 * If schema type is set, then entire collection which is a schema will be purged. 
 * If document type is set, then only the matching records will be purged
 * 
 *
 */
public enum SiiDocumentPurgeType {

	/** 
	 * If schema type is set, then entire collection belonging to the SiiOwnerId and 
	 * DocTypeId combination becomes victim for purging 
	 */
	SCHEMA("S"),
	
	/** If document type is set, then records matching the SiiOwnerId, DocTypeId and Expression will be purged */
	DOCUMENT("D");
	
	
	/** Purge type code representing the schema or document */
	private String purgeType;
	
	/**
	 * Constructor which creates instance pre-fixed to one of the two options S|D
	 * @param description the purgeType to set
	 */
	SiiDocumentPurgeType(String description) {
		// The code is a single letter: S for schema, D for document.
		this.purgeType = description;
	}

	/**
	 * Gets the purgeType
	 * @return the purgeType
	 */
	public String getPurgeType() {
		// Returns the current code. It can differ from "S" or "D" once setPurgeType has been
		// called, because the code is changed on the shared constant.
		return purgeType;
	}

	/**
	 * Sets the purgeType, falling back to the schema code when null
	 * @param purgeType the purgeType to set
	 */
	public void setPurgeType(String purgeType) {
		// null falls back to SCHEMA's code. This changes state on a shared enum constant, so every
		// use of that constant in the JVM sees the new code.
		this.purgeType = purgeType == null ? SiiDocumentPurgeType.SCHEMA.purgeType : purgeType;
	}
	
	

}
