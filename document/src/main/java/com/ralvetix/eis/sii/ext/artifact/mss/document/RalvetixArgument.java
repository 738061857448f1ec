package com.ralvetix.eis.sii.ext.artifact.mss.document;

/**
 * Arguments owned by Ralvetix rather than the client; same shape as ClientArgument.
 */
public class RalvetixArgument extends AbstractArgument {

	/**
	 * Changing this breaks reading previously serialized instances.
	 */
	private static final long serialVersionUID = -1958271346310375580L;


	@Override
	public String toString() {
		// Wraps the parent's text so that the subclass name comes first.
		return "RalvetixArgument [toString()=" + super.toString() + "]";
	}

}
