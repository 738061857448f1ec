/*
 * Downloads the content of an archived file named by file name and version. It builds the content
 * URI with optional compression, product and organization parameters, accepts the archiving
 * octet-stream media types, and checks requests with the matching API validator; the response
 * extractor is inherited.
 */
package com.ralvetix.archiving.client;

import com.ralvetix.archiving.api.Organization;
import com.ralvetix.archiving.api.RetrieveFileContentIdentifiedByNameVersionRequest;
import com.ralvetix.archiving.api.RetrieveFileContentIdentifiedByNameVersionRequestValidator;
import com.ralvetix.archiving.api.RetrieveFileContentResponse;
import com.ralvetix.archiving.client.internal.ClientContext;
import com.ralvetix.archiving.client.internal.MimeType;
import com.ralvetix.archiving.client.internal.SasOperation;
import com.ralvetix.archiving.client.internal.UriBuilder;

import java.util.Arrays;
import java.util.List;

class RetrieveFileContentIdentifiedByNameVersionOperation extends RetrieveFileContentOperation<RetrieveFileContentIdentifiedByNameVersionRequest> {
	RetrieveFileContentIdentifiedByNameVersionOperation(ClientContext clientContext) {
		super(clientContext);
	}

	@Override
	protected SasOperation<RetrieveFileContentIdentifiedByNameVersionRequest, RetrieveFileContentResponse>.HttpRequestBuilder httpRequestBuilder() {
		return new LocalHttpRequestBuilder();
	}

	@Override
	protected SasOperation<RetrieveFileContentIdentifiedByNameVersionRequest, RetrieveFileContentResponse>.RequestValidator requestValidator() {
		return new LocalRequestValidator();
	}

	private class LocalHttpRequestBuilder extends GetHttpRequestBuilder {
		@Override
		public String relativeUri(RetrieveFileContentIdentifiedByNameVersionRequest request) {
			// File name and version share one path element, which is followed by content.
			UriBuilder uriBuilder = UriBuilder.create().pathElement("rest").pathElement("files")
					.pathElementParameters(UriBuilder.PathElementParameters.create()
							.parameter("fileName", request.getFileIdentifier().getFileName())
							.parameter("version", request.getFileIdentifier().getVersion()))
					.pathElement("content");
			// The server is asked for a compression type only when the client neither prefers to
			// compress on its side nor holds a decryption key provider. For example,
			// preferClientSideCompression false with no key provider sends compressionType, while
			// a key provider alone suppresses it.
			if (!(request.isPreferClientSideCompression() || (request.getDecryptionKeyProvider() != null))) {
				uriBuilder.parameter("compressionType", request.getCompressionType().name());
			}
			if (request.getProductCode() != null) {
				uriBuilder.parameter("productCode", request.getProductCode());
			}
			// An organization sends its id and its id type name together.
			if (request.getOrganization() != null) {
				Organization organization = request.getOrganization();
				uriBuilder.parameter("organizationId", organization.getOrganizationId());
				uriBuilder.parameter("organizationIdType", organization.getOrganizationIdType().name());
			}
			return uriBuilder.toString();
		}

		@Override
		public final List<MimeType> acceptedMimeTypes() {
			// Content arrives as binary, so the accepted types are the V3 and V4 archiving octet
			// streams rather than JSON.
			return Arrays.asList(MimeType.applicationArchivingOctetStreamV3(), MimeType.applicationArchivingOctetStreamV4());
		}
	}

	private class LocalRequestValidator extends RequestValidator {
		@Override
		protected void validate(RetrieveFileContentIdentifiedByNameVersionRequest request) {
			new RetrieveFileContentIdentifiedByNameVersionRequestValidator(request).validate();
		}
	}
}
