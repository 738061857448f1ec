/*
 * Plain serializable holder for one dated schedule, stored inside a company's EncryptionDocument.
 * It checks nothing itself, so callers must keep start before end and supply the list.
 */
package com.ralvetix.eis.sii.ext.artifact.mss.document;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The strategies that run, in list order, from startDate (inclusive) to endDate (exclusive, null =
 * open-ended).
 */
public class StrategySchedule implements Serializable {

	private static final long serialVersionUID = -5238490125581627649L;

	private Date startDate;
	private Date endDate;
	private List<StrategyOrder> strategyOrders;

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

	/**
	 * Returns the stored list itself, so edits made through it change this schedule.
	 */
	public List<StrategyOrder> getStrategyOrders() {
		return strategyOrders;
	}

	public void setStrategyOrders(List<StrategyOrder> strategyOrders) {
		this.strategyOrders = strategyOrders;
	}

	@Override
	public String toString() {
		return "StrategySchedule [startDate=" + startDate + ", endDate=" + endDate
				+ ", strategyOrders=" + strategyOrders + "]";
	}

}
