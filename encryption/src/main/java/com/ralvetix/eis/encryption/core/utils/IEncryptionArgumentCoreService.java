/*
 * Joins the argument service and closeable resource contracts, so one object can be stored as an
 * argument and also registered for cleanup.
 */
package com.ralvetix.eis.encryption.core.utils;

import com.ralvetix.eis.encryption.common.IEncryptionArgumentService;

public interface IEncryptionArgumentCoreService extends IEncryptionArgumentService, ICloseableResource {
	
}
