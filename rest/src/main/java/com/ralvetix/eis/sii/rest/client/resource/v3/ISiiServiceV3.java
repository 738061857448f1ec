package com.ralvetix.eis.sii.rest.client.resource.v3;

import com.ralvetix.eis.sii.client.FindContext;
import com.ralvetix.eis.sii.client.ISiiDocumentV3;
import com.ralvetix.eis.sii.client.SiiBulkWriteResult;
import com.ralvetix.eis.sii.client.SiiWebCollectionUpdate;
import com.ralvetix.eis.sii.client.SiiWebDocumentBulkWrite;
import com.ralvetix.eis.sii.client.SiiWebIncrementContext;
import com.ralvetix.eis.sii.rest.client.resource.ISiiService;
import com.ralvetix.eis.sii.rest.exception.SIIRestClientException;
import com.ralvetix.eis.sii.rest.model.SIICollectionUpdateEntity;
import com.ralvetix.eis.sii.rest.model.SIICursorEntity;
import com.ralvetix.eis.sii.rest.model.SIIFileContext;
import com.ralvetix.eis.sii.rest.model.SIIPagingEntity;
import com.ralvetix.eis.sii.rest.model.SIIRequestContext;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Version 3 SII service; every method takes the request context plus parameter and header maps and
 * fails with SIIRestClientException.
 */
public interface ISiiServiceV3 extends ISiiService {

    /*
    ////////////////////////////////////////////////////////////////////////
    Aggregate Paging Methods
    ////////////////////////////////////////////////////////////////////////
    */
    public <T> SIIPagingEntity<T> aggregateDocPaging(SIIRequestContext sIIRequestContext, Map<String,String> parameters,
                                          Map<String,String> headers, Class<T> clazz) throws SIIRestClientException;

    /**
     * Same as aggregateDocPaging but each page holds raw JSON strings instead of mapped objects.
     */
    public SIIPagingEntity<String> aggregateRawPaging(SIIRequestContext sIIRequestContext, Map<String,String> parameters,
                                                   Map<String,String> headers) throws SIIRestClientException;

    /**
     * Ends a paging aggregation opened by one of the paging calls above.
     */
    public void aggregatePagingClose(SIIRequestContext sIIRequestContext, Map<String,String> parameters,
                                     Map<String,String> headers) throws SIIRestClientException;

    /*
    ////////////////////////////////////////////////////////////////////////
    Aggregate Cursor Methods
    ////////////////////////////////////////////////////////////////////////
    */

    public SIICursorEntity aggregateCursorStart(SIIRequestContext sIIRequestContext, Map<String,String> parameters,
                                                Map<String,String> headers) throws SIIRestClientException;

    /**
     * Starts a cursor over an aggregation; the returned entity is used with aggregateCursorNext
     * and aggregateCursorClose.
     */
    public SIICursorEntity aggregateDocCursorStart(SIIRequestContext sIIRequestContext, Map<String,String> parameters,
                                                   Map<String,String> headers) throws SIIRestClientException;

    /**
     * Fetches the next cursor batch as raw JSON strings; the cursor is named through the
     * parameters map.
     */
    public List<String>  aggregateCursorNext(SIIRequestContext sIIRequestContext, Map<String,String> parameters,
                                             Map<String,String> headers) throws SIIRestClientException;
    /**
     * Same as the raw variant, but each batch element is mapped to the given class.
     */
    public <T> List<T>  aggregateCursorNext(SIIRequestContext sIIRequestContext, Map<String,String> parameters,
                                            Map<String,String> headers, Class<T> clazz) throws SIIRestClientException;

    /**
     * Closes the cursor opened by aggregateCursorStart or aggregateDocCursorStart.
     */
    public void aggregateCursorClose(SIIRequestContext sIIRequestContext, Map<String,String> parameters,
                                     Map<String,String> headers) throws SIIRestClientException;

    /*
    ////////////////////////////////////////////////////////////////////////
    Aggregate Methods
    ////////////////////////////////////////////////////////////////////////
    */

