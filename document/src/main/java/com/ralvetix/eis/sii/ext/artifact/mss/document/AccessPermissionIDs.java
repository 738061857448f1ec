/*
 * Defines the string codes used for argument access permissions: no access, read, write, and
 * read-write.
 */
package com.ralvetix.eis.sii.ext.artifact.mss.document;

public interface AccessPermissionIDs {

	/**
	 * Access permission values for arguments
	 */

	public static final String NO_ACCESS = "0";
	public static final String READ = "1";
	public static final String WRITE = "2";
	public static final String READ_WRITE = "3";

}
