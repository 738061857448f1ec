/*
 * Base for delete requests, generic in the kind of FileIdentifier that names the file. Its builder
 * supplies the typed fileIdentifier setter to every concrete request builder.
 */
package com.ralvetix.archiving.api;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

abstract class DeleteFileRequest<T extends FileIdentifier> extends BaseRequest {
	/**
	 * Package-private so the nested Builder can assign it directly.
	 */
	T fileIdentifier;

	DeleteFileRequest() {
	}

	public final T getFileIdentifier() {
		return fileIdentifier;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
				.append("fileIdentifier", fileIdentifier)
				.toString();
	}

	public static abstract class Builder<Z extends Builder, T extends FileIdentifier, V extends DeleteFileRequest<T>> extends BaseRequest.BaseBuilder<Z, V> {
		Builder(V request) {
			super(request);
		}

		@SuppressWarnings("unchecked")
		public final Z fileIdentifier(T fileIdentifier) {
			request.fileIdentifier = fileIdentifier;
			// me() is declared to return Z already; the cast only satisfies the raw-typed bound on
			// Z.
			return (Z) me();
		}
	}
}
