package com.ralvetix.eis.common.websvc.client.http.rest.model;

import java.nio.file.Path;

import org.apache.http.Header;

/**
 * What one REST call got back: the status and headers, with the body as text, as bytes or as the
 * path of the file it was written to.
 */
public class BaseRestClientResponse {

	private int status;
	private String entity;
	private Header[] headers;
	private Path path;
	private byte[] bytes;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public Header[] getHeaders() {
		return headers;
	}

	public void setHeaders(Header[] headers) {
		this.headers = headers;
	}

	public Path getPath() {
		return path;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	/**
	 * Gets the value of the index-th header of that name, the name matched ignoring case.
	 *
	 * @return the value, or null when there is no such header
	 */
	public String getHeaderValue(String name, int index) {
		if (headers == null) {
			return null;
		}
		// A null header array, no matching name, or a negative or too large index all give null.
		int found = 0;
		for (Header header : headers) {
			// found counts only matching headers and is compared before it is incremented, so
			// index 0 is the first match. With headers A, B, a and index 1, the value of a is
			// returned.
			if (header.getName().equalsIgnoreCase(name) && found++ == index) {
				return header.getValue();
			}
		}
		return null;
	}

	@Override
	public String toString() {
		// Headers and bytes are not printed.
		return "BaseRestClientResponse [status=" + status + ", entity=" + entity + ", path=" + path + "]";
	}
}
