/*
 * Declares the version 3 contract for the service client. It covers document get, search, count,
 * insert, update, upsert, increment and delete calls, bulk and collection-wide writes, aggregation
 * in three styles (whole result, paging, cursor) and file storage calls. Each method takes an
 * SIIRequestContext plus two string maps, one for request headers and one for input parameters,
 * and declares SIIRestClientException. Most reads come in pairs: one returns raw JSON strings, the
 * other takes a Class token and returns typed objects. Paging and cursor calls run as start,
 * repeated fetch and close, but the follow-up calls take no paging or cursor object, so the caller
 * must carry that state through the maps or the context.
 */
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
 * Extends ISiiService, which declares no methods. Code that gets the service through
 * ISiiServiceFactory.getSiiService holds an ISiiService and must cast it to this type to reach any
 * of these calls.
 */
public interface ISiiServiceV3 extends ISiiService {

    /*
    ////////////////////////////////////////////////////////////////////////
    Aggregate Paging Methods
    ////////////////////////////////////////////////////////////////////////
    */
    public <T> SIIPagingEntity<T> aggregateDocPaging(SIIRequestContext siiContext, Map<String,String> requestHeaders,
                                          Map<String,String> inputParams, Class<T> clazz) throws SIIRestClientException;

    /**
     * Raw counterpart of aggregateDocPaging: both return an SIIPagingEntity, one holding JSON
     * strings and the other objects of the given class. Neither takes a page object, so any page
     * selection has to travel in inputParams or siiContext.
     */
    public SIIPagingEntity<String> aggregateRawPaging(SIIRequestContext siiContext, Map<String,String> requestHeaders,
                                                   Map<String,String> inputParams) throws SIIRestClientException;

    /**
     * Takes only context, headers and parameters, so the paging run to close must be identified
     * through them, just as for the fetching calls.
     */
    public void aggregatePagingClose(SIIRequestContext siiContext, Map<String,String> requestHeaders,
                                     Map<String,String> inputParams) throws SIIRestClientException;

    /*
    ////////////////////////////////////////////////////////////////////////
    Aggregate Cursor Methods
    ////////////////////////////////////////////////////////////////////////
    */

    public SIICursorEntity aggregateCursorStart(SIIRequestContext siiContext, Map<String,String> requestHeaders,
                                                Map<String,String> inputParams) throws SIIRestClientException;

    /**
     * Has the same parameters and SIICursorEntity result as aggregateCursorStart above it, so
     * callers can tell the two apart only by name.
     */
    public SIICursorEntity aggregateDocCursorStart(SIIRequestContext siiContext, Map<String,String> requestHeaders,
                                                   Map<String,String> inputParams) throws SIIRestClientException;

    /**
     * Returns the next batch as JSON strings. It receives no SIICursorEntity, so whatever the
     * start call returned to identify the cursor must be passed back through inputParams or
     * siiContext on every call.
     */
    public List<String>  aggregateCursorNext(SIIRequestContext siiContext, Map<String,String> requestHeaders,
                                             Map<String,String> inputParams) throws SIIRestClientException;
    /**
     * Typed overload of aggregateCursorNext: it takes the same inputs plus a Class token and
     * returns each batch element as T instead of a JSON string.
     */
    public <T> List<T>  aggregateCursorNext(SIIRequestContext siiContext, Map<String,String> requestHeaders,
                                            Map<String,String> inputParams, Class<T> clazz) throws SIIRestClientException;

    /**
     * Ends a cursor sequence. Like the fetch calls it receives no cursor object, and it returns
     * nothing to confirm the close.
     */
    public void aggregateCursorClose(SIIRequestContext siiContext, Map<String,String> requestHeaders,
                                     Map<String,String> inputParams) throws SIIRestClientException;

    /*
    ////////////////////////////////////////////////////////////////////////
    Aggregate Methods
    ////////////////////////////////////////////////////////////////////////
    */

    public List<String> aggregate(SIIRequestContext siiContext, Map<String, String> requestHeaders,
                                  Map<String,String> inputParams) throws SIIRestClientException;
    /**
     * Has the same parameters and List<String> result as aggregate and differs only in name; the
     * generic overload below adds a Class token for typed elements.
     */
    public List<String> aggregateDoc(SIIRequestContext siiContext, Map<String,String> requestHeaders,
                                     Map<String,String> inputParams) throws SIIRestClientException;

