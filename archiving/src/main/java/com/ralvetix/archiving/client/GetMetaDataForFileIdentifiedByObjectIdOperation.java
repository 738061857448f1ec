/*
 * Fetches the metadata of one archived file identified by its object id, optionally narrowed by a
 * user id. It supplies a URI builder and a validator, and inherits the JSON response extractor
 * from MetaDataRetrieveOperation.
 */
package com.ralvetix.archiving.client;

import com.ralvetix.archiving.api.GetMetaDataForFileIdentifiedByObjectIdRequest;
import com.ralvetix.archiving.api.GetMetaDataForFileIdentifiedByObjectIdRequestValidator;
import com.ralvetix.archiving.api.GetMetaDataForFileResponse;
import com.ralvetix.archiving.client.internal.ClientContext;
import com.ralvetix.archiving.client.internal.MimeType;
import com.ralvetix.archiving.client.internal.SasOperation;
import com.ralvetix.archiving.client.internal.UriBuilder;

import java.util.Arrays;
import java.util.List;

class GetMetaDataForFileIdentifiedByObjectIdOperation extends MetaDataRetrieveOperation<GetMetaDataForFileIdentifiedByObjectIdRequest> {
	GetMetaDataForFileIdentifiedByObjectIdOperation(ClientContext clientContext) {
		super(clientContext);
	}

	@Override
	protected SasOperation<GetMetaDataForFileIdentifiedByObjectIdRequest, GetMetaDataForFileResponse>.HttpRequestBuilder httpRequestBuilder() {
		return new LocalHttpRequestBuilder();
	}

	@Override
	protected SasOperation<GetMetaDataForFileIdentifiedByObjectIdRequest, GetMetaDataForFileResponse>.RequestValidator requestValidator() {
		return new LocalRequestValidator();
	}

	private class LocalHttpRequestBuilder extends GetHttpRequestBuilder {
		@Override
		public String relativeUri(GetMetaDataForFileIdentifiedByObjectIdRequest request) {
			// The object id goes into a path element of its own, between files and metaData.
			UriBuilder uriBuilder = UriBuilder.create().pathElement("rest").pathElement("files")
					.pathElementParameters(UriBuilder.PathElementParameters.create().parameter("objectId", request.getFileIdentifier().getObjectId()))
					.pathElement("metaData");
			// userId is an optional query parameter: when it is null it is left out entirely, and
			// otherwise its toString form is sent, so a user id of 42 adds userId with the text
			// 42.
			if (request.getUserId() != null) {
				uriBuilder.parameter("userId", request.getUserId().toString());
			}
			return uriBuilder.toString();
		}

		@Override
		public final List<MimeType> acceptedMimeTypes() {
			// These are the same two JSON media types as the name-and-version lookup, and final
			// keeps them fixed.
			return Arrays.asList(MimeType.applicationArchivingJsonV3(), MimeType.applicationArchivingJsonV4());
		}
	}

	private class LocalRequestValidator extends RequestValidator {
		@Override
		protected void validate(GetMetaDataForFileIdentifiedByObjectIdRequest request) {
			// Delegates to the object-id request validator from the API package.
			new GetMetaDataForFileIdentifiedByObjectIdRequestValidator(request).validate();
		}
	}
}
