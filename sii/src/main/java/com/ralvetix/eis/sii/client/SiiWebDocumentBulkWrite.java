package com.ralvetix.eis.sii.client;

import com.ralvetix.eis.sii.admin.model.SiiCustomWriteConcern;

import java.util.List;

/**
 * Unlike SiiWebCollectionUpdate, this class does not implement Serializable.
 */
public class SiiWebDocumentBulkWrite {
	/** bulk docs to be operated */
	private List<ISiiBulkWriteOperation> bulkOperations;

	/** bulk operation is ordered or not */
	private boolean ordered;
	
	/** custom write concern */
	private SiiCustomWriteConcern customWriteConcern;
	
	/**
	 * Left null unless set.
	 */
	public SiiCustomWriteConcern getCustomWriteConcern() {
		return customWriteConcern;
	}

	public void setCustomWriteConcern(SiiCustomWriteConcern writeConcern) {
		this.customWriteConcern = writeConcern;
	}

	/**
	 * Gets ordered or not
	 * @return true if ordered or false
	 */
	public boolean isOrdered() {
		// Defaults to false until set.
		return ordered;
	}

	/**
	 * Sets ordered or unordered
	 * @param ordered true then ordered or false
	 */
	public void setOrdered(boolean ordered) {
		this.ordered = ordered;
	}

	/**
	 * Gets bulk docs to be operated
	 * @return bulk operations object
	 */
	public List<ISiiBulkWriteOperation> getBulkOperations() {
		return bulkOperations;
	}

	/**
	 * sets the bulk operations
	 * @param bulkOperations the bulk operations
	 */
	public void setBulkOperations(List<ISiiBulkWriteOperation> bulkOperations) {
		// The list is stored by reference, not copied, and null is accepted.
		this.bulkOperations = bulkOperations;
	}
}
