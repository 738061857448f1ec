package com.ralvetix.eis.sii.ext.artifact.mss.document;

import java.io.Serializable;

/**
 * One strategy in a schedule; the position in the schedule's list is the run order.
 */
public class StrategyOrder implements Serializable {

	private static final long serialVersionUID = 6409723387459081216L;

	/**
	 * The run order is not stored here, so reordering the list alone changes which strategy runs
	 * first.
	 */
	private String strategyName;

	public String getStrategyName() {
		return strategyName;
	}

	public void setStrategyName(String strategyName) {
		this.strategyName = strategyName;
	}

	@Override
	public String toString() {
		return "StrategyOrder [strategyName=" + strategyName + "]";
	}

}
