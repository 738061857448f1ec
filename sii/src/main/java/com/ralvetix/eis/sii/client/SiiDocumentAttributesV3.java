package com.ralvetix.eis.sii.client;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is an SIIDocument internal attributes class which encapsulates the SII specific data from the document.
 * For example includes document owner id, doc type id, last updated user, creation date, version, tags etc
 * 
 *
 */
public class SiiDocumentAttributesV3 implements Serializable {
	
	/** UID */
	private static final long serialVersionUID = 3L; 
	
	/**
	 * Starts at 3, unlike SiiDocumentAttributes, which starts at 1. Nothing here ties this value
	 * to serialVersionUID, which is also 3.
	 */
	private int attributeVersion = 3;

	/**
	 * Stores the collection alias. For e.g documentAlias is UserContactBook, then siiOwnerId will be UserContactBook
	 * This id also determines the ownership of collection to and can be particular application to which documents 
	 * are associated along with docTypeId
	 * 
	 */
	private String siiOwnerId;
	
	/**
	 * Stores the document type id, which a schema identification for Tags
	 */
	private String docTypeId;
	
	/**
	 * Stores the unique document id or DB specific id
	 */
	private String documentId;
	
	/**
	 * Stores the last updated date which indicates the last state change of the document
	 */
	private Date lastUpdatedDate;
	
	/** Stores the date which indicates the first creation of the document */
	private Date creationDate;

	/** Stores last updated user info */
	private String lastUpdatedUser;
	
	/**
	 * Version of the SIIDocument
	 */
	private double version;

	/** Specifies the tenant associated with a resource */
	private String tenant;
	
	/**
	 * Stores a boolean flag value True to indicate whether this documents a partial document or not
	 */
	private boolean partialDocument;
	
	/** Stores last updating publisher alias */
	private String lastUpdatedPublisherAlias;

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
	
	/** List of tags associated with the document */
	private List<String> tags;
	
	/** Holds list of the documents associated with the document */
	private List<SiiDocumentReference> associatedDocRefList;

	/** Map implementation to store the anonymous values with no schema constraints */
	private Map<String,Object> additionalData = new HashMap<String,Object>();

	

	/** Builds the string for attributes from multiple variables	 */
	@Override
	public String toString() {
		// The label reads "SiiDocumentAttributes", the same as the version 1 class, so log lines
		// from both look alike apart from the additionalData suffix. attributeVersion and tenant
		// are left out.
		return "SiiDocumentAttributes [siiOwnerId=" + siiOwnerId
				+ ", docTypeId=" + docTypeId + ", documentId=" + documentId
				+ ", lastUpdatedDate=" + lastUpdatedDate + ", creationDate="
				+ creationDate + ", lastUpdatedUser=" + lastUpdatedUser
				+ ", version=" + version + ", partialDocument="
				+ partialDocument + ", lastUpdatedPublisherAlias="
				+ lastUpdatedPublisherAlias + ", modifiedSequence="
				+ modifiedSequence + ", isDeleted=" + isDeleted
				+ ", purgeDate=" + purgeDate + ", purgeType=" + purgeType
				+ ", tags=" + tags + ", associatedDocRefList="
				+ associatedDocRefList + ", additionalData=["+ additionalData +"]]";
	}

	/**
	 * @return the siiOwnerId
	 */
	public String getSiiOwnerId() {
		return siiOwnerId;
	}
	
	/**
	 * @param siiOwnerId the siiOwnerId to set
	 */
	public void setSiiOwnerId(String siiOwnerId) {
		this.siiOwnerId = siiOwnerId;
	}
	
	/**
	 * @return the docTypeId
	 */
	public String getDocTypeId() {
		return docTypeId;
	}
	
	/**
	 * @param docTypeId the docTypeId to set
	 */
	public void setDocTypeId(String docTypeId) {
		this.docTypeId = docTypeId;
	}
	
	/**
	 * @return the documentId
	 */
	public String getDocumentId() {
		return documentId;
	}
	
