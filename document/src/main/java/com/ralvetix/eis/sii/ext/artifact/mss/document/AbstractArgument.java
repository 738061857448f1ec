/*
 * Serializable data holder shared by the argument subclasses. It holds a list of ArgumentInfo
 * entries, a deleted flag and the start and end dates of the validity range. The accessors store
 * and return the references as given, without checks, and toString lists all four fields.
 */
package com.ralvetix.eis.sii.ext.artifact.mss.document;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A set of arguments valid from startDate (inclusive) to endDate (exclusive, null = open-ended). A
 * null startDate never matches a date.
 */
public abstract class AbstractArgument implements Serializable {

	/**
	 * Fixed so that serialized forms stay compatible as long as this value is unchanged.
	 */
	private static final long serialVersionUID = 2817365401986235512L;

	private List<ArgumentInfo> argumentInfo;
	/**
	 * Defaults to false until a caller sets it.
	 */
	private boolean deleted;
	private Date startDate;
	private Date endDate;

	public List<ArgumentInfo> getArgumentInfo() {
		return argumentInfo;
	}

	public void setArgumentInfo(List<ArgumentInfo> argumentInfo) {
		this.argumentInfo = argumentInfo;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	@Override
	public String toString() {
		return "AbstractArgument [argumentInfo=" + argumentInfo + ", deleted=" + deleted
				+ ", startDate=" + startDate + ", endDate=" + endDate + "]";
	}

}