    public List<String> aggregate(SIIRequestContext sIIRequestContext, Map<String, String> parameters,
                                  Map<String,String> headers) throws SIIRestClientException;
    /**
     * Runs an aggregation and returns each result document as a JSON string.
     */
    public List<String> aggregateDoc(SIIRequestContext sIIRequestContext, Map<String,String> parameters,
                                     Map<String,String> headers) throws SIIRestClientException;

    /**
     * Typed variant of aggregateDoc mapping each result to the given class.
     */
    public <T> List<T> aggregateDoc(SIIRequestContext sIIRequestContext, Map<String,String> parameters,
                                    Map<String,String> headers, Class<T> clazz) throws SIIRestClientException;

    /*
    ////////////////////////////////////////////////////////////////////////
    Get Methods
    ////////////////////////////////////////////////////////////////////////
    */

    public String get(SIIRequestContext sIIRequestContext, Map<String,String> parameters, Map<String,String> headers)
            throws SIIRestClientException;
    /**
     * Typed get; the fetched document is mapped to the given class.
     */
    public <T> T get(SIIRequestContext sIIRequestContext, Map<String,String> parameters,
                 Map<String,String> headers, Class<T> clazz) throws SIIRestClientException;

    /*
    ////////////////////////////////////////////////////////////////////////
    Update Methods
    ////////////////////////////////////////////////////////////////////////
    */

    public String update(SIIRequestContext sIIRequestContext, String siiDocumentStr, Map<String,String> parameters,
                     Map<String,String> headers) throws SIIRestClientException;
    /**
     * Update taking a document object; the return type is chosen by the caller through generics.
     */
    public <T> T update(SIIRequestContext sIIRequestContext, ISiiDocumentV3 siiDocument, Map<String,String> parameters,
                            Map<String,String> headers) throws SIIRestClientException;

    /*
    ////////////////////////////////////////////////////////////////////////
    Upsert Methods
    ////////////////////////////////////////////////////////////////////////
    */

    public String upsert(SIIRequestContext sIIRequestContext, String siiDocumentStr, Map<String,String> parameters,
                     Map<String,String> headers) throws SIIRestClientException;
    /**
     * Upsert taking a document object; the return type is chosen by the caller through generics.
     */
    public <T> T upsert(SIIRequestContext sIIRequestContext, ISiiDocumentV3 siiDocument, Map<String,String> parameters,
                            Map<String,String> headers) throws SIIRestClientException;

    /*
    ////////////////////////////////////////////////////////////////////////
    Collection Update Methods
    ////////////////////////////////////////////////////////////////////////
    */

    public SIICollectionUpdateEntity collectionUpdate(SIIRequestContext sIIRequestContext,
                                                      SiiWebCollectionUpdate collectionUpdateSpec,
                                                      Map<String,String> parameters, Map<String,String> headers) throws SIIRestClientException;
    /*
    ////////////////////////////////////////////////////////////////////////
    Search Methods
    ////////////////////////////////////////////////////////////////////////
    */

    public List<String> search(SIIRequestContext sIIRequestContext, FindContext findContext,
                               Map<String,String> parameters, Map<String,String> headers) throws SIIRestClientException;
    /**
     * Search returning results mapped to the given class instead of JSON strings.
     */
    public <T> List<T> search(SIIRequestContext sIIRequestContext, FindContext findContext,
                              Map<String,String> parameters, Map<String,String> headers, Class<T> clazz) throws SIIRestClientException;

    /*
    ////////////////////////////////////////////////////////////////////////
    Search Paging Methods
    ////////////////////////////////////////////////////////////////////////
    */

    public SIIPagingEntity<String> searchPaging(SIIRequestContext sIIRequestContext, FindContext findContext,
                                                Map<String,String> parameters, Map<String,String> headers) throws SIIRestClientException;
    /**
     * Paged search whose page contents are mapped to the given class.
     */
    public <T> SIIPagingEntity<T> searchPaging(SIIRequestContext sIIRequestContext, FindContext findContext,
                                           Map<String,String> parameters, Map<String,String> headers, Class<T> clazz) throws SIIRestClientException;