	/**
	 * @param documentId the documentId to set
	 */
	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}
	
	/**
	 * Gets the date of last updation
	 * @return the date
	 */
	public Date getLastUpdatedDate() {
		// Returns a clone so that the stored date cannot be changed through the result; null stays
		// null.
		return lastUpdatedDate == null ? null : (Date) this.lastUpdatedDate.clone();
	}
	
	/**
	 * Sets the date of last updation
	 * @param lastUpdatedDate the date to set
	 */
	public void setLastUpdatedDate(Date lastUpdatedDate) {
		// Cloned on the way in so that this object owns its Date.
		this.lastUpdatedDate = lastUpdatedDate == null ? null : (Date) lastUpdatedDate.clone();
	}
	
	/**
	 * Gets the creation date of document creation
	 * @return the date of creation
	 */
	public Date getCreationDate() {
		return creationDate == null ? null : (Date) this.creationDate.clone();
	}
	
	/**
	 * Sets the creation date 
	 * @param creationDate the date to set
	 */
	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate == null ? null : (Date) creationDate.clone();
	}
	
	/**
	 * Gets the version of the document
	 * @return the version
	 */
	public double getVersion() {
		return version;
	}
	
	/**
	 * Sets the version to the given value
	 * @param version the version to set
	 */
	public void setVersion(double version) {
		this.version = version;
	}

	/**
	 * Gets all the tags associated with the document
	 * @return the tags
	 */
	public List<String> getTags() {
		// Tags and associated references are returned by reference, not copied.
		return tags;
	}

	/**
	 * Sets the tags associated with this document
	 * @param tags the list to set
	 */
	public void setTags(List<String> tags) {
		this.tags = tags;
	}
	
	
	/**
	 * Gets all the referenced docs associated with the document
	 * @return the referenced docs
	 */
	public List<SiiDocumentReference> getAssociatedDocRefList() {
		return associatedDocRefList;
	}

	/**
	 * Sets the referenced docs associated with this document
	 * @param associatedDocRefList the list to set
	 */
	public void setAssociatedDocRefList(
			List<SiiDocumentReference> associatedDocRefList) {
		this.associatedDocRefList = associatedDocRefList;
	}

	/**
	 * @return the partial
	 */
	@JsonIgnore
	public boolean isPartialDocument() {
		return partialDocument;
	}

	/**
	 * @param partialDocument indicates whether the document is partial or not
	 */
	public void setPartialDocument(boolean partialDocument) {
		this.partialDocument = partialDocument;
	}
	
	/**
	 * @return the lastUpdatedUser
	 */
	public String getLastUpdatedUser() {
		return lastUpdatedUser;
	}

	/**
	 * @param lastUpdatedUser the lastUpdatedUser to set
	 */
	public void setLastUpdatedUser(String lastUpdatedUser) {
		this.lastUpdatedUser = lastUpdatedUser;
	}

	/**
	 * @return the dateToBePurged
	 */
	public Date getPurgeDate() {
		return purgeDate == null ? null : (Date) this.purgeDate.clone();
	}

	/**
	 * @param purgeDate the purgeDate to set
	 */
	public void setPurgeDate(Date purgeDate) {
		this.purgeDate = purgeDate == null ? null : (Date) purgeDate.clone();
	}

	/**
	 * @return the purgeType
	 */
	public SiiDocumentPurgeType getPurgeType() {
		return purgeType;
	}

	/**
	 * @param purgeType the purgeType to set
	 */
	public void setPurgeType(SiiDocumentPurgeType purgeType) {
		this.purgeType = purgeType;
	}

	/**
	 * @return the lastUpdatedPublisherAlias
	 */
	public String getLastUpdatedPublisherAlias() {
		return lastUpdatedPublisherAlias;
	}

	/**
	 * @param lastUpdatedPublisherAlias the lastUpdatedPublisherAlias to set
	 */
	public void setLastUpdatedPublisherAlias(String lastUpdatedPublisherAlias) {
		this.lastUpdatedPublisherAlias = lastUpdatedPublisherAlias;
	}

	/**
	 * @return the modifiedSequence
	 */
	public long getModifiedSequence() {
		// A plain long that defaults to 0 until it is set.
		return modifiedSequence;
	}

	/**
	 * @param modifiedSequence the modifiedSequence to set
	 */
	public void setModifiedSequence(long modifiedSequence) {
		this.modifiedSequence = modifiedSequence;
	}

	/**
	 * @return the isDeleted
	 */
	public boolean isDeleted() {
		// The bean property name seen by Jackson is "deleted", not "isDeleted".
		return isDeleted;
	}

	/**
	 * @param isDeleted the isDeleted to set
	 */
	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	/**
	 * @return the tenant name
	 */
	public String getTenant() {
		return tenant;
	}

	/**
	 * Specifies the tenant associated with a resource
	 * 
	 * @param tenant the tenant
	 */
	public void setTenant(String tenant) {
		this.tenant = tenant;
	}

	public int getAttributeVersion() {
		return attributeVersion;
	}

	public void setAttributeVersion(int attributeVersion) {
		this.attributeVersion = attributeVersion;
	}
	
	/**
	 * Returns the Additional Data field which is a Map
	 */
	public Map<String, Object> getAdditionalData() {
		// Returns the live map, so callers can add or remove entries in place. It starts as an
		// empty HashMap, so it is not null unless setAdditionalData(null) is called.
		return additionalData;
	}

	/**
	 * Setter for Additional Data 
	 */
	public void setAdditionalData(Map<String, Object> additionalData) {
		// The map is stored by reference, and null is accepted. After setAdditionalData(null),
		// getAdditionalData() returns null, and SiiDocumentContextV3's constructor fails in
		// putAll.
		this.additionalData = additionalData;
	}

}
