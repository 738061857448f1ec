/*
 * Holds the key names for request input parameters as string constants, covering document, cursor,
 * paging, delete, read and file settings.
 */
package com.ralvetix.eis.sii.rest.client.resource;

public interface ISiiInputParams
{
	String DOCUMENT_ID = "documentId";
	String TIMEOUT = "timeout";
	String CURSOR_NAME = "cursorName";
	String CURSOR_BATCH_SIZE = "batchSize";
	String CURSOR_BATCH_NUMBER = "batchNumber";
	String SII_USER = "user";
	String PAYLOAD = "payload";
	String READ_ONLY = "readOnly";
	String HARD_DELETE = "hardDelete";
	String PAGE_SIZE = "pageSize";
	String PAGE_NUMBER = "pageNbr";
	String RESULT_ID = "resultId";
	String ALLOW_DISK_USE = "allowDiskUse";

	String FILE_PATH = "filePath";

	/**
	 * Returns the same literal as FILE_PATH, but typed as Object rather than String.
	 */
	static Object filePathValue() {
		return "filePath";
	}
	String FILE_ID = "fileId";
	String REFRESH = "refresh";
}
