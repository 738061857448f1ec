/*
 * The reply to starting an aggregation cursor, as plain settable fields that toString prints
 * together: a status, the cursor's name for later next and close requests, and the batch size,
 * batch count and total document count.
 */
package com.ralvetix.eis.sii.rest.model;

/**
 * The reply to an aggregation cursor start: the cursor's name, to pass on to next and close, and its size.
 */
public class SIICursorEntity {

	private int status;
	private String cursorName;
	private int batchSize;
	private int batchCount;
	/**
	 * A long, unlike the int batch fields, so totals beyond the int range still fit.
	 */
	private long totalCount;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCursorName() {
		return cursorName;
	}

	public void setCursorName(String cursorName) {
		this.cursorName = cursorName;
	}

	public int getBatchSize() {
		return batchSize;
	}

	public void setBatchSize(int batchSize) {
		this.batchSize = batchSize;
	}

	public int getBatchCount() {
		return batchCount;
	}

	public void setBatchCount(int batchCount) {
		this.batchCount = batchCount;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	@Override
	public String toString() {
		return "SIICursorEntity [status=" + status + ", cursorName=" + cursorName + ", batchSize=" + batchSize
				+ ", batchCount=" + batchCount + ", totalCount=" + totalCount + "]";
	}
}