    /**
     * Returns the whole aggregation result in one call as a list of T, unlike the paging and
     * cursor variants, which spread it across calls.
     */
    public <T> List<T> aggregateDoc(SIIRequestContext siiContext, Map<String,String> requestHeaders,
                                    Map<String,String> inputParams, Class<T> clazz) throws SIIRestClientException;

    /*
    ////////////////////////////////////////////////////////////////////////
    Get Methods
    ////////////////////////////////////////////////////////////////////////
    */

    public String get(SIIRequestContext siiContext, Map<String,String> requestHeaders, Map<String,String> inputParams)
            throws SIIRestClientException;
    /**
     * Typed overload of get: the String version above returns text, while this one returns a T
     * chosen by the Class token.
     */
    public <T> T get(SIIRequestContext siiContext, Map<String,String> requestHeaders,
                 Map<String,String> inputParams, Class<T> clazz) throws SIIRestClientException;

    /*
    ////////////////////////////////////////////////////////////////////////
    Update Methods
    ////////////////////////////////////////////////////////////////////////
    */

    public String update(SIIRequestContext siiContext, String siiDocumentStr, Map<String,String> requestHeaders,
                     Map<String,String> inputParams) throws SIIRestClientException;
    /**
     * Takes an ISiiDocumentV3 instead of a JSON string and returns a generic T with no Class
     * parameter. T is therefore inferred from the variable the result is assigned to and is not
     * checked by the signature; a mismatched target fails only with a ClassCastException at the
     * assignment.
     */
    public <T> T update(SIIRequestContext siiContext, ISiiDocumentV3 siiDocument, Map<String,String> requestHeaders,
                            Map<String,String> inputParams) throws SIIRestClientException;

    /*
    ////////////////////////////////////////////////////////////////////////
    Upsert Methods
    ////////////////////////////////////////////////////////////////////////
    */

    public String upsert(SIIRequestContext siiContext, String siiDocumentStr, Map<String,String> requestHeaders,
                     Map<String,String> inputParams) throws SIIRestClientException;
    /**
     * Same shape as the update pair: a String body returns a String, and an ISiiDocumentV3 returns
     * a T chosen by the caller's assignment target.
     */
    public <T> T upsert(SIIRequestContext siiContext, ISiiDocumentV3 siiDocument, Map<String,String> requestHeaders,
                            Map<String,String> inputParams) throws SIIRestClientException;

    /*
    ////////////////////////////////////////////////////////////////////////
    Collection Update Methods
    ////////////////////////////////////////////////////////////////////////
    */

    public SIICollectionUpdateEntity collectionUpdate(SIIRequestContext siiContext,
                                                      SiiWebCollectionUpdate collectionUpdateSpec,
                                                      Map<String,String> requestHeaders, Map<String,String> inputParams) throws SIIRestClientException;
    /*
    ////////////////////////////////////////////////////////////////////////
    Search Methods
    ////////////////////////////////////////////////////////////////////////
    */

    public List<String> search(SIIRequestContext siiContext, FindContext findContext,
                               Map<String,String> requestHeaders, Map<String,String> inputParams) throws SIIRestClientException;
    /**
     * Both search overloads take a FindContext alongside the maps and return the full result list,
     * either as JSON strings or, here, as objects of the given class.
     */
    public <T> List<T> search(SIIRequestContext siiContext, FindContext findContext,
                              Map<String,String> requestHeaders, Map<String,String> inputParams, Class<T> clazz) throws SIIRestClientException;

    /*
    ////////////////////////////////////////////////////////////////////////
    Search Paging Methods
    ////////////////////////////////////////////////////////////////////////
    */

    public SIIPagingEntity<String> searchPaging(SIIRequestContext siiContext, FindContext findContext,
                                                Map<String,String> requestHeaders, Map<String,String> inputParams) throws SIIRestClientException;
    /**
     * Paged counterpart of search, returning one SIIPagingEntity per call. searchPagingClose below
     * ends the sequence and, like the other follow-up calls, takes no paging object.
     */
    public <T> SIIPagingEntity<T> searchPaging(SIIRequestContext siiContext, FindContext findContext,
                                           Map<String,String> requestHeaders, Map<String,String> inputParams, Class<T> clazz) throws SIIRestClientException;

    /**
     * Has the same parameters as aggregatePagingClose; the run to end is identified only through
     * the maps or the context.
     */
    public void searchPagingClose(SIIRequestContext siiContext, Map<String,String> requestHeaders,
                                  Map<String,String> inputParams) throws SIIRestClientException;

