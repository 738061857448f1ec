/*
 * Holds the archive's resource path strings as constants; the private constructor prevents
 * instances.
 */
package com.ralvetix.archiving.archive.api;

import com.ralvetix.archiving.api.ForInternalUseOnly;

/**
 * Resource paths of the archive.
 * 
 * @deprecated
 */

@ForInternalUseOnly
@Deprecated
public final class Resources {
	
	public static final String FILE = "/file";
	
	public static final String FILE_OID = "/file-oid";
	
	private Resources() {
	}

}