    /**
     * Ends a paged search started by searchPaging.
     */
    public void searchPagingClose(SIIRequestContext sIIRequestContext, Map<String,String> parameters,
                                  Map<String,String> headers) throws SIIRestClientException;

    /*
    ////////////////////////////////////////////////////////////////////////
    Insert Methods
    ////////////////////////////////////////////////////////////////////////
    */
    public String insert(SIIRequestContext sIIRequestContext, String siiDocumentStr, Map<String,String> parameters,
                     Map<String,String> headers) throws SIIRestClientException;
    /**
     * Insert taking a document object; the return type is chosen by the caller through generics.
     */
    public <T> T insert(SIIRequestContext sIIRequestContext, ISiiDocumentV3 siiDocument, Map<String,String> parameters,
                            Map<String,String> headers) throws SIIRestClientException;

    /*
    ////////////////////////////////////////////////////////////////////////
    Delete Methods
    ////////////////////////////////////////////////////////////////////////
    */

    public SIICollectionUpdateEntity deleteWhere(SIIRequestContext sIIRequestContext,
                                                 SiiWebCollectionUpdate collectionDeleteSpec,
                                                 Map<String,String> parameters, Map<String,String> headers) throws SIIRestClientException;
    /**
     * Deletes by the parameters supplied and returns a count as a long.
     */
    public long delete(SIIRequestContext sIIRequestContext, Map<String,String> parameters, Map<String,String> headers)
            throws SIIRestClientException;

    /*
    ////////////////////////////////////////////////////////////////////////
    Bulk Write Methods
    ////////////////////////////////////////////////////////////////////////
    */
    public SiiBulkWriteResult bulkWrite(SIIRequestContext sIIRequestContext, SiiWebDocumentBulkWrite bulkWriteSpec,
                                        Map<String,String> parameters, Map<String,String> headers) throws SIIRestClientException;

    /*
    ////////////////////////////////////////////////////////////////////////
    Count Methods
    ////////////////////////////////////////////////////////////////////////
    */
    public long count(SIIRequestContext sIIRequestContext, FindContext findContext,
                      Map<String,String> parameters, Map<String,String> headers) throws SIIRestClientException;

    /*
    ////////////////////////////////////////////////////////////////////////
    Increment Methods
    ////////////////////////////////////////////////////////////////////////
    */

    long increment(SIIRequestContext sIIRequestContext, SiiWebIncrementContext siiWebIncrementContext,
                   Map<String, String> parameters, Map<String, String> headers) throws SIIRestClientException;

    /**
     * The file methods below all describe the target file through SIIFileContext.
     */
    String createFile(SIIRequestContext sIIRequestContext, SIIFileContext sIIFileContext, Map<String,String> parameters,
                     Map<String,String> headers) throws SIIRestClientException;

    String updateFile(SIIRequestContext sIIRequestContext, SIIFileContext sIIFileContext, Map<String,String> parameters,
                     Map<String,String> headers) throws SIIRestClientException;

    /**
     * Returns a boolean reporting the outcome of the delete.
     */
    boolean deleteFile(SIIRequestContext sIIRequestContext, SIIFileContext sIIFileContext, Map<String,String> parameters,
                   Map<String,String> headers) throws SIIRestClientException;

    File getFile(SIIRequestContext sIIRequestContext, SIIFileContext sIIFileContext, Map<String,String> parameters,
                Map<String,String> headers) throws SIIRestClientException;

    /**
     * Same file lookup as getFile, returned in memory as bytes.
     */
    byte[] getFileAsByteArray(SIIRequestContext sIIRequestContext, SIIFileContext sIIFileContext, Map<String,String> parameters,
                 Map<String,String> headers) throws SIIRestClientException;

    /**
     * Returns the stored file's attributes as a name-to-value map.
     */
    Map<String,Object> getFileAttributes(SIIRequestContext sIIRequestContext, SIIFileContext sIIFileContext,
                                         Map<String,String> parameters, Map<String,String> headers) throws SIIRestClientException;
}
