/*
 * Argument kind held in StrategyDocument's client list; only wraps the inherited toString output.
 */
package com.ralvetix.eis.sii.ext.artifact.mss.document;

public class ClientArgument extends AbstractArgument {
	
	private static final long serialVersionUID = 5467567657657444L;

	
	@Override
	public String toString() {
		return "ClientArgument [toString()=" + super.toString() + "]";
	}

}
