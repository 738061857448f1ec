package com.ralvetix.eis.encryption.core.utils;

/**
 * This Class should allow closing resources on error without breaking the code with try-catching various things  
 *
 */
public interface ICloseableResource {
	/**
	 * Must not throw, so callers can close many resources in a row on error.
	 */
	void close();
}
