/*
 * Lists archived files within a date range. It reuses the shared listing URI from
 * ListFilesOperation, with its optional product, version and organization filters, and appends the
 * range.
 */
package com.ralvetix.archiving.client;

import com.ralvetix.archiving.api.ListFilesByDatesRequest;
import com.ralvetix.archiving.api.ListFilesByDatesRequestValidator;
import com.ralvetix.archiving.api.ListFilesResponse;
import com.ralvetix.archiving.client.internal.ClientContext;
import com.ralvetix.archiving.client.internal.SasOperation;
import com.ralvetix.archiving.client.internal.UriBuilder;

class ListFilesByDatesOperation extends ListFilesOperation<ListFilesByDatesRequest> {
	ListFilesByDatesOperation(ClientContext clientContext) {
		super(clientContext);
	}

	@Override
	protected SasOperation<ListFilesByDatesRequest, ListFilesResponse>.HttpRequestBuilder httpRequestBuilder() {
		return new LocalHttpRequestBuilder();
	}

	@Override
	protected SasOperation<ListFilesByDatesRequest, ListFilesResponse>.RequestValidator requestValidator() {
		return new LocalRequestValidator();
	}

	private class LocalHttpRequestBuilder extends LocalListFilesHttpRequestBuilder {
		@Override
		public String relativeUri(ListFilesByDatesRequest request) {
			// initUriBuilder must run first, because it creates the builder with the rest/files
			// path and the optional filters.
			UriBuilder uriBuilder = initUriBuilder(request);
			// Unlike those filters, both dates are always appended, start before end.
			uriBuilder.parameter("startDate", request.getStartDate());
			uriBuilder.parameter("endDate", request.getEndDate());
			return uriBuilder.toString();
		}
	}

	private class LocalRequestValidator extends RequestValidator {
		@Override
		protected void validate(ListFilesByDatesRequest request) {
			new ListFilesByDatesRequestValidator(request).validate();
		}
	}
}
