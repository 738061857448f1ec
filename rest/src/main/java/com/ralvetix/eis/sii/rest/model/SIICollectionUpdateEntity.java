/*
 * Carries how many documents a collection operation updated and how many it deleted, as plain
 * fields that toString prints together.
 */
package com.ralvetix.eis.sii.rest.model;

/**
 * How many documents a collection update or delete touched.
 */
public class SIICollectionUpdateEntity {

	/**
	 * Both counts stay 0 unless they are set.
	 */
	private long updateCount;
	private long deleteCount;

	public long getUpdateCount() {
		return updateCount;
	}

	public void setUpdateCount(long updateCount) {
		this.updateCount = updateCount;
	}

	public long getDeleteCount() {
		return deleteCount;
	}

	public void setDeleteCount(long deleteCount) {
		this.deleteCount = deleteCount;
	}

	@Override
	public String toString() {
		return "SIICollectionUpdateEntity [updateCount=" + updateCount + ", deleteCount=" + deleteCount + "]";
	}
}
