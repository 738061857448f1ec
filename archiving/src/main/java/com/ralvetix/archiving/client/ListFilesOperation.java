/*
 * Common base for file listing operations. It fixes the response extractor to JSON into
 * ListFilesResponse and gives subclasses a builder that starts the rest/files URI with the shared
 * optional filters. Subclasses append their own parameters and render the URI.
 */
package com.ralvetix.archiving.client;

import com.ralvetix.archiving.api.ListFilesRequest;
import com.ralvetix.archiving.api.ListFilesResponse;
import com.ralvetix.archiving.client.internal.ClientContext;
import com.ralvetix.archiving.client.internal.MimeType;
import com.ralvetix.archiving.client.internal.SasOperation;
import com.ralvetix.archiving.client.internal.UriBuilder;

import java.util.Arrays;
import java.util.List;

abstract class ListFilesOperation<T extends ListFilesRequest> extends SasOperation<T, ListFilesResponse> {
	ListFilesOperation(ClientContext clientContext) {
		super(clientContext);
	}

	@Override
	protected final SasOperation<T, ListFilesResponse>.ResponseExtractor responseExtractor() {
		return new JsonResponseExtractor(ListFilesResponse.class);
	}

	abstract class LocalListFilesHttpRequestBuilder extends GetHttpRequestBuilder {
		UriBuilder initUriBuilder(T request) {
			UriBuilder uriBuilder = UriBuilder.create().pathElement("rest").pathElement("files");
			// Null filters are skipped, so a request with no filters yields just the rest/files
			// path.
			if (request.getProductCode() != null) {
				uriBuilder.parameter("productCode", request.getProductCode());
			}
			if (request.getVersion() != null) {
				uriBuilder.parameter("version", request.getVersion());
			}
			// The organization and both of its fields are optional, and each field is sent only
			// when set, so an organization with neither field adds no parameter.
			if (request.getOrganization() != null) {
				if (request.getOrganization().getOrganizationId() != null) {
					uriBuilder.parameter("organizationId", request.getOrganization().getOrganizationId());
				}
				if (request.getOrganization().getOrganizationIdType() != null) {
					// The id type is sent as its enum constant name.
					uriBuilder.parameter("organizationIdType", request.getOrganization().getOrganizationIdType().name());
				}
			}
			return uriBuilder;
		}

		/**
		 * Final, so every listing accepts the same two JSON media types, V3 and V4.
		 */
		@Override
		public final List<MimeType> acceptedMimeTypes() {
			return Arrays.asList(MimeType.applicationArchivingJsonV3(), MimeType.applicationArchivingJsonV4());
		}
	}
}
