/*
 * Base class for typed documents that keeps four pieces of state: a context, an attributes object,
 * a commit level and a custom write concern. Most public accessors below forward straight to the
 * attributes object, so owner, type, ids, dates, version, tags, purge settings and deletion state
 * all live in one place. The commit level and write concern sit in their own fields instead. The
 * context is stored as given and is not kept in step with the attributes.
 */
package com.ralvetix.eis.sii.client;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ralvetix.eis.sii.admin.model.CommitLevel;
import com.ralvetix.eis.sii.admin.model.SiiCustomWriteConcern;

import java.util.Date;
import java.util.List;

public abstract class AbstractSiiDocument implements ISiiDocument
{
	private static final long	serialVersionUID	= 1L;

	/**
	 * Null until set, and changed only through setSiiDocumentContext; nothing in this class copies
	 * values between it and the attributes object.
	 */
	private ISiiDocumentContext		siiDocumentContext;

	/**
	 * Created eagerly, so every delegated setter has a target right after construction without a
	 * prior setSiiDocumentAttributes call.
	 */
	private SiiDocumentAttributes	siiDocumentAttributes	= new SiiDocumentAttributes();

	/**
	 * Null until set; no default level is chosen here.
	 */
	private CommitLevel commitLevel = null;

	/**
	 * Null until set and held apart from commitLevel; any pairing of the two is left to callers.
	 */
	private SiiCustomWriteConcern customWriteConcern = null;
	/*-----------------------------------------------------------------------------------------------------
	 * Getters/Setters
	 * ----------------------------------------------------------------------------------------------------*/
	@Override
	public ISiiDocumentContext getSiiDocumentContext()
	{
		return siiDocumentContext;
	}

	@Override
	public void setSiiDocumentContext(ISiiDocumentContext siiDocumentContext)
	{
		this.siiDocumentContext = siiDocumentContext;
	}

	@Override
	public SiiDocumentAttributes getSiiDocumentAttributes()
	{
		return siiDocumentAttributes;
	}

	@Override
	public void setSiiDocumentAttributes(SiiDocumentAttributes siiDocumentAttributes)
	{
		// Replaces the object that every delegated accessor reads and writes; passing null makes
		// each of them throw NullPointerException on its next call.
		this.siiDocumentAttributes = siiDocumentAttributes;
	}
	
	/*-----------------------------------------------------------------------------------------------------
	 * public Methods
	 * ----------------------------------------------------------------------------------------------------*/


	@Override
	public String toString()
	{
		// Output depends on SiiDocumentAttributes.toString, and the label stays
		// AbstractSiiDocument for every subclass.
		return "AbstractSiiDocument [" + this.siiDocumentAttributes + "]";
	}

	/*-----------------------------------------------------------------------------------------------------
	 * Fields delegated to the document attributes
	 * ----------------------------------------------------------------------------------------------------*/

	@JsonIgnore
	public String getSiiOwnerId()
	{
		// @JsonIgnore on this and on each delegated getter keeps Jackson from treating these
		// values as top-level properties, so in JSON they are carried by the attributes object
		// rather than repeated at the top level.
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
		// Returns the primitive double held by the attributes object, with no rounding or
		// validation here.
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
		// Purge date and purge type are stored separately, so setting one leaves the other as it
		// was.
		this.siiDocumentAttributes.setPurgeDate(purgeDate);
	}

	@JsonIgnore
	public SiiDocumentPurgeType getPurgeType()
	{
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
		this.siiDocumentAttributes.setModifiedSequence(modifiedSequence);
	}

	@JsonIgnore
	public boolean isDeleted()
	{
		return this.siiDocumentAttributes.isDeleted();
	}
	
	public void setDeleted(boolean isDeleted)
	{
		// Sets the deletion flag only in the attributes; the context's isDeleted is left
		// untouched.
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
		// Kept on the document itself rather than in the attributes, so replacing the attributes
		// object does not reset it.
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
	
}
