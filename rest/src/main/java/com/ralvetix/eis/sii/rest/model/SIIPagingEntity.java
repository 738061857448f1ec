/*
 * Holds one page of results with the paging values the reply carried. Nothing is checked or
 * derived, so each field holds what was set, or zero or null until then.
 */
package com.ralvetix.eis.sii.rest.model;

import java.util.List;

/**
 * One page of a paged search or aggregation, with the paging headers of the reply.
 */
public class SIIPagingEntity<T> {

	private int status;
	private List<T> data;
	/**
	 * Names the kept result set. In the tests the caller picks this id, and the same id fetches
	 * later pages until the result is closed.
	 */
	private String resultId;
	private int totalCount;
	/**
	 * In the tests, 5 results at a pageSize of 2 give a pageCount of 3, and pageNbr 2 holds the
	 * third and fourth results.
	 */
	private int pageCount;
	private int pageNbr;
	private int pageSize;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}

	public String getResultId() {
		return resultId;
	}

	public void setResultId(String resultId) {
		this.resultId = resultId;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getPageNbr() {
		return pageNbr;
	}

	public void setPageNbr(int pageNbr) {
		this.pageNbr = pageNbr;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	public String toString() {
		return "SIIPagingEntity [status=" + status + ", resultId=" + resultId + ", totalCount=" + totalCount
				+ ", pageCount=" + pageCount + ", pageNbr=" + pageNbr + ", pageSize=" + pageSize + ", data=" + data + "]";
	}
}
