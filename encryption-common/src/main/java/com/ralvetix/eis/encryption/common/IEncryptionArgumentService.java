/*
 * An argument value that can be read as text or as a stream.
 */
package com.ralvetix.eis.encryption.common;

import java.io.InputStream;

public interface IEncryptionArgumentService {

	public String getAsString() throws Exception;
	public InputStream getAsStream() throws Exception;
}
