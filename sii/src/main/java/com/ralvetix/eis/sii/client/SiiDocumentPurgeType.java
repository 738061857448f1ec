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
	private final String purgeType;
	
	/**
	 * Constructor which creates instance pre-fixed to one of the two options S|D
	 * @param purgeType the purgeType to set
	 */
	SiiDocumentPurgeType(String purgeType) {
		// The code is a single letter: S for schema, D for document.
		this.purgeType = purgeType;
	}

	/**
	 * Gets the purgeType
	 * @return the purgeType
	 */
	public String getPurgeType() {
		// Always "S" or "D": the code of a shared constant never changes.
		return purgeType;
	}

	/**
	 * The purgeType of a constant is fixed; choose the constant instead
	 * @param purgeType the purgeType that would be set
	 * @throws UnsupportedOperationException always, since the constant is shared by the whole JVM
	 */
	public void setPurgeType(String purgeType) {
		throw new UnsupportedOperationException("The purge type code of " + name() + " is fixed");
	}
	
	

}
