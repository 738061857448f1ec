package com.ralvetix.eis.sii.rest.model;

import org.apache.http.client.config.RequestConfig;

/**
 * Where one SII call goes: the domain, the collection (left out of the path while null) and the
 * document version, with an optional per-request config.
 */
public class SIIRequestContext {

	private String domain;
	private String collection;
	/**
	 * The tests fill this from the annotation with String.valueOf, so version 3.0 becomes "3.0".
	 */
	private String documentVersion;
	/**
	 * When this is null, no per-request config is set.
	 */
	private RequestConfig requestConfig;

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getCollection() {
		return collection;
	}

	public void setCollection(String collection) {
		this.collection = collection;
	}

	public String getDocumentVersion() {
		return documentVersion;
	}

	public void setDocumentVersion(String documentVersion) {
		this.documentVersion = documentVersion;
	}

	public RequestConfig getRequestConfig() {
		return requestConfig;
	}

	public void setRequestConfig(RequestConfig requestConfig) {
		this.requestConfig = requestConfig;
	}

	@Override
	public String toString() {
		// The request config is printed as well, so this text shows any per-request settings.
		return "SIIRequestContext [domain=" + domain + ", collection=" + collection + ", documentVersion="
				+ documentVersion + ", requestConfig=" + requestConfig + "]";
	}
}
