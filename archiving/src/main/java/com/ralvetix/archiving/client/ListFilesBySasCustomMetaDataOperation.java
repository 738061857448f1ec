/*
 * Lists archived files whose custom metadata matches given name and value pairs, sending each pair
 * as a query parameter on top of the shared listing filters.
 */
package com.ralvetix.archiving.client;

import com.ralvetix.archiving.api.ListFilesBySasCustomMetaDataRequest;
import com.ralvetix.archiving.api.ListFilesBySasCustomMetaDataRequestValidator;
import com.ralvetix.archiving.api.ListFilesResponse;
import com.ralvetix.archiving.client.internal.ClientContext;
import com.ralvetix.archiving.client.internal.SasOperation;
import com.ralvetix.archiving.client.internal.UriBuilder;

import java.util.Map;
import java.util.Set;

class ListFilesBySasCustomMetaDataOperation extends ListFilesOperation<ListFilesBySasCustomMetaDataRequest> {
	ListFilesBySasCustomMetaDataOperation(ClientContext clientContext) {
		super(clientContext);
	}

	@Override
	protected SasOperation<ListFilesBySasCustomMetaDataRequest, ListFilesResponse>.HttpRequestBuilder httpRequestBuilder() {
		return new LocalHttpRequestBuilder();
	}

	@Override
	protected SasOperation<ListFilesBySasCustomMetaDataRequest, ListFilesResponse>.RequestValidator requestValidator() {
		return new LocalRequestValidator();
	}

	private class LocalHttpRequestBuilder extends LocalListFilesHttpRequestBuilder {
		@Override
		public String relativeUri(ListFilesBySasCustomMetaDataRequest request) {
			UriBuilder uriBuilder = initUriBuilder(request);
			// A name can map to several values, and each value becomes its own parameter. For
			// example, name color with values red and blue yields sasCustomMetaData.color twice,
			// once per value, while a name with an empty value set adds nothing.
			for (Map.Entry<String, Set<String>> entry : request.getSasCustomMetaData().asMap().entrySet()) {
				for (String value : entry.getValue()) {
					String sasCustomMetaDataName = entry.getKey();
					// The sasCustomMetaData. prefix keeps these names apart from the fixed filters
					// such as productCode.
					uriBuilder.parameter("sasCustomMetaData." + sasCustomMetaDataName, value);
				}
			}
			return uriBuilder.toString();
		}
	}

	private class LocalRequestValidator extends RequestValidator {
		@Override
		protected void validate(ListFilesBySasCustomMetaDataRequest request) {
			new ListFilesBySasCustomMetaDataRequestValidator(request).validate();
		}
	}
}