    /*
    ////////////////////////////////////////////////////////////////////////
    Insert Methods
    ////////////////////////////////////////////////////////////////////////
    */
    public String insert(SIIRequestContext siiContext, String siiDocumentStr, Map<String,String> requestHeaders,
                     Map<String,String> inputParams) throws SIIRestClientException;
    /**
     * Follows the update and upsert pattern: the ISiiDocumentV3 overload returns an unchecked T
     * chosen by the caller's assignment target.
     */
    public <T> T insert(SIIRequestContext siiContext, ISiiDocumentV3 siiDocument, Map<String,String> requestHeaders,
                            Map<String,String> inputParams) throws SIIRestClientException;

    /*
    ////////////////////////////////////////////////////////////////////////
    Delete Methods
    ////////////////////////////////////////////////////////////////////////
    */

    public SIICollectionUpdateEntity deleteWhere(SIIRequestContext siiContext,
                                                 SiiWebCollectionUpdate collectionDeleteSpec,
                                                 Map<String,String> requestHeaders, Map<String,String> inputParams) throws SIIRestClientException;
    /**
     * Returns a long rather than an entity. Unlike deleteWhere, which reuses the
     * SiiWebCollectionUpdate type and SIICollectionUpdateEntity result of collectionUpdate, it
     * takes no specification object, so the target comes only from the maps or the context.
     */
    public long delete(SIIRequestContext siiContext, Map<String,String> requestHeaders, Map<String,String> inputParams)
            throws SIIRestClientException;

    /*
    ////////////////////////////////////////////////////////////////////////
    Bulk Write Methods
    ////////////////////////////////////////////////////////////////////////
    */
    public SiiBulkWriteResult bulkWrite(SIIRequestContext siiContext, SiiWebDocumentBulkWrite bulkWriteSpec,
                                        Map<String,String> requestHeaders, Map<String,String> inputParams) throws SIIRestClientException;

    /*
    ////////////////////////////////////////////////////////////////////////
    Count Methods
    ////////////////////////////////////////////////////////////////////////
    */
    public long count(SIIRequestContext siiContext, FindContext findContext,
                      Map<String,String> requestHeaders, Map<String,String> inputParams) throws SIIRestClientException;

    /*
    ////////////////////////////////////////////////////////////////////////
    Increment Methods
    ////////////////////////////////////////////////////////////////////////
    */

    long increment(SIIRequestContext siiContext, SiiWebIncrementContext siiWebIncrementContext,
                   Map<String, String> requestHeaders, Map<String, String> inputParams) throws SIIRestClientException;

    /**
     * The file calls all share an SIIFileContext parameter; createFile and updateFile return a
     * String.
     */
    String createFile(SIIRequestContext siiContext, SIIFileContext fileContext, Map<String,String> requestHeaders,
                     Map<String,String> inputParams) throws SIIRestClientException;

    /**
     * Same parameters and String result as createFile.
     */
    String updateFile(SIIRequestContext siiContext, SIIFileContext fileContext, Map<String,String> requestHeaders,
                     Map<String,String> inputParams) throws SIIRestClientException;

    /**
     * Returns a boolean and also declares SIIRestClientException, so callers must handle both the
     * return value and the exception.
     */
    boolean deleteFile(SIIRequestContext siiContext, SIIFileContext fileContext, Map<String,String> requestHeaders,
                   Map<String,String> inputParams) throws SIIRestClientException;

    /**
     * Returns a java.io.File for the same inputs that getFileAsByteArray answers with a byte
     * array.
     */
    File getFile(SIIRequestContext siiContext, SIIFileContext fileContext, Map<String,String> requestHeaders,
                Map<String,String> inputParams) throws SIIRestClientException;

    /**
     * Holds the whole result in one array in memory, so its length cannot exceed the Java array
     * limit of about Integer.MAX_VALUE bytes.
     */
    byte[] getFileAsByteArray(SIIRequestContext siiContext, SIIFileContext fileContext, Map<String,String> requestHeaders,
                 Map<String,String> inputParams) throws SIIRestClientException;

    /**
     * Returns a String-to-Object map, so value types are not fixed by the signature and callers
     * must check or cast each one.
     */
    Map<String,Object> getFileAttributes(SIIRequestContext siiContext, SIIFileContext fileContext,
                                         Map<String,String> requestHeaders, Map<String,String> inputParams) throws SIIRestClientException;
}
