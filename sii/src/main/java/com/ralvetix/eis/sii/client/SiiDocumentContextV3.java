package com.ralvetix.eis.sii.client;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Document context holding the query attributes of a document.
 */
public class SiiDocumentContextV3	implements ISiiDocumentContextV3, Serializable {

	//UID
	private static final long serialVersionUID = 6L;

	/** Represents the alias for the SiiOwnerId */
	private String siiOwnerId;

	/** Represents the docTypeId */
	private String docTypeId;
	
	/** Represents the document id */
	private String documentId;
	
	/** 
	 * Represents the document version
	 */
	private double version;
	
	/** Stores a boolean flag value True to indicate whether this documents a partial document or not */
	private boolean partialDocument;
	
	/** Document level sync sequence */ 
	private long modifiedSequence;
	
	/** Indicates whether the document is deleted or not */
	private boolean isDeleted;
	
	/** Purging date of the document */ 
	private Date purgeDate;
	
	/**
	 * Stores the purge type. SCHEMA:S and DOCUMENT:D 
	 */
	private SiiDocumentPurgeType purgeType;
	
	/** Map implementation to store the anonymous values with no schema constraints */
	private Map<String,Object> additionalData = new HashMap<String,Object>();

	/** Attribute version */
	private int attributeVersion;

	/**
	 * Leaves the default construction with no parameters
	 */
	public SiiDocumentContextV3() {
	}
	
	/**
	 * Constructor which takes SiiDocument input and set the context parameters
	 * 
	 * @param document the document to be used in the constructor
	 */
	SiiDocumentContextV3(ISiiDocumentV3 document) {
		
		// A null document or null attributes throws NullPointerException here, before any field is
		// set.
		this.setSiiOwnerId(document.getSiiDocumentAttributes().getSiiOwnerId());
		this.setDocTypeId(document.getSiiDocumentAttributes().getDocTypeId());
		this.setDocumentId(document.getSiiDocumentAttributes().getDocumentId());
		// The fields copied are the same as in SiiDocumentContext; attributeVersion is not copied
		// and stays 0.
		this.setVersion(document.getSiiDocumentAttributes().getVersion());
		this.setPartialDocument(document.getSiiDocumentAttributes().isPartialDocument());
		this.setModifiedSequence(document.getSiiDocumentAttributes().getModifiedSequence());
		this.setDeleted(document.getSiiDocumentAttributes().isDeleted());
		// The date is cloned twice: once by the attributes getter and again by this setter.
		this.setPurgeDate(document.getSiiDocumentAttributes().getPurgeDate());
		this.setPurgeType(document.getSiiDocumentAttributes().getPurgeType());
		
		//Values under AdditionalData
		this.additionalData.putAll(document.getSiiDocumentAttributes().getAdditionalData());
		
	}
	
	/**
	 * Gets the SiiOwnerId
	 * @return the SiiOwnerId
	 */
	@Override
	public String getSiiOwnerId() {
		return siiOwnerId;
	}
	/**
	 * Sets the SiiOwnerId
	 * @param siiOwnerId the SiiOwnerId to set
	 */
	@Override
	public void setSiiOwnerId(String siiOwnerId) {
		this.siiOwnerId = siiOwnerId;
	}
	/**
	 * Gets the documentTypeId
	 * @return the documentTypeId
	 */
	@Override
	public String getDocTypeId() {
		return docTypeId;
	}
	/**
	 * Sets the documentTypeId
	 * @param docTypeId the documentTypeId to set
	 */
	@Override
	public void setDocTypeId(String docTypeId) {
		this.docTypeId = docTypeId;
	}
	/**
	 * Gets the documentId
	 * @return the documentId
	 */
	@Override
	public String getDocumentId() {
		return documentId;
	}
	/**
	 * Sets the documentId to the given value
	 * @param documentId the documentId to set
	 */
	@Override
	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}
	/**
	 * Gets the version
	 * @return the version
	 */
	@Override
	public double getVersion() {
		return version;
	}
	/**
	 * Sets the version to the given value
	 * @param version the version to set
	 */
	@Override
	public void setVersion(double version) {
		this.version = version;
	}
	/**
	 * Indicates whether the doc what user provided is partially completed or not
	 * 
	 * @return true if partial document or false 
	 */
	@Override
	public boolean isPartialDocument() {
		return partialDocument;
	}

	/**
	 * Sets the flag for partial or not
	 * @param partialDocument indicates whether the document is partial or not
	 */
	@Override
	public void setPartialDocument(boolean partialDocument) {
		this.partialDocument = partialDocument;
	}
	
	/**
	 * Returns the latest modified sequence
	 * @return the modifiedSequence
	 */
	@Override
	public long getModifiedSequence() {
		return modifiedSequence;
	}

	/**
	 * Sets the document level sync. 
	 * @param modifiedSequence the modifiedSequence to set
	 */
	@Override
	public void setModifiedSequence(long modifiedSequence) {
		this.modifiedSequence = modifiedSequence;
	}

	/**
	 * Indicates whether the document is deleted or not
	 * @return the isDeleted
	 */
	@Override
	public boolean isDeleted() {
		return isDeleted;
	}

	/**
	 * Sets the document level field to deleted
	 * @param isDeleted the isDeleted to set
	 */
	@Override
	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	/**
	 * Gets the date to purge the document
	 * 
	 * @return the dateToBePurged
	 */
	@Override
	public Date getPurgeDate() {
		// Returns a clone, so the stored purge date cannot be changed through the result; null
		// stays null.
		return purgeDate == null ? null : (Date) this.purgeDate.clone();
	}

	/**
	 * Sets the date to purge
	 * 
	 * @param purgeDate the purgeDate to set for purging
	 */
	@Override
	public void setPurgeDate(Date purgeDate) {
		// Stored as a copy, so the caller keeps ownership of its own Date.
		this.purgeDate = purgeDate == null ? null : (Date) purgeDate.clone();
	}

	/**
	 * Gets the purge type
	 * @return the purgeType
	 */
	@Override
	public SiiDocumentPurgeType getPurgeType() {
		return purgeType;
	}

	/**
	 * Sets the purge type
	 * @param purgeType the purgeType to set for purging
	 */
	@Override
	public void setPurgeType(SiiDocumentPurgeType purgeType) {
		this.purgeType = purgeType;
	}

	/**
	 * Defaults to 0 here. The constructor that takes a document does not set it, even though the
	 * attribute classes start at 1 or 3.
	 */
	public int getAttributeVersion() {
		return attributeVersion;
	}

	public void setAttributeVersion(int attributeVersion) {
		this.attributeVersion = attributeVersion;
	}
	
	/**
	 * Returns the Additional Data field which is a Map
	 */
	@Override
	public Map<String, Object> getAdditionalData() {
		// Returns the live map, not a copy.
		return additionalData;
	}

	/**
	 * Setter for Additional Data 
	 */
	@Override
	public void setAdditionalData(Map<String, Object> additionalData) {
		// The map is kept by reference and may be null.
		this.additionalData = additionalData;
	}

}
