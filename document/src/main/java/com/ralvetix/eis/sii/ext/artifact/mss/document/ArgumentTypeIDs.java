/*
 * Argument type names; STREAM sends ArgumentInfo values to refValue.
 */
package com.ralvetix.eis.sii.ext.artifact.mss.document;

public interface ArgumentTypeIDs {
	
	/**
	 * ArgumentTypes
	 */
	
	public static final String STRING = "STRING";
	public static final String STREAM = "STREAM";
	

}
