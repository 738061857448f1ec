package com.ralvetix.archiving.archive.api;

import com.ralvetix.archiving.api.ForInternalUseOnly;

/**
 * @deprecated
 */
@ForInternalUseOnly
@Deprecated
public final class MultipartRequestParts {
	
	/**
	 * Use this part to attach file content to multipart/form-data request.
	 */
	public static final String FILE_CONTENT = "fileContent";
	
	/**
	 * Used to attach the {@link FileInfo} to multipart/form-data request.
	 */
	public static final String FILE_INFO = "fileInfo";
	
	/**
	 * Holds constants only, so it is not instantiable.
	 */
	private MultipartRequestParts() {
	}
}
