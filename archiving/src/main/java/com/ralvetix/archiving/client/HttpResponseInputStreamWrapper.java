package com.ralvetix.archiving.client;

import java.io.IOException;

import org.apache.commons.io.input.ProxyInputStream;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;

/*
 * This is an input stream wrapper that simply forwards calls to the wrapped
 * stream, except that close() quietly consumes the HTTP response entity.
 */
class HttpResponseInputStreamWrapper extends ProxyInputStream {
	private final CloseableHttpResponse httpResponse;

	/**
	 * Takes the entity content stream at construction, so a response without an entity fails here,
	 * not on first read.
	 */
	HttpResponseInputStreamWrapper(CloseableHttpResponse httpResponse) throws IOException {
		super(httpResponse.getEntity().getContent());
		this.httpResponse = httpResponse;
	}

	/**
	 * Does not close the underlying stream directly; consuming the entity quietly drains it and
	 * swallows any IOException.
	 */
	@Override
	public void close() throws IOException {
		EntityUtils.consumeQuietly(httpResponse.getEntity());
	}
}
