/*
 * Holds the inputs of one encryption run (stream, strategy names, encrypt date and company id) in
 * final fields set once. It also holds a mutable list in which argument services register
 * themselves for later closing.
 */
package com.ralvetix.eis.encryption.core.utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class is a context to various parameters that are required for an execution of Encryption 
 *
 */
public class EncryptionExecutionContext {
	private final InputStream stream;
	private final List<String> encryptionStrategies;
	private final Date fileEncryptDate;
	private final String companyId;
	/**
	 * The getter returns this live list rather than a copy; EncryptionContextFactory adds to it,
	 * and whoever owns the context must close the entries.
	 */
	private List<ICloseableResource> closeableResources=new ArrayList<>();
	
	public EncryptionExecutionContext(InputStream stream,
			List<String> encryptionStrategies, Date fileEncryptDate,
			String companyId) {
		super();
		this.stream = stream;
		this.encryptionStrategies = encryptionStrategies;
		this.fileEncryptDate = fileEncryptDate;
		this.companyId = companyId;
	}
	public InputStream getStream() {
		return stream;
	}
	public List<String> getEncryptionStrategies() {
		return encryptionStrategies;
	}
	public Date getFileEncryptDate() {
		return fileEncryptDate;
	}
	public String getCompanyId() {
		return companyId;
	}
	public List<ICloseableResource> getCloseableResources() {
		return closeableResources;
	}

	
}
