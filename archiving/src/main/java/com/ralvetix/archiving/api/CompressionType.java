/*
 * The two compression states that FileContent can track for its stream.
 */
package com.ralvetix.archiving.api;

public enum CompressionType {
	NONE, GZIP
}
