/*
 * Delete request whose target file is named by an ObjectIdFileIdentifier, with an optional user id
 * added on top of the shared identifier and credentials.
 */
package com.ralvetix.archiving.api;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public final class DeleteFileIdentifiedByObjectIdRequest extends DeleteFileRequest<ObjectIdFileIdentifier> {
	private Long userId;

	private DeleteFileIdentifiedByObjectIdRequest() {
	}

	public static Builder builder() {
		return new Builder();
	}

	public Long getUserId() {
		return userId;
	}

	@Override
	public String toString() {
		// appendSuper includes the fileIdentifier text produced by DeleteFileRequest, next to
		// userId.
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
				.appendSuper(super.toString())
				.append("userId", userId)
				.toString();
	}

	public static final class Builder extends DeleteFileRequest.Builder<Builder, ObjectIdFileIdentifier, DeleteFileIdentifiedByObjectIdRequest> {
		/**
		 * Package-private, unlike the other builders, so classes in this package can create it
		 * without calling builder().
		 */
		Builder() {
			super(new DeleteFileIdentifiedByObjectIdRequest());
		}

		@Override
		Builder me() {
			return this;
		}

		public Builder userId(Long userId) {
			request.userId = userId;
			return this;
		}
	}
}
