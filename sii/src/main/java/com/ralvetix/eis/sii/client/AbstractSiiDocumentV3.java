/*
 * Version-3 counterpart of the document base class. It has the same four fields, with the context
 * and attributes typed as the V3 interfaces, and it forwards owner, type, ids, dates, version,
 * tags, purge and deletion accessors to the attributes object in the same way. It adds an archive
 * date kept in the attributes' additional-data map under the key archiveDate. setAchiveDate puts a
 * Date there, and getArchiveDate accepts either that Date or a Long of epoch milliseconds.
 */
package com.ralvetix.eis.sii.client;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ralvetix.eis.sii.admin.model.CommitLevel;
import com.ralvetix.eis.sii.admin.model.SiiCustomWriteConcern;

import java.util.Date;
import java.util.List;

public abstract class AbstractSiiDocumentV3 implements ISiiDocumentV3
{
	private static final long	serialVersionUID	= 1L;

	/**
	 * Null until set; this class never copies values between it and siiDocumentAttributes, even
	 * though both expose owner, ids and additional data.
	 */
	private ISiiDocumentContextV3 siiDocumentContext;

	/**
	 * Built eagerly, so the delegated setters and the archive-date accessors have a target right
	 * after construction.
	 */
	private SiiDocumentAttributesV3 siiDocumentAttributes = new SiiDocumentAttributesV3();

	private CommitLevel commitLevel = null;

	private SiiCustomWriteConcern customWriteConcern = null;
	/*-----------------------------------------------------------------------------------------------------
	 * Getters/Setters
	 * ----------------------------------------------------------------------------------------------------*/
	@Override
	public ISiiDocumentContextV3 getSiiDocumentContext()
	{
		return siiDocumentContext;
	}

	@Override
	public void setSiiDocumentContext(ISiiDocumentContextV3 siiDocumentContext)
	{
		this.siiDocumentContext = siiDocumentContext;
	}

	@Override
	public SiiDocumentAttributesV3 getSiiDocumentAttributes()
	{
		return siiDocumentAttributes;
	}

	@Override
	public void setSiiDocumentAttributes(SiiDocumentAttributesV3 siiDocumentAttributes)
	{
		// Every delegated accessor and the archive-date pair use whatever object is set here; null
		// makes them throw NullPointerException.
		this.siiDocumentAttributes = siiDocumentAttributes;
	}
	
	/*-----------------------------------------------------------------------------------------------------
	 * public Methods
	 * ----------------------------------------------------------------------------------------------------*/


	@Override
	public String toString()
	{
		// Uses the same AbstractSiiDocument label as the non-V3 base, so log lines do not show
		// which base produced them.
		return "AbstractSiiDocument [" + this.siiDocumentAttributes + "]";
	}

	/*-----------------------------------------------------------------------------------------------------
	 * Fields delegated to the document attributes
	 * ----------------------------------------------------------------------------------------------------*/

	@JsonIgnore
	public String getSiiOwnerId()
	{
		// @JsonIgnore on each delegated getter keeps Jackson from writing these values as
		// top-level properties; in JSON they are carried by the attributes object instead.
		return this.siiDocumentAttributes.getSiiOwnerId();
	}

	public void setSiiOwnerId(String siiOwnerId)
	{
		this.siiDocumentAttributes.setSiiOwnerId(siiOwnerId);
	}

	@JsonIgnore
	public String getDocTypeId()
	{
		return this.siiDocumentAttributes.getDocTypeId();
	}

	public void setDocTypeId(String docTypeId)
	{
		this.siiDocumentAttributes.setDocTypeId(docTypeId);
	}

	@JsonIgnore
	public String getDocumentId()
	{
		return this.siiDocumentAttributes.getDocumentId();
	}

	public void setDocumentId(String documentId)
	{
		this.siiDocumentAttributes.setDocumentId(documentId);
	}

	@JsonIgnore
	public Date getLastUpdatedDate()
	{
		return this.siiDocumentAttributes.getLastUpdatedDate();
	}

	public void setLastUpdatedDate(Date lastUpdatedDate)
	{
		this.siiDocumentAttributes.setLastUpdatedDate(lastUpdatedDate);
	}

	@JsonIgnore
	public Date getCreationDate()
	{
		return this.siiDocumentAttributes.getCreationDate();
	}

	public void setCreationDate(Date creationDate)
	{
		this.siiDocumentAttributes.setCreationDate(creationDate);
	}

	@JsonIgnore
	public double getVersion()
	{
		return this.siiDocumentAttributes.getVersion();
	}

	public void setVersion(double version)
	{
		this.siiDocumentAttributes.setVersion(version);  
	}

	@JsonIgnore
	public List<String> getTags()
	{
		return this.siiDocumentAttributes.getTags();
	}

	public void setTags(List<String> tags)
	{
		this.siiDocumentAttributes.setTags(tags);
	}

