/*
 * Common base for requests. It holds the caller's credentials and provides a self-typed builder
 * that subclasses extend with their own setters.
 */
package com.ralvetix.archiving.api;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

abstract class BaseRequest implements CredentialsAware {
	/**
	 * transient keeps the credentials out of Java serialization of a request. They still appear in
	 * toString().
	 */
	transient Credentials credentials;

	BaseRequest() {
	}

	@Override
	public Credentials getCredentials() {
		return credentials;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
				.append("credentials", credentials)
				.toString();
	}

	/**
	 * Z is the concrete builder type, so setters defined here can return the subclass builder
	 * through me().
	 */
	public static abstract class BaseBuilder<Z extends BaseBuilder, V extends BaseRequest> {
		final V request;

		BaseBuilder(V request) {
			this.request = request;
		}

		/**
		 * Each concrete builder returns itself here, which keeps chained calls typed as that
		 * builder.
		 */
		abstract Z me();

		public Z credentials(Credentials credentials) {
			request.credentials = credentials;
			return me();
		}

		@SuppressWarnings("unchecked")
		public final V build() {
			return request;
		}
	}
}
