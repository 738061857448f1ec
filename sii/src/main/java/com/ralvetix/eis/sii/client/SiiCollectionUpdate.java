package com.ralvetix.eis.sii.client;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Represents a SIIBulkUpdate document.
 *
 */

public class SiiCollectionUpdate implements Serializable {
	/** UID */
	private static final long serialVersionUID = -3456107022892510823L;
	
	/** Alias */
	private String alias;
	
	/** Effective date */
	private Date effectiveDate;
	
	/** Query */
	private String query;
	
	/** Query params */
	private List<Object> queryParams;
	
	/** Update to perform */
	private String update;
	
	/** Update params */
	private List<Object> updateParams;

	/** To perform update only on first document of the collection. Set multi to true to update in multiple documents. */
	private boolean multi = false;

	/**
	 * Default Constructor 
	 */
	public SiiCollectionUpdate() {
	}

	/**
	 * Contructor with required parameters
	 * 
	 * @param alias  Alias
	 * @param effectiveDate  Effective time
	 * @param query  Query
	 * @param queryParams Query params
	 * @param update  Update to perform
	 * @param updateParams Update params
	 */
	public SiiCollectionUpdate(String alias, Date effectiveDate, String query,
			List<Object> queryParams, String update, List<Object> updateParams) {
		this.alias = alias;
		// Routed through the setter so the stored date is a private copy; a caller mutating its
		// Date afterwards does not change this update.
		setEffectiveDate(effectiveDate);
		this.query = query;
		// The lists are kept by reference, not copied, so later changes by the caller to
		// queryParams or updateParams show through here.
		this.queryParams = queryParams;
		this.update = update;
		this.updateParams = updateParams;
	}

	/**
	 * Creates a new instance
	 * 
	 * @param alias  Alias
	 * @param effectiveDate  Effective time
	 * @param query  Query
	 * @param queryParams Query params
	 * @param update  Update to perform
	 * @param updateParams Update params
	 * @param multi Set multi to true to update in multiple documents.
	 */
	public SiiCollectionUpdate(String alias, Date effectiveDate, String query,
			List<Object> queryParams, String update, List<Object> updateParams,
			boolean multi) {
		this.alias = alias;
		// The date is copied on entry the same way as in the shorter constructor. The two
		// constructors differ only in the multi flag, which there stays false.
		setEffectiveDate(effectiveDate);
		this.query = query;
		this.queryParams = queryParams;
		this.update = update;
		this.updateParams = updateParams;
		// When multi is false, only the first matching document is updated.
		this.multi = multi;
	}

	/**
	 * @return the alias
	 */
	public String getAlias() {
		return alias;
	}

	/**
	 * @param alias the alias to use
	 */
	public void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * Gets the effective date.
	 * @return the effective date
	 */
	public Date getEffectiveDate() {
		// Returns a copy so callers cannot change the stored date through the returned object;
		// null stays null.
		return effectiveDate == null ? null : (Date) this.effectiveDate.clone();
	}

	/**
	 * Sets the effective date.
	 * @param effectiveDate the effective date to use
	 */
	public void setEffectiveDate(Date effectiveDate) {
		// A null date is kept as null rather than failing; any other date is cloned so that the
		// caller keeps ownership of its own instance.
		this.effectiveDate = effectiveDate == null ? null : (Date) effectiveDate.clone();
	}

	/**
	 * Gets the query.
	 * @return the query
	 */
	public String getQuery() {
		return query;
	}

	/**
	 * Sets the query.
	 * @param query the query to set
	 */
	public void setQuery(String query) {
		this.query = query;
	}

	/**
	 * Gets the query params.
	 * @return the query params
	 */
	public List<Object> getQueryParams() {
		// The live list is returned, so edits made by the caller change these query params.
		return queryParams;
	}

	/**
	 * Sets the query params.
	 * @param queryParams the queryParams to set
	 */
	public void setQueryParams(List<Object> queryParams) {
		this.queryParams = queryParams;
	}

	/**
	 * Gets the update.
	 * @return the update
	 */
	public String getUpdate() {
		return update;
	}

	/**
	 * Sets the update.
	 * @param update the update to set
	 */
	public void setUpdate(String update) {
		this.update = update;
	}

	/**
	 * Gets the update params.
	 * @return the updateParams
	 */
	public List<Object> getUpdateParams() {
		// The live list is returned, as with the query params.
		return updateParams;
	}

	/**
	 * Sets the update params.
	 * @param updateParams the updateParams to set
	 */
	public void setUpdateParams(List<Object> updateParams) {
		this.updateParams = updateParams;
	}
	/**
	 * If true, all matching documents are updated, else only the first matching document
	 * @return true if all matching document is updated else false
	 */
	public boolean isMulti() {
		return multi;
	}

	/**
	 * If true, all matching documents are updated, else only the first matching document
	 * @param multi sets the multi update properties
	 */
	public void setMulti(boolean multi) {
		this.multi = multi;
	}

}