	@JsonIgnore
	public List<SiiDocumentReference> getAssociatedDocRefList()
	{
		return this.siiDocumentAttributes.getAssociatedDocRefList();
	}

	public void setAssociatedDocRefList(List<SiiDocumentReference> associatedDocRefList)
	{
		this.siiDocumentAttributes.setAssociatedDocRefList(associatedDocRefList);
	}

	@JsonIgnore
	public boolean isPartialDocument()
	{
		return this.siiDocumentAttributes.isPartialDocument();
	}

	public void setPartialDocument(boolean partialDocument)
	{
		this.siiDocumentAttributes.setPartialDocument(partialDocument);
	}

	@JsonIgnore
	public String getLastUpdatedUser()
	{
		return this.siiDocumentAttributes.getLastUpdatedUser();
	}

	public void setLastUpdatedUser(String lastUpdatedUser)
	{
		this.siiDocumentAttributes.setLastUpdatedUser(lastUpdatedUser);
	}

	@JsonIgnore
	public Date getPurgeDate()
	{
		return this.siiDocumentAttributes.getPurgeDate();
	}

	public void setPurgeDate(Date purgeDate)
	{
		this.siiDocumentAttributes.setPurgeDate(purgeDate);
	}

	@JsonIgnore
	public SiiDocumentPurgeType getPurgeType()
	{
		// Purge type and purge date are read and written independently through the attributes.
		return this.siiDocumentAttributes.getPurgeType();
	}

	public void setPurgeType(SiiDocumentPurgeType purgeType)
	{
		this.siiDocumentAttributes.setPurgeType(purgeType);
	}

	@JsonIgnore
	public String getLastUpdatedPublisherAlias()
	{
		return this.siiDocumentAttributes.getLastUpdatedPublisherAlias();
	}

	public void setLastUpdatedPublisherAlias(String lastUpdatedPublisherAlias)
	{
		this.siiDocumentAttributes.setLastUpdatedPublisherAlias(lastUpdatedPublisherAlias);
	}

	@JsonIgnore
	public long getModifiedSequence()
	{
		return this.siiDocumentAttributes.getModifiedSequence();
	}

	public void setModifiedSequence(long modifiedSequence)
	{
		// The sequence value passes through as a long, with no increment or ordering check here.
		this.siiDocumentAttributes.setModifiedSequence(modifiedSequence);
	}

	@JsonIgnore
	public boolean isDeleted()
	{
		return this.siiDocumentAttributes.isDeleted();
	}
	
	public void setDeleted(boolean isDeleted)
	{
		this.siiDocumentAttributes.setDeleted(isDeleted);
	}
	
	@JsonIgnore
	public String getTenant()
	{
		return this.siiDocumentAttributes.getTenant();
	}
	
	public void setTenant(String tenant)
	{
		this.siiDocumentAttributes.setTenant(tenant);
	}
	/**
	 * @return the commitLevel
	 */
	@Override
	public CommitLevel getCommitLevel()
	{
		return this.commitLevel;
	}

	/**
	 * @param commitLevel the commitLevel to set
	 */
	@Override
	public void setCommitLevel(CommitLevel commitLevel)
	{
		// Held on the document, not in the attributes, so swapping the attributes object keeps the
		// commit level.
		this.commitLevel = commitLevel;
	}
		
	/**
	 * @return the customWriteConcern
	 */
	@Override
	public SiiCustomWriteConcern getCustomWriteConcern()
	{
		return this.customWriteConcern;
	}

	/**
	 * @param customWriteConcern the customWriteConcern to set
	 */
	@Override
	public void setCustomWriteConcern(SiiCustomWriteConcern customWriteConcern)
	{
		this.customWriteConcern = customWriteConcern;
	}

	@JsonIgnore
	public Date getArchiveDate()
	{

		// A missing key and a stored null both give null here, which passes the cast below and
		// reaches the null branch.
		Object value = this.siiDocumentAttributes.getAdditionalData().get("archiveDate");
		// setAchiveDate stores a Date; a serialized document carries epoch millis
		if (value instanceof Date) {
			return (Date) value;
		}
		// Any value that is neither a Date nor a Long, such as an Integer or a String, makes this
		// cast throw ClassCastException.
		Long archiveMillis = (Long) value;
		if (archiveMillis != null) {
			// Example: a stored 86400000L becomes the instant 86,400,000 ms, or one day, after the
			// Unix epoch.
			return new Date(archiveMillis);
		} else {
			return null;
		}		
		
	}
	
	public void setAchiveDate(Date archiveDate)
	{
		// Overwrites any earlier archiveDate entry; passing null stores null, after which
		// getArchiveDate returns null.
		this.siiDocumentAttributes.getAdditionalData().put("archiveDate", archiveDate);
	}

}
