package com.ralvetix.eis.sii.client;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * This is an SIIDocument internal attributes class which encapsulates the SII specific data from the document.
 * For example includes document owner id, doc type id, last updated user, creation date, version, tags etc
 * 
 *
 */
public class SiiDocumentAttributes implements Serializable {
	
	/** UID */
	private static final long serialVersionUID = 1L; 
	
	/** Default attribute version 1 */
	private int attributeVersion = 1;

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

	

	/** Builds the string for attributes from multiple variables	 */
	@Override
	public String toString() {
		// attributeVersion and tenant are not included in this string. A lastUpdatedDate,
		// creationDate or purgeDate that is null prints as "null".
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
				+ associatedDocRefList + "]";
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
		// Date fields are cloned on both read and write, so this object never shares a mutable
		// Date with callers. A null date passes through as null.
		return lastUpdatedDate == null ? null : (Date) this.lastUpdatedDate.clone();
	}
	
	/**
	 * Sets the date of last updation
	 * @param lastUpdatedDate the date to set
	 */
	public void setLastUpdatedDate(Date lastUpdatedDate) {
		// Storing a clone means a later change to the caller's Date does not alter the recorded
		// update time.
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
		// Unlike the dates, lists are shared by reference, so a caller that edits the returned
		// list edits these attributes directly.
		return tags;
	}

	/**
	 * Sets the tags associated with this document
	 * @param tags the list to set
	 */
	public void setTags(List<String> tags) {
		// The list is stored as given and not copied. null is accepted and stays null, because no
		// empty list is put in its place.
		this.tags = tags;
	}
	
	
	/**
	 * Gets all the referenced docs associated with the document
	 * @return the referenced docs
	 */
	public List<SiiDocumentReference> getAssociatedDocRefList() {
		// The live reference list is returned, shared by reference in the same way as the tags.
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
		// This is a plain long with no range check; it defaults to 0 until it is set.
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
		// The field is named isDeleted, but the bean accessors are isDeleted() and setDeleted(),
		// so the property name Jackson sees is "deleted".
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

	/**
	 * Starts at 1 in this class and at 3 in SiiDocumentAttributesV3. The value can tell the two
	 * attribute layouts apart, but the setter accepts any int.
	 */
	public int getAttributeVersion() {
		return attributeVersion;
	}

	public void setAttributeVersion(int attributeVersion) {
		this.attributeVersion = attributeVersion;
	}

}
