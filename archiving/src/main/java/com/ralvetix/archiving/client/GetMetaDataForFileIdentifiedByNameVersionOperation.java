/*
 * Fetches the metadata of one archived file named by file name and version. It plugs a URI builder
 * and a validator into the operation, while MetaDataRetrieveOperation supplies the response
 * extractor for GetMetaDataForFileResponse.
 */
package com.ralvetix.archiving.client;

import com.ralvetix.archiving.api.GetMetaDataForFileIdentifiedByNameVersionRequest;
import com.ralvetix.archiving.api.GetMetaDataForFileIdentifiedByNameVersionRequestValidator;
import com.ralvetix.archiving.api.GetMetaDataForFileResponse;
import com.ralvetix.archiving.client.internal.ClientContext;
import com.ralvetix.archiving.client.internal.MimeType;
import com.ralvetix.archiving.client.internal.SasOperation;
import com.ralvetix.archiving.client.internal.UriBuilder;

import java.util.Arrays;
import java.util.List;

class GetMetaDataForFileIdentifiedByNameVersionOperation extends MetaDataRetrieveOperation<GetMetaDataForFileIdentifiedByNameVersionRequest> {
	GetMetaDataForFileIdentifiedByNameVersionOperation(ClientContext clientContext) {
		super(clientContext);
	}

	/**
	 * A new builder is made on each call, and as an inner class it is bound to this operation
	 * instance.
	 */
	@Override
	protected SasOperation<GetMetaDataForFileIdentifiedByNameVersionRequest, GetMetaDataForFileResponse>.HttpRequestBuilder httpRequestBuilder() {
		return new LocalHttpRequestBuilder();
	}

	@Override
	protected SasOperation<GetMetaDataForFileIdentifiedByNameVersionRequest, GetMetaDataForFileResponse>.RequestValidator requestValidator() {
		return new LocalRequestValidator();
	}

	private class LocalHttpRequestBuilder extends GetHttpRequestBuilder {
		@Override
		public String relativeUri(GetMetaDataForFileIdentifiedByNameVersionRequest request) {
			// The path is rest, then files, then one element holding both fileName and version as
			// parameters, then metaData; no query parameters are added.
			return UriBuilder.create().pathElement("rest").pathElement("files").pathElementParameters(UriBuilder.PathElementParameters.create()
					.parameter("fileName", request.getFileIdentifier().getFileName())
					.parameter("version", request.getFileIdentifier().getVersion()))
					.pathElement("metaData").toString();
		}

		@Override
		public final List<MimeType> acceptedMimeTypes() {
			// Accepts either archiving JSON version, V3 or V4, and is final so no subclass can
			// change the list.
			return Arrays.asList(MimeType.applicationArchivingJsonV3(), MimeType.applicationArchivingJsonV4());
		}
	}

	private class LocalRequestValidator extends RequestValidator {
		@Override
		protected void validate(GetMetaDataForFileIdentifiedByNameVersionRequest request) {
			// Each check builds a new API validator around the request.
			new GetMetaDataForFileIdentifiedByNameVersionRequestValidator(request).validate();
		}
	}
}
