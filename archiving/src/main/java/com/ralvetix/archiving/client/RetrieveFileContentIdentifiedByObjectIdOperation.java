/*
 * Downloads the content of an archived file identified by object id. Its URI can carry a user id
 * and a compression type but, unlike the name-and-version variant, no product or organization
 * parameters.
 */
package com.ralvetix.archiving.client;

import com.ralvetix.archiving.api.RetrieveFileContentIdentifiedByObjectIdRequest;
import com.ralvetix.archiving.api.RetrieveFileContentIdentifiedByObjectIdRequestValidator;
import com.ralvetix.archiving.api.RetrieveFileContentResponse;
import com.ralvetix.archiving.client.internal.ClientContext;
import com.ralvetix.archiving.client.internal.MimeType;
import com.ralvetix.archiving.client.internal.SasOperation;
import com.ralvetix.archiving.client.internal.UriBuilder;

import java.util.Arrays;
import java.util.List;

class RetrieveFileContentIdentifiedByObjectIdOperation extends RetrieveFileContentOperation<RetrieveFileContentIdentifiedByObjectIdRequest> {
	RetrieveFileContentIdentifiedByObjectIdOperation(ClientContext clientContext) {
		super(clientContext);
	}

	@Override
	protected SasOperation<RetrieveFileContentIdentifiedByObjectIdRequest, RetrieveFileContentResponse>.HttpRequestBuilder httpRequestBuilder() {
		return new LocalHttpRequestBuilder();
	}

	@Override
	protected SasOperation<RetrieveFileContentIdentifiedByObjectIdRequest, RetrieveFileContentResponse>.RequestValidator requestValidator() {
		return new LocalRequestValidator();
	}

	private class LocalHttpRequestBuilder extends GetHttpRequestBuilder {
		@Override
		public String relativeUri(RetrieveFileContentIdentifiedByObjectIdRequest request) {
			// The object id sits in its own path element before content.
			UriBuilder uriBuilder = UriBuilder.create()
					.pathElement("rest").pathElement("files")
					.pathElementParameters(UriBuilder.PathElementParameters.create().parameter("objectId", request.getFileIdentifier().getObjectId()))
					.pathElement("content");
			// userId is added through toString only when it is non-null.
			if (request.getUserId() != null) {
				uriBuilder.parameter("userId", request.getUserId().toString());
			}
			// Same rule as the name-and-version download: compressionType is sent only when
			// client-side compression is not preferred and there is no decryption key provider, so
			// a request with a key provider downloads without it.
			if (!(request.isPreferClientSideCompression() || (request.getDecryptionKeyProvider() != null))) {
				uriBuilder.parameter("compressionType", request.getCompressionType().name());
			}
			return uriBuilder.toString();
		}

		@Override
		public final List<MimeType> acceptedMimeTypes() {
			// The content is binary, so only the V3 and V4 archiving octet-stream types are
			// accepted.
			return Arrays.asList(MimeType.applicationArchivingOctetStreamV3(), MimeType.applicationArchivingOctetStreamV4());
		}
	}

	private class LocalRequestValidator extends RequestValidator {
		@Override
		protected void validate(RetrieveFileContentIdentifiedByObjectIdRequest request) {
			new RetrieveFileContentIdentifiedByObjectIdRequestValidator(request).validate();
		}
	}
}
