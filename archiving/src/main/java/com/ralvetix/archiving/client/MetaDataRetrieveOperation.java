/*
 * Base for metadata lookups. It fixes the response extractor, final so subclasses cannot swap it,
 * to a JsonResponseExtractor for GetMetaDataForFileResponse, and leaves URI building and
 * validation to subclasses.
 */
package com.ralvetix.archiving.client;

import com.ralvetix.archiving.api.GetMetaDataForFileResponse;
import com.ralvetix.archiving.client.internal.ClientContext;
import com.ralvetix.archiving.client.internal.SasOperation;

abstract class MetaDataRetrieveOperation<T> extends SasOperation<T, GetMetaDataForFileResponse> {
	MetaDataRetrieveOperation(ClientContext clientContext) {
		super(clientContext);
	}

	@Override
	protected final SasOperation<T, GetMetaDataForFileResponse>.ResponseExtractor responseExtractor() {
		return new JsonResponseExtractor(GetMetaDataForFileResponse.class);
	}
}
