package com.ralvetix.eis.sii.client;

import java.io.Serializable;
import java.util.Date;

/**
 * Document context holding the query attributes of a document.
 */
public class SiiDocumentContext	implements ISiiDocumentContext, Serializable {

	//UID
	private static final long serialVersionUID = 1L;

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
	
	/**
	 * Leaves the default construction with no parameters
	 */
	public SiiDocumentContext() {
	}
	
	/**
	 * Constructor which takes SiiDocument input and set the context parameters
	 * 
	 * @param document the document to be used in the constructor
	 */
	SiiDocumentContext(ISiiDocument document) {
		
		// The document and its attributes must be non-null, or the first call throws
		// NullPointerException.
		this.setSiiOwnerId(document.getSiiDocumentAttributes().getSiiOwnerId());
		// Only these identity, version, sync and purge fields are copied. Tags, dates other than
		// purgeDate, user and tenant are not carried into the context.
		this.setDocTypeId(document.getSiiDocumentAttributes().getDocTypeId());
		this.setDocumentId(document.getSiiDocumentAttributes().getDocumentId());
		this.setVersion(document.getSiiDocumentAttributes().getVersion());
		this.setPartialDocument(document.getSiiDocumentAttributes().isPartialDocument());
		this.setModifiedSequence(document.getSiiDocumentAttributes().getModifiedSequence());
		this.setDeleted(document.getSiiDocumentAttributes().isDeleted());
		// getPurgeDate already returns a clone and setPurgeDate clones it again, so the context
		// never shares a Date with the document.
		this.setPurgeDate(document.getSiiDocumentAttributes().getPurgeDate());
		this.setPurgeType(document.getSiiDocumentAttributes().getPurgeType());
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
		// Stored as a copy; a null purge date stays null.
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
}
