/*
 * Carries the inputs for an encrypt or decrypt call: the data stream to process, the client's
 * arguments keyed by name, and a list of argument maps holding PGP private key metadata.
 */
package com.ralvetix.eis.encryption.common;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class EncryptionContext {
	private InputStream inputStream;
	private Map<String, IEncryptionArgumentService> clientArguments;
	/**
	 * Each map in the list is keyed by name like clientArguments, so several sets of key metadata
	 * can travel together.
	 */
	private List<Map<String, IEncryptionArgumentService>> pgpPrivateKeyMetadata;
	
	/**
	 * Stores the given references as they are; the stream is neither read nor copied here.
	 */
	public EncryptionContext(InputStream inputStream,
			Map<String, IEncryptionArgumentService> clientArguments, List<Map<String, IEncryptionArgumentService>> pgpPrivateKeyMetadata) {
		this.inputStream = inputStream;
		this.clientArguments = clientArguments;
		this.pgpPrivateKeyMetadata = pgpPrivateKeyMetadata;
	}
	
	public InputStream getInputStream() {
		return inputStream;
	}
	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}
	public Map<String, IEncryptionArgumentService> getClientArguments() {
		return clientArguments;
	}
	public void setClientArguments(Map<String, IEncryptionArgumentService> clientArguments) {
		this.clientArguments = clientArguments;
	}

	public List<Map<String, IEncryptionArgumentService>> getPgpPrivateKeyMetadata() {
		return pgpPrivateKeyMetadata;
	}

	public void setPgpPrivateKeyMetadata(List<Map<String, IEncryptionArgumentService>> pgpPrivateKeyMetadata) {
		this.pgpPrivateKeyMetadata = pgpPrivateKeyMetadata;
	}
}
