package com.ralvetix.archiving.archive.api;

/**
 * Compression format of an archived file.
 * 
 * @deprecated
 */
@Deprecated
public enum CompressionType {
	/**
	 * NONE is the default applied by FileInfo when no type is given.
	 */
	NONE, GZIP
}
