/*
 * A mutable holder that a REST client reads to build one call. pathParams starts as an empty list,
 * while headers, queryParams, payload, requestConfig and httpContext stay null until set. The
 * setters keep the given objects, so the caller's lists and maps stay shared with the context.
 * toString prints every field but the HTTP context and masks only the authorizationToken header.
 */
package com.ralvetix.eis.common.websvc.client.http.rest.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.protocol.HttpContext;

/**
 * What one REST call sends: the path segments, headers, query parameters and payload, with an
 * optional per-request config and HTTP context.
 */
public class BaseRequestContext {

	private List<String> pathParams = new ArrayList<String>();
	private Map<String, String> headers;
	private Map<String, String> queryParams;
	private String payload;
	private RequestConfig requestConfig;
	private HttpContext httpContext;

	public List<String> getPathParams() {
		return pathParams;
	}

	public void setPathParams(List<String> pathParams) {
		this.pathParams = pathParams;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public Map<String, String> getQueryParams() {
		return queryParams;
	}

	public void setQueryParams(Map<String, String> queryParams) {
		this.queryParams = queryParams;
	}

	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public RequestConfig getRequestConfig() {
		return requestConfig;
	}

	public void setRequestConfig(RequestConfig requestConfig) {
		this.requestConfig = requestConfig;
	}

	public HttpContext getHttpContext() {
		return httpContext;
	}

	public void setHttpContext(HttpContext httpContext) {
		this.httpContext = httpContext;
	}

	@Override
	public String toString() {
		// the authorization token is masked so that it never reaches the logs
		Map<String, String> shownHeaders = headers;
		if (headers != null && headers.containsKey("authorizationToken")) {
			// Copies before masking so the caller's header map keeps the real token; for example,
			// {authorizationToken=test-token} prints as {authorizationToken=****}, and a map
			// without that key is printed as it is.
			shownHeaders = new HashMap<String, String>(headers);
			shownHeaders.put("authorizationToken", "****");
		}
		return "BaseRequestContext [pathParams=" + pathParams + ", headers=" + shownHeaders + ", queryParams=" + queryParams
				+ ", payload=" + payload + ", requestConfig=" + requestConfig + "]";
	}
}
