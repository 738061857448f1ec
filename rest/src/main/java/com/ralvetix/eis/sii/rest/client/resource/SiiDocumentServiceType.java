/*
 * Lists the kinds of document, cursor, file and health-check operations the service offers, one
 * constant per operation.
 */
package com.ralvetix.eis.sii.rest.client.resource;

/**
 * Specifies the type of SII Doc service.
 */
public enum SiiDocumentServiceType
{
	GET,
	SEARCH,
	AGGREGATE,
	AGGREGATE_DOC,
	INSERT,
	UPDATE,
	DELETE,
	BULK_WRITE,
	COLLECTION_UPDATE,
	COLLECTION_DELETE,
	COUNT,
	INCREMENT,
	HEALTH_CHECK,
	CURSOR_START,
	CURSOR_NEXT,
	CURSOR_CLOSE,
	FILE_INSERT,
	FILE_UPDATE,
	FILE_GET,
	FILE_DELETE,
	FILE_ATTRIBUTES;
}
