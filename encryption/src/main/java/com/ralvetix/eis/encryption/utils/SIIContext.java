/*
 * Carries the settings needed to reach SII: service URL, token and client id for building the
 * client, and domain, version and collection names for each request. The constructor fixes seven
 * of these values. The secure file collection name and the two timeouts are mutable, and they stay
 * null or zero until their setters run, so a caller must set them before a client or request is
 * built from this object.
 */
package com.ralvetix.eis.encryption.utils;

/**
 * Container for configuration properties for SII
 *
 */
public class SIIContext {
	private final String siiServiceUrl;
	
	private final String siiServiceToken;
	
	private final String siiClientId;
	
	private final String siiDomain;
	
	/**
	 * Null unless set; DocumentEncryptionDAOImpl then leaves the collection unset on its requests.
	 */
	private String siiSecureFileCollectionName;
	
	private final String siiEncryptionDocumentCollectionName;
	
	private final String siiStrategyDocumentCollectionName;
	
	private final String siiVersion;
	
	/**
	 * Zero unless set. When EncryptionStrategyDAOFactoryImpl builds the client config, it narrows
	 * both timeouts to int, which keeps only the low 32 bits of larger values.
	 */
	private long connectionRequestTimeoutMs;
	
	private long connectionTimeoutMs;
	
	public SIIContext(String siiServiceUrl, String siiServiceToken, String siiClientId,
			String siiDomain,  String siiEncryptionDocumentCollectionName, String siiStrategyDocumentCollectionName,
			String siiVersion) {
		super();
		this.siiServiceUrl = siiServiceUrl;
		this.siiServiceToken = siiServiceToken;
		this.siiClientId = siiClientId;
		this.siiDomain = siiDomain;
		this.siiEncryptionDocumentCollectionName = siiEncryptionDocumentCollectionName;
		this.siiStrategyDocumentCollectionName = siiStrategyDocumentCollectionName;
		this.siiVersion = siiVersion;
	}

	public String getSiiSecureFileCollectionName() {
		return siiSecureFileCollectionName;
	}

	public String getSiiDomain() {
		return siiDomain;
	}

	public String getSiiEncryptionDocumentCollectionName() {
		return siiEncryptionDocumentCollectionName;
	}

	public String getSiiStrategyDocumentCollectionName() {
		return siiStrategyDocumentCollectionName;
	}

	public String getSiiVersion() {
		return siiVersion;
	}

	public String getSiiServiceUrl() {
		return siiServiceUrl;
	}

	public String getSiiServiceToken() {
		return siiServiceToken;
	}

	public String getSiiClientId() {
		return siiClientId;
	}

	public long getConnectionRequestTimeoutMs() {
		return connectionRequestTimeoutMs;
	}
	
	public long getConnectionTimeoutMs() {
		return connectionTimeoutMs;
	}
	
	public void setSiiSecureFileCollectionName(String siiSecureFileCollectionName) {
		this.siiSecureFileCollectionName = siiSecureFileCollectionName;
	}
	
	public void setConnectionRequestTimeoutMs(
			long connectionRequestTimeoutMs) {
		this.connectionRequestTimeoutMs = connectionRequestTimeoutMs;
	}
	
	public void setConnectionTimeoutMs(long connectionTimeoutMs) {
		this.connectionTimeoutMs = connectionTimeoutMs;
	}
}
