/*
 * Delete request whose target file is named by a NameVersionFileIdentifier.
 */
package com.ralvetix.archiving.api;

public final class DeleteFileIdentifiedByNameVersionRequest extends DeleteFileRequest<NameVersionFileIdentifier> {

	private DeleteFileIdentifiedByNameVersionRequest() {
	}

	public static Builder builder() {
		return new Builder();
	}

	public static final class Builder extends DeleteFileRequest.Builder<Builder, NameVersionFileIdentifier, DeleteFileIdentifiedByNameVersionRequest> {
		private Builder() {
			super(new DeleteFileIdentifiedByNameVersionRequest());
		}

		/**
		 * Returning this keeps the inherited fileIdentifier() and credentials() setters typed as
		 * this Builder.
		 */
		@Override
		Builder me() {
			return this;
		}
	}
}
