/*
 * Client for a versioned SII REST service that stores JSON documents and files, covering
 * aggregation, paging, cursors, search, writes, deletes, counts and file transfer. Most operations
 * build an ordered list of path segments, a query-parameter map and a string payload, pass them
 * through buildBaseContext into a BaseRequestContext, send it with the shared BaseRestClient, call
 * checkResponse and then map the response body with JSONUtil or the shared ObjectMapper. Paging
 * and cursor reads span several calls: a start or page call yields a resultId or cursor name that
 * later page, next and close calls take back through inputParams. Caught BaseRestClientException
 * errors are rethrown as SIIRestClientException.
 */
package com.ralvetix.eis.sii.rest.client.resource.v3;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.ralvetix.eis.common.websvc.client.http.rest.BaseRestClient;
import com.ralvetix.eis.common.websvc.client.http.rest.exception.BaseRestClientErrCodes;
import com.ralvetix.eis.common.websvc.client.http.rest.exception.BaseRestClientException;
import com.ralvetix.eis.common.websvc.client.http.rest.model.BaseRequestContext;
import com.ralvetix.eis.common.websvc.client.http.rest.model.BaseRestClientResponse;
import com.ralvetix.eis.sii.client.FindContext;
import com.ralvetix.eis.sii.client.ISiiDocumentV3;
import com.ralvetix.eis.sii.client.SiiBulkWriteResult;
import com.ralvetix.eis.sii.client.SiiWebCollectionUpdate;
import com.ralvetix.eis.sii.client.SiiWebDocumentBulkWrite;
import com.ralvetix.eis.sii.client.SiiWebIncrementContext;
import com.ralvetix.eis.sii.rest.client.SiiRestClientErrorCode;
import com.ralvetix.eis.sii.rest.client.util.JSONUtil;
import com.ralvetix.eis.sii.rest.exception.SIIRestClientException;
import com.ralvetix.eis.sii.rest.model.SIICollectionUpdateEntity;
import com.ralvetix.eis.sii.rest.model.SIICursorEntity;
import com.ralvetix.eis.sii.rest.model.SIIFileContext;
import com.ralvetix.eis.sii.rest.model.SIIPagingEntity;
import com.ralvetix.eis.sii.rest.model.SIIRequestContext;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONObject;

/**
 * All fields are set in the constructor; each method builds its own path list, query map and
 * request context per call, and the only caller-owned objects changed are inputParams,
 * requestHeaders and FindContext, as noted on the methods that change them.
 */
public class SIIServiceV3 implements ISiiServiceV3 {

  /**
   * Shared by JSONUtil and by the raw paging and String searchPaging methods, which read response
   * bodies with readTree; it is configured once, in the constructor.
   */
  private ObjectMapper mapper = new ObjectMapper();

  /**
   * Wraps the same mapper; used to serialize request objects into payload strings and to map
   * response bodies to lists or objects.
   */
  JSONUtil jsonUtil;

  /**
   * Performs the HTTP calls; its BaseRestClientException is what the catch blocks convert into
   * SIIRestClientException.
   */
  BaseRestClient client;

  /**
   * Configures the shared mapper before wrapping it in JSONUtil, so payloads written by jsonUtil
   * and bodies read by jsonUtil or readTree follow the same rules. The client is stored as given
   * without a null check; a null one surfaces as a NullPointerException when a request is first
   * sent.
   */
  public SIIServiceV3(BaseRestClient client) {
    this.client = client;
    // NON_NULL drops null fields from serialized request objects, so an unset FindContext or
    // document field is left out of the payload instead of being sent as null.
    mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    // Response bodies may carry fields the target classes don't declare; with this off such fields
    // are skipped instead of failing the mapping.
    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    // Null-valued entries are left out when a Map is serialized.
    mapper.configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false);
    jsonUtil = new JSONUtil(mapper);
  }

  /**
   * Document paging: passes documentCursor true, so the document version is part of the path.
   */
  @Override
  public <T> SIIPagingEntity<T> aggregateDocPaging(SIIRequestContext siiContext, Map<String, String> requestHeaders, Map<String, String> inputParams,
      Class<T> clazz) throws SIIRestClientException {
    return aggregatePagingHelper(siiContext, requestHeaders, inputParams, clazz, true);
  }

  /**
   * Runs one page of an aggregation pipeline by POSTing the pipeline as the body; the paging state
   * lives on the server under resultId. inputParams must not be null and, when payload is absent,
   * must accept put. Example: domain sales, collection orders, version 1, resultId r9 give the
   * segments document, paging, v3, sales, orders, 1, r9, with pageSize, pageNbr and the other
   * options as query parameters. Rows are mapped to clazz and the paging counters are read from x-
   * response headers.
   */
  private <T> SIIPagingEntity<T> aggregatePagingHelper(SIIRequestContext siiContext, Map<String, String> requestHeaders, Map<String, String> inputParams,
      Class<T> clazz, boolean documentCursor) throws SIIRestClientException {
    if (inputParams == null) {
      throw new SIIRestClientException(SiiRestClientErrorCode.SII_ARGUMENT_MISSING.getErrorCode(), "Missing inputParams.");
    }
    // A missing payload is filled with a pipeline holding one $match stage with no conditions. The
    // default is written into the caller's map, so it stays there for later calls that reuse the
    // same map.
    if (!inputParams.containsKey("payload")) {
      inputParams.put("payload", "[{$match:{}}]");
    }
    List<String> pathParams = new ArrayList<>();
    pathParams.add("document");
    pathParams.add("paging");
    pathParams.add("v3");
    pathParams.add(siiContext.getDomain());
    pathParams.add(siiContext.getCollection());
    // The only caller passes true; false would drop the version and give document, paging, v3,
    // domain, collection, resultId.
    if (documentCursor) {
      pathParams.add(siiContext.getDocumentVersion());
    }
    // Appended even when inputParams has no resultId; get then returns null and a null segment
    // goes into the list. The resultId returned in the x-resultId header can be passed back here
    // on later page calls and to aggregatePagingClose.
    pathParams.add(inputParams.get("resultId"));
    // Every option is put even when absent from inputParams, so the map can hold null values;
    // whether those are sent is left to BaseRestClient.
    Map<String, String> queryParams = new HashMap<>();
    queryParams.put("pageSize", inputParams.get("pageSize"));
    queryParams.put("pageNbr", inputParams.get("pageNbr"));
    queryParams.put("resultId", inputParams.get("resultId"));
    queryParams.put("timeout", inputParams.get("timeout"));
    queryParams.put("user", inputParams.get("user"));
    queryParams.put("readOnly", inputParams.get("readOnly"));
    queryParams.put("refresh", inputParams.get("refresh"));
    queryParams.put("allowDiskUse", inputParams.get("allowDiskUse"));
    String aggregationQuery = inputParams.get("payload");
    BaseRestClientResponse response = null;
    try {
      BaseRequestContext baseContext = buildBaseContext(siiContext, pathParams, requestHeaders, queryParams, aggregationQuery);
      response = client.post(baseContext);
      client.checkResponse(response);
      String cursorBatch = response.getEntity();
      List<T> data = jsonUtil.mapList(cursorBatch, clazz);
      SIIPagingEntity<T> cursor = new SIIPagingEntity<>();
      cursor.setStatus(response.getStatus());
      cursor.setData(data);
      // The counters come from x- response headers; Integer.parseInt throws an unchecked
      // NumberFormatException on a null or non-numeric value, which the catch below does not
      // convert.
      cursor.setResultId(response.getHeaderValue("x-resultId", 0));
      cursor.setTotalCount(Integer.parseInt(response.getHeaderValue("x-totalCount", 0)));
      cursor.setPageCount(Integer.parseInt(response.getHeaderValue("x-pageCount", 0)));
      cursor.setPageNbr(Integer.parseInt(response.getHeaderValue("x-pageNbr", 0)));
      cursor.setPageSize(Integer.parseInt(response.getHeaderValue("x-pageSize", 0)));
      return cursor;
    } catch (BaseRestClientException e) {
      throw new SIIRestClientException(e.getErrCd(), e.getErrDsc());
    }
  }

  /**
   * Releases a document paging result with a DELETE on the same segments the page call used
   * (document, paging, v3, domain, collection, version, resultId); only user is forwarded as a
   * query parameter.
   */
  @Override
  public void aggregatePagingClose(SIIRequestContext siiContext, Map<String, String> requestHeaders, Map<String, String> inputParams)
      throws SIIRestClientException {
    if (inputParams == null) {
      throw new SIIRestClientException(SiiRestClientErrorCode.SII_ARGUMENT_MISSING.getErrorCode(), "Missing inputParams.");
    }
    if (!inputParams.containsKey("resultId")) {
      throw new SIIRestClientException(SiiRestClientErrorCode.SII_ARGUMENT_MISSING.getErrorCode(), "Missing cursorName parameter.");
    }
    try {
      Map<String, String> queryParams = new HashMap<>();
      queryParams.put("user", inputParams.get("user"));
      List<String> pathParams = new ArrayList<>();
      pathParams.add("document");
      pathParams.add("paging");
      pathParams.add("v3");
      pathParams.add(siiContext.getDomain());
      pathParams.add(siiContext.getCollection());
      pathParams.add(siiContext.getDocumentVersion());
      pathParams.add(inputParams.get("resultId"));
      // The body is {} and, as with the other JSON calls, a Content-type header is added unless
      // the caller set one.
      BaseRequestContext baseContext = buildBaseContext(siiContext, pathParams, requestHeaders, queryParams, "{}");
      client.delete(baseContext);
    } catch (BaseRestClientException e) {
      throw new SIIRestClientException(BaseRestClientErrCodes.SII_ERR.getErrorCode(), e.getErrDsc(), e);
    }
  }

  @Override
  public SIIPagingEntity<String> aggregateRawPaging(SIIRequestContext siiContext, Map<String, String> requestHeaders, Map<String, String> inputParams)
      throws SIIRestClientException {
    // Raw document paging: documentCursor is true here, and this is the helper's only caller.
    return aggregateRawPagingHelper(siiContext, requestHeaders, inputParams, true);
  }

  /**
   * This works like aggregatePagingHelper, but it adds raw=true and returns each array element as
   * its JSON text instead of mapping it to a class.
   */
  private SIIPagingEntity<String> aggregateRawPagingHelper(SIIRequestContext siiContext, Map<String, String> requestHeaders, Map<String, String> inputParams,
      boolean documentCursor) throws SIIRestClientException {
    if (inputParams == null) {
      throw new SIIRestClientException(SiiRestClientErrorCode.SII_ARGUMENT_MISSING.getErrorCode(), "Missing inputParams.");
    }
    if (!inputParams.containsKey("payload")) {
      inputParams.put("payload", "[{$match:{}}]");
    }
    List<String> pathParams = new ArrayList<>();
    pathParams.add("document");
    pathParams.add("paging");
    pathParams.add("v3");
    pathParams.add(siiContext.getDomain());
    pathParams.add(siiContext.getCollection());
    if (documentCursor) {
      pathParams.add(siiContext.getDocumentVersion());
    }
    pathParams.add(inputParams.get("resultId"));
    Map<String, String> queryParams = new HashMap<>();
    queryParams.put("pageSize", inputParams.get("pageSize"));
    queryParams.put("pageNbr", inputParams.get("pageNbr"));
    queryParams.put("resultId", inputParams.get("resultId"));
    queryParams.put("timeout", inputParams.get("timeout"));
    queryParams.put("user", inputParams.get("user"));
    queryParams.put("readOnly", inputParams.get("readOnly"));
    queryParams.put("refresh", inputParams.get("refresh"));
    queryParams.put("allowDiskUse", inputParams.get("allowDiskUse"));
    // Set unconditionally; raw is not taken from inputParams, so a caller cannot turn it off
    // through this method.
    queryParams.put("raw", "true");
    String aggregationQuery = inputParams.get("payload");
    BaseRestClientResponse response = null;
    try {
      BaseRequestContext baseContext = buildBaseContext(siiContext, pathParams, requestHeaders, queryParams, aggregationQuery);
      response = client.post(baseContext);
      client.checkResponse(response);
      String cursorBatch = response.getEntity();
      SIIPagingEntity<String> cursor = new SIIPagingEntity<>();
      cursor.setStatus(response.getStatus());
      // A null body leaves setData uncalled, so the entity's data stays at whatever
      // SIIPagingEntity defaults to, while status and counters are still filled.
      if (cursorBatch != null) {
        JsonNode node = mapper.readTree(cursorBatch);
        List<String> data = new ArrayList<>();
        // The cast needs the body's top-level value to be a JSON array; an object or scalar throws
        // ClassCastException, which is neither of the two caught types. Each element's toString
        // gives its compact JSON text, so a body [{"a":1},{"b":2}] becomes the two strings {"a":1}
        // and {"b":2}.
        Iterator<JsonNode> elementsIterator = ((ArrayNode) node).elements();
        while (elementsIterator.hasNext()) {
          data.add(elementsIterator.next().toString());
        }
        cursor.setData(data);
      }
      cursor.setResultId(response.getHeaderValue("x-resultId", 0));
      cursor.setTotalCount(Integer.parseInt(response.getHeaderValue("x-totalCount", 0)));
      cursor.setPageCount(Integer.parseInt(response.getHeaderValue("x-pageCount", 0)));
      cursor.setPageNbr(Integer.parseInt(response.getHeaderValue("x-pageNbr", 0)));
      cursor.setPageSize(Integer.parseInt(response.getHeaderValue("x-pageSize", 0)));
      return cursor;
    } catch (BaseRestClientException e) {
      throw new SIIRestClientException(e.getErrCd(), e.getErrDsc());
    } catch (IOException e) {
      throw new SIIRestClientException(BaseRestClientErrCodes.JSON_MAP_ERR.getErrorCode(), e.getMessage());
    }
  }

  /**
   * Starts a collection-level cursor: documentCursor false leaves the version out of the path.
   */
  @Override
  public SIICursorEntity aggregateCursorStart(SIIRequestContext siiContext, Map<String, String> requestHeaders, Map<String, String> inputParams)
      throws SIIRestClientException {
    return cursorStartHelper(siiContext, requestHeaders, inputParams, false);
  }

  /**
   * Same as aggregateCursorStart but with the document version in the path.
   */
  @Override
  public SIICursorEntity aggregateDocCursorStart(SIIRequestContext siiContext, Map<String, String> requestHeaders, Map<String, String> inputParams)
      throws SIIRestClientException {
    return cursorStartHelper(siiContext, requestHeaders, inputParams, true);
  }

  /**
   * Opens a server-side aggregation cursor and returns its descriptor, mapped from the body to
   * SIICursorEntity with the HTTP status copied onto it. batchSize and payload are both required
   * here, unlike aggregate paging, which fills in a default payload. Later batches are read with
   * aggregateCursorNext, which names the cursor by cursorName.
   */
  private SIICursorEntity cursorStartHelper(SIIRequestContext siiContext, Map<String, String> requestHeaders, Map<String, String> inputParams,
      boolean documentCursor) throws SIIRestClientException {
    if (inputParams == null) {
      throw new SIIRestClientException(SiiRestClientErrorCode.SII_ARGUMENT_MISSING.getErrorCode(), "Missing inputParams.");
    }
    // The checks run before any path is built, so a missing batchSize or payload fails at once
    // with SII_ARGUMENT_MISSING and no request is sent.
    if (!inputParams.containsKey("batchSize")) {
      throw new SIIRestClientException(SiiRestClientErrorCode.SII_ARGUMENT_MISSING.getErrorCode(), "Missing batchSize parameter.");
    }
    if (!inputParams.containsKey("payload")) {
      throw new SIIRestClientException(SiiRestClientErrorCode.SII_ARGUMENT_MISSING.getErrorCode(), "Missing payload parameter.");
    }
    List<String> pathParams = new ArrayList<>();
    pathParams.add("document");
    pathParams.add("aggregate");
    pathParams.add("v3");
    pathParams.add(siiContext.getDomain());
    pathParams.add(siiContext.getCollection());
    if (documentCursor) {
      pathParams.add(siiContext.getDocumentVersion());
    }
    // The literal batchSize segment precedes its value: batchSize 500 on domain sales, collection
    // orders, without version, gives document, aggregate, v3, sales, orders, batchSize, 500.
    pathParams.add("batchSize");
    pathParams.add(inputParams.get("batchSize"));
    // Unlike paging, only timeout, user, readOnly and allowDiskUse are forwarded.
    Map<String, String> queryParams = new HashMap<>();
    queryParams.put("timeout", inputParams.get("timeout"));
    queryParams.put("user", inputParams.get("user"));
    queryParams.put("readOnly", inputParams.get("readOnly"));
    queryParams.put("allowDiskUse", inputParams.get("allowDiskUse"));
    String aggregationQuery = inputParams.get("payload");
    try {
      BaseRequestContext baseContext = buildBaseContext(siiContext, pathParams, requestHeaders, queryParams, aggregationQuery);
      BaseRestClientResponse response = client.post(baseContext);
      client.checkResponse(response);
      SIICursorEntity cursor = jsonUtil.mapStringToObject(response.getEntity(), SIICursorEntity.class);
      cursor.setStatus(response.getStatus());
      return cursor;
    } catch (BaseRestClientException e) {
      throw new SIIRestClientException(e.getErrCd(), e.getErrDsc());
    }
  }

  /**
   * Returns the batch elements as strings by passing a null class to the helper.
   */
  @Override
  public List<String> aggregateCursorNext(SIIRequestContext siiContext, Map<String, String> requestHeaders, Map<String, String> inputParams)
      throws SIIRestClientException {
    return aggregateCursorNextHelper(siiContext, requestHeaders, inputParams, null);
  }

  @Override
  public <T> List<T> aggregateCursorNext(SIIRequestContext siiContext, Map<String, String> requestHeaders, Map<String, String> inputParams, Class<T> clazz)
      throws SIIRestClientException {
    return aggregateCursorNextHelper(siiContext, requestHeaders, inputParams, clazz);
  }

  /**
   * Reads one numbered batch of an open cursor with GET. The path names the domain and cursorName
   * but neither collection nor version: cursorName c1 and batchNumber 3 on domain sales give
   * document, aggregate, v3, sales, c1, 3. Errors are wrapped with SII_ERR and the cause kept.
   */
  private <T> List<T> aggregateCursorNextHelper(SIIRequestContext siiContext, Map<String, String> requestHeaders, Map<String, String> inputParams,
      Class<T> clazz) throws SIIRestClientException {
    if (inputParams == null) {
      throw new SIIRestClientException(SiiRestClientErrorCode.SII_ARGUMENT_MISSING.getErrorCode(), "Missing inputParams.");
    }
    if (!inputParams.containsKey("cursorName")) {
      throw new SIIRestClientException(SiiRestClientErrorCode.SII_ARGUMENT_MISSING.getErrorCode(), "Missing cursorName parameter.");
    }
    if (!inputParams.containsKey("batchNumber")) {
      throw new SIIRestClientException(SiiRestClientErrorCode.SII_ARGUMENT_MISSING.getErrorCode(), "Missing batchNumber parameter.");
    }
    Map<String, String> queryParams = new HashMap<>();
    queryParams.put("timeout", inputParams.get("timeout"));
    queryParams.put("user", inputParams.get("user"));
    queryParams.put("readOnly", inputParams.get("readOnly"));
    List<String> pathParams = new ArrayList<>();
    pathParams.add("document");
    pathParams.add("aggregate");
    pathParams.add("v3");
    pathParams.add(siiContext.getDomain());
    pathParams.add(inputParams.get("cursorName"));
    pathParams.add(inputParams.get("batchNumber"));
    try {
      BaseRequestContext baseContext = buildBaseContext(siiContext, pathParams, requestHeaders, queryParams, "{}");
      BaseRestClientResponse response = client.get(baseContext);
      client.checkResponse(response);
      String cursorBatch = response.getEntity();
      return jsonUtil.mapList(cursorBatch, clazz);
    } catch (BaseRestClientException e) {
      throw new SIIRestClientException(BaseRestClientErrCodes.SII_ERR.getErrorCode(), e.getErrDsc(), e);
    }
  }

  /**
   * Closes the cursor with a DELETE on document, aggregate, v3, domain, cursorName, forwarding
   * only user. Both inputParams and cursorName are checked before any request is built.
   */
  @Override
  public void aggregateCursorClose(SIIRequestContext siiContext, Map<String, String> requestHeaders, Map<String, String> inputParams)
      throws SIIRestClientException {
    if (inputParams == null) {
      throw new SIIRestClientException(SiiRestClientErrorCode.SII_ARGUMENT_MISSING.getErrorCode(), "Missing inputParams.");
    }
    if (!inputParams.containsKey("cursorName")) {
      throw new SIIRestClientException(SiiRestClientErrorCode.SII_ARGUMENT_MISSING.getErrorCode(), "Missing cursorName parameter.");
    }
    try {
      Map<String, String> queryParams = new HashMap<>();
      queryParams.put("user", inputParams.get("user"));
      List<String> pathParams = new ArrayList<>();
      pathParams.add("document");
      pathParams.add("aggregate");
      pathParams.add("v3");
      pathParams.add(siiContext.getDomain());
      pathParams.add(inputParams.get("cursorName"));
      BaseRequestContext baseContext = buildBaseContext(siiContext, pathParams, requestHeaders, queryParams, "{}");
      client.delete(baseContext);
    } catch (BaseRestClientException e) {
      throw new SIIRestClientException(BaseRestClientErrCodes.SII_ERR.getErrorCode(), e.getErrDsc(), e);
    }
  }

  /**
   * Runs a collection-level aggregation in one call, without paging or cursor: POST to document,
   * aggregate, v3, domain, collection, with payload required. The result is always produced by
   * mapList with a null class, typed as List<String> by this method's return type.
   */
  @Override
  public List<String> aggregate(SIIRequestContext siiContext, Map<String, String> requestHeaders, Map<String, String> inputParams)
      throws SIIRestClientException {
    if (inputParams == null) {
      throw new SIIRestClientException(SiiRestClientErrorCode.SII_ARGUMENT_MISSING.getErrorCode(), "Missing inputParams.");
    }
    if (!inputParams.containsKey("payload")) {
      throw new SIIRestClientException(SiiRestClientErrorCode.SII_ARGUMENT_MISSING.getErrorCode(), "Missing payload parameter.");
    }
    List<String> pathParams = new ArrayList<>();
    pathParams.add("document");
    pathParams.add("aggregate");
    pathParams.add("v3");
    pathParams.add(siiContext.getDomain());
    pathParams.add(siiContext.getCollection());
    Map<String, String> queryParams = new HashMap<>();
    queryParams.put("timeout", inputParams.get("timeout"));
    queryParams.put("user", inputParams.get("user"));
    queryParams.put("readOnly", inputParams.get("readOnly"));
    queryParams.put("allowDiskUse", inputParams.get("allowDiskUse"));
    try {
      BaseRequestContext baseContext = buildBaseContext(siiContext, pathParams, requestHeaders, queryParams, inputParams.get("payload"));
      BaseRestClientResponse response = client.post(baseContext);
      client.checkResponse(response);
      String docList = response.getEntity();
      return jsonUtil.mapList(docList, null);
    } catch (BaseRestClientException e) {
      throw new SIIRestClientException(BaseRestClientErrCodes.SII_ERR.getErrorCode(), e.getErrDsc(), e);
    }
  }

  @Override
  public List<String> aggregateDoc(SIIRequestContext siiContext, Map<String, String> requestHeaders, Map<String, String> inputParams)
      throws SIIRestClientException {
    return aggregateDocHelper(siiContext, requestHeaders, inputParams, null);
  }

  @Override
  public <T> List<T> aggregateDoc(SIIRequestContext siiContext, Map<String, String> requestHeaders, Map<String, String> inputParams, Class<T> clazz)
      throws SIIRestClientException {
    return aggregateDocHelper(siiContext, requestHeaders, inputParams, clazz);
  }

  /**
   * Document-level aggregation in one call; unlike aggregate, the document version is in the path.
   * With clazz null the body goes to mapList as in aggregate; with a class it goes through
   * mapStringListToObject instead, the only call to that JSONUtil method in this class.
   */
  private <T> List<T> aggregateDocHelper(SIIRequestContext siiContext, Map<String, String> requestHeaders, Map<String, String> inputParams, Class<T> clazz)
      throws SIIRestClientException {
    if (inputParams == null) {
      throw new SIIRestClientException(SiiRestClientErrorCode.SII_ARGUMENT_MISSING.getErrorCode(), "Missing inputParams.");
    }
    if (!inputParams.containsKey("payload")) {
      throw new SIIRestClientException(SiiRestClientErrorCode.SII_ARGUMENT_MISSING.getErrorCode(), "Missing payload parameter.");
    }
    try {
      List<String> pathParams = new ArrayList<>();
      pathParams.add("document");
      pathParams.add("aggregate");
      pathParams.add("v3");
      pathParams.add(siiContext.getDomain());
      pathParams.add(siiContext.getCollection());
      pathParams.add(siiContext.getDocumentVersion());
      Map<String, String> queryParams = new HashMap<>();
      queryParams.put("timeout", inputParams.get("timeout"));
      queryParams.put("user", inputParams.get("user"));
      queryParams.put("readOnly", inputParams.get("readOnly"));
      queryParams.put("allowDiskUse", inputParams.get("allowDiskUse"));
      BaseRequestContext baseContext = buildBaseContext(siiContext, pathParams, requestHeaders, queryParams, inputParams.get("payload"));
      BaseRestClientResponse response = client.post(baseContext);
      client.checkResponse(response);
      String docList = response.getEntity();
      return clazz == null ? jsonUtil.mapList(docList, null) : jsonUtil.mapStringListToObject(docList, clazz);
    } catch (BaseRestClientException e) {
      throw new SIIRestClientException(BaseRestClientErrCodes.SII_ERR.getErrorCode(), e.getErrDsc(), e);
    }
  }

  @Override
  public String get(SIIRequestContext siiContext, Map<String, String> requestHeaders, Map<String, String> inputParams) throws SIIRestClientException {
    return getHelper(siiContext, requestHeaders, inputParams, null);
  }

  @Override
  public <T> T get(SIIRequestContext siiContext, Map<String, String> requestHeaders, Map<String, String> inputParams, Class<T> clazz)
      throws SIIRestClientException {
    return getHelper(siiContext, requestHeaders, inputParams, clazz);
  }

  /**
   * Fetches one document by id with GET on document, v3, domain, collection, version, documentId.
   * Only readOnly is forwarded; user and other inputParams keys are not sent. For the String
   * overload clazz is null and the body passes through mapStringToObject with that null class.
   */
  private <T> T getHelper(SIIRequestContext siiContext, Map<String, String> requestHeaders, Map<String, String> inputParams, Class<T> clazz)
      throws SIIRestClientException {
    if (inputParams == null) {
      throw new SIIRestClientException(SiiRestClientErrorCode.SII_ARGUMENT_MISSING.getErrorCode(), "Missing inputParams.");
    }
    if (!inputParams.containsKey("documentId")) {
      throw new SIIRestClientException(SiiRestClientErrorCode.SII_ARGUMENT_MISSING.getErrorCode(), "Missing documentId parameter.");
    }
    try {
      Map<String, String> queryParams = new HashMap<>();
      queryParams.put("readOnly", inputParams.get("readOnly"));
      List<String> pathParams = new ArrayList<>();
      pathParams.add("document");
      pathParams.add("v3");
      pathParams.add(siiContext.getDomain());
      pathParams.add(siiContext.getCollection());
      pathParams.add(siiContext.getDocumentVersion());
      pathParams.add(inputParams.get("documentId"));
      BaseRequestContext baseContext = buildBaseContext(siiContext, pathParams, requestHeaders, queryParams, "{}");
      BaseRestClientResponse response = client.get(baseContext);
      client.checkResponse(response);
      String result = response.getEntity();
      return jsonUtil.mapStringToObject(result, clazz);
    } catch (BaseRestClientException e) {
      throw new SIIRestClientException(BaseRestClientErrCodes.SII_ERR.getErrorCode(), e.getErrDsc(), e);
    }
  }

  /**
   * String overload: the text is sent as given and the response body comes back through
   * mapStringToObject with a null class.
   */
  @Override
  public String update(SIIRequestContext siiContext, String document, Map<String, String> requestHeaders, Map<String, String> inputParams)
      throws SIIRestClientException {
    return updateHelper(siiContext, document, requestHeaders, inputParams, null, false);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T update(SIIRequestContext siiContext, ISiiDocumentV3 document, Map<String, String> requestHeaders, Map<String, String> inputParams)
      throws SIIRestClientException {
    // The document is serialized with the configured mapper, so its null fields are omitted, and
    // its runtime class becomes the result type; the cast is unchecked, so T at the call site must
    // match that class or a ClassCastException appears where the result is used.
    return updateHelper(siiContext, jsonUtil.mapObjectToString(document), requestHeaders, inputParams, (Class<T>) document.getClass(), false);
  }

  @Override
  public String upsert(SIIRequestContext siiContext, String document, Map<String, String> requestHeaders, Map<String, String> inputParams)
      throws SIIRestClientException {
    return updateHelper(siiContext, document, requestHeaders, inputParams, null, true);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T upsert(SIIRequestContext siiContext, ISiiDocumentV3 document, Map<String, String> requestHeaders, Map<String, String> inputParams)
      throws SIIRestClientException {
    return updateHelper(siiContext, jsonUtil.mapObjectToString(document), requestHeaders, inputParams, (Class<T>) document.getClass(), true);
  }

  /**
   * Shared by update and upsert: PUT of the document text to document, v3, domain, collection,
   * version, the same segments insertHelper POSTs to. inputParams may be null; user is forwarded
   * only from a non-empty map, and upsert=true is added only by the upsert overloads. The returned
   * body is mapped to clazz, or passed to mapStringToObject with null for the String overloads.
   */
  private <T> T updateHelper(SIIRequestContext siiContext, String document, Map<String, String> requestHeaders, Map<String, String> inputParams, Class<T> clazz,
      boolean upsert) throws SIIRestClientException {
    Map<String, String> queryParams = new HashMap<>();
    if (upsert) {
      queryParams.put("upsert", "true");
    }
    if (inputParams != null && !inputParams.isEmpty()) {
      queryParams.put("user", inputParams.get("user"));
    }
    try {
      List<String> pathParams = new ArrayList<>();
      pathParams.add("document");
      pathParams.add("v3");
      pathParams.add(siiContext.getDomain());
      pathParams.add(siiContext.getCollection());
      pathParams.add(siiContext.getDocumentVersion());
      BaseRequestContext baseContext = buildBaseContext(siiContext, pathParams, requestHeaders, queryParams, document);
      BaseRestClientResponse response = client.put(baseContext);
      client.checkResponse(response);
      String doc = response.getEntity();
      return jsonUtil.mapStringToObject(doc, clazz);
    } catch (BaseRestClientException e) {
      throw new SIIRestClientException(BaseRestClientErrCodes.SII_ERR.getErrorCode(), e.getErrDsc(), e);
    }
  }

  /**
   * Applies an update across a collection with PUT on document, collection, v3, domain,
   * collection, with no version segment. The SiiWebCollectionUpdate is serialized as the body and
   * the response body is read as the number of updated documents.
   */
  @Override
  public SIICollectionUpdateEntity collectionUpdate(SIIRequestContext siiContext, SiiWebCollectionUpdate collectionUpdate, Map<String, String> requestHeaders,
      Map<String, String> inputParams) throws SIIRestClientException {
    List<String> pathParams = new ArrayList<>();
    pathParams.add("document");
    pathParams.add("collection");
    pathParams.add("v3");
    pathParams.add(siiContext.getDomain());
    pathParams.add(siiContext.getCollection());
    Map<String, String> queryParams = new HashMap<>();
    if (inputParams != null && !inputParams.isEmpty()) {
      queryParams.put("user", inputParams.get("user"));
    }
    SIICollectionUpdateEntity entity = new SIICollectionUpdateEntity();
    String payload = "{}";
    try {
      payload = jsonUtil.mapObjectToString(collectionUpdate);
      BaseRequestContext baseContext = buildBaseContext(siiContext, pathParams, requestHeaders, queryParams, payload);
      BaseRestClientResponse response = client.put(baseContext);
      client.checkResponse(response);
      String result = response.getEntity();
      // Long.parseLong needs a plain integer body such as 12; a null or non-numeric body throws
      // NumberFormatException, which is not converted to SIIRestClientException.
      long count = Long.parseLong(result);
      entity.setUpdateCount(count);
      return entity;
    } catch (BaseRestClientException e) {
      throw new SIIRestClientException(BaseRestClientErrCodes.SII_ERR.getErrorCode(), e.getErrDsc(), e);
    }
  }

  @Override
  public List<String> search(SIIRequestContext siiContext, FindContext findContext, Map<String, String> requestHeaders, Map<String, String> inputParams)
      throws SIIRestClientException {
    return searchHelper(siiContext, findContext, requestHeaders, inputParams, null);
  }

  @Override
  public <T> List<T> search(SIIRequestContext siiContext, FindContext findContext, Map<String, String> requestHeaders, Map<String, String> inputParams,
      Class<T> clazz) throws SIIRestClientException {
    return searchHelper(siiContext, findContext, requestHeaders, inputParams, clazz);
  }

  /**
   * Runs a find with the FindContext serialized as the POST body to document, search, v3, domain,
   * collection, version; the query map stays empty. A readOnly entry in inputParams is written
   * into the caller's FindContext before serialization, so that object keeps the change for later
   * use.
   */
  private <T> List<T> searchHelper(SIIRequestContext siiContext, FindContext findContext, Map<String, String> requestHeaders, Map<String, String> inputParams,
      Class<T> clazz) throws SIIRestClientException {
    String payload = "{}";
    try {
      Map<String, String> queryParams = new HashMap<>();
      if (inputParams != null && !inputParams.isEmpty() && inputParams.containsKey("readOnly")) {
        // Boolean.parseBoolean ignores case but accepts only true: TRUE gives true, while yes or 1
        // give false, which still overrides a true already set on the FindContext.
        findContext.setReadOnly(Boolean.parseBoolean(inputParams.get("readOnly")));
      }
      payload = jsonUtil.mapObjectToString(findContext);
      List<String> pathParams = new ArrayList<>();
      pathParams.add("document");
      pathParams.add("search");
      pathParams.add("v3");
      pathParams.add(siiContext.getDomain());
      pathParams.add(siiContext.getCollection());
      pathParams.add(siiContext.getDocumentVersion());
      BaseRequestContext baseContext = buildBaseContext(siiContext, pathParams, requestHeaders, queryParams, payload);
      BaseRestClientResponse response = client.post(baseContext);
      client.checkResponse(response);
      String result = response.getEntity();
      return jsonUtil.mapList(result, clazz);
    } catch (BaseRestClientException e) {
      throw new SIIRestClientException(BaseRestClientErrCodes.SII_ERR.getErrorCode(), e.getErrDsc(), e);
    }
  }

  /**
   * Paged search: the search segment comes right after v3 (document, paging, v3, search, domain,
   * collection, version, resultId), unlike aggregate paging where the domain follows v3. Paging
   * options and user go into the query only when inputParams is non-empty, and rows are mapped to
   * clazz.
   */
  @Override
  public <T> SIIPagingEntity<T> searchPaging(SIIRequestContext siiContext, FindContext findContext, Map<String, String> requestHeaders,
      Map<String, String> inputParams, Class<T> clazz) throws SIIRestClientException {
    String payload = "{}";
    try {
      Map<String, String> queryParams = new HashMap<>();
      if (inputParams != null && !inputParams.isEmpty()) {
        if (inputParams.containsKey("readOnly")) {
          findContext.setReadOnly(Boolean.parseBoolean(inputParams.get("readOnly")));
        }
        queryParams.put("pageSize", inputParams.get("pageSize"));
        queryParams.put("pageNbr", inputParams.get("pageNbr"));
        queryParams.put("resultId", inputParams.get("resultId"));
        queryParams.put("user", inputParams.get("user"));
        queryParams.put("refresh", inputParams.get("refresh"));
      }
      payload = jsonUtil.mapObjectToString(findContext);
      List<String> pathParams = new ArrayList<>();
      pathParams.add("document");
      pathParams.add("paging");
      pathParams.add("v3");
      pathParams.add("search");
      pathParams.add(siiContext.getDomain());
      pathParams.add(siiContext.getCollection());
      pathParams.add(siiContext.getDocumentVersion());
      // A non-null inputParams that lacks resultId, including an empty one, still appends a null
      // segment; a null inputParams appends nothing, so the path ends at the version.
      if (inputParams != null) {
        pathParams.add(inputParams.get("resultId"));
      }
      BaseRequestContext baseContext = buildBaseContext(siiContext, pathParams, requestHeaders, queryParams, payload);
      BaseRestClientResponse response = client.post(baseContext);
      client.checkResponse(response);
      String cursorBatch = response.getEntity();
      List<T> data = jsonUtil.mapList(cursorBatch, clazz);
      SIIPagingEntity<T> cursor = new SIIPagingEntity<>();
      cursor.setStatus(response.getStatus());
      cursor.setData(data);
      cursor.setResultId(response.getHeaderValue("x-resultId", 0));
      // As in the aggregate paging helpers, a null or non-numeric header value makes
      // Integer.parseInt throw an unconverted NumberFormatException.
      cursor.setTotalCount(Integer.parseInt(response.getHeaderValue("x-totalCount", 0)));
      cursor.setPageCount(Integer.parseInt(response.getHeaderValue("x-pageCount", 0)));
      cursor.setPageNbr(Integer.parseInt(response.getHeaderValue("x-pageNbr", 0)));
      cursor.setPageSize(Integer.parseInt(response.getHeaderValue("x-pageSize", 0)));
      return cursor;
    } catch (BaseRestClientException e) {
      // Errors here use SII_ERR and keep the cause, while the String overload keeps the client's
      // error code instead.
      throw new SIIRestClientException(BaseRestClientErrCodes.SII_ERR.getErrorCode(), e.getErrDsc(), e);
    }
  }

  /**
   * This String overload forwards the paging options as the typed overload does. Like the raw
   * aggregation, it needs the body to be a JSON array.
   */
  @Override
  public SIIPagingEntity<String> searchPaging(SIIRequestContext siiContext, FindContext findContext, Map<String, String> requestHeaders,
      Map<String, String> inputParams) throws SIIRestClientException {
    String payload = "{}";
    try {
      Map<String, String> queryParams = new HashMap<>();
      // readOnly is copied into the caller's FindContext before it is serialized, as in
      // searchHelper.
      if (inputParams != null && !inputParams.isEmpty() && inputParams.containsKey("readOnly")) {
        findContext.setReadOnly(Boolean.parseBoolean(inputParams.get("readOnly")));
      }
      if (inputParams != null && !inputParams.isEmpty()) {
        queryParams.put("pageSize", inputParams.get("pageSize"));
        queryParams.put("pageNbr", inputParams.get("pageNbr"));
        queryParams.put("resultId", inputParams.get("resultId"));
        queryParams.put("user", inputParams.get("user"));
        queryParams.put("refresh", inputParams.get("refresh"));
      }
      payload = jsonUtil.mapObjectToString(findContext);
      List<String> pathParams = new ArrayList<>();
      pathParams.add("document");
      pathParams.add("paging");
      pathParams.add("v3");
      pathParams.add("search");
      pathParams.add(siiContext.getDomain());
      pathParams.add(siiContext.getCollection());
      pathParams.add(siiContext.getDocumentVersion());
      if (inputParams != null) {
        pathParams.add(inputParams.get("resultId"));
      }
      BaseRequestContext baseContext = buildBaseContext(siiContext, pathParams, requestHeaders, queryParams, payload);
      BaseRestClientResponse response = client.post(baseContext);
      client.checkResponse(response);
      String cursorBatch = response.getEntity();
      SIIPagingEntity<String> cursor = new SIIPagingEntity<>();
      // A null body leaves data unset; status and the counters are filled after this block in
      // either case.
      if (cursorBatch != null) {
        JsonNode node = mapper.readTree(cursorBatch);
        List<String> data = new ArrayList<>();
        Iterator<JsonNode> elementsIterator = ((ArrayNode) node).elements();
        while (elementsIterator.hasNext()) {
          data.add(elementsIterator.next().toString());
        }
        cursor.setData(data);
      }
      cursor.setStatus(response.getStatus());
      cursor.setResultId(response.getHeaderValue("x-resultId", 0));
      cursor.setTotalCount(Integer.parseInt(response.getHeaderValue("x-totalCount", 0)));
      cursor.setPageCount(Integer.parseInt(response.getHeaderValue("x-pageCount", 0)));
      cursor.setPageNbr(Integer.parseInt(response.getHeaderValue("x-pageNbr", 0)));
      cursor.setPageSize(Integer.parseInt(response.getHeaderValue("x-pageSize", 0)));
      return cursor;
    } catch (BaseRestClientException e) {
      // The client's error code and text are kept here, without the cause.
      throw new SIIRestClientException(e.getErrCd(), e.getErrDsc());
    } catch (IOException e) {
      throw new SIIRestClientException(BaseRestClientErrCodes.JSON_MAP_ERR.getErrorCode(), e.getMessage());
    }
  }

  /**
   * Releases a search paging result with a DELETE on the paged-search segments document, paging,
   * v3, search, domain, collection, version, resultId, forwarding only user.
   */
  @Override
  public void searchPagingClose(SIIRequestContext siiContext, Map<String, String> requestHeaders, Map<String, String> inputParams)
      throws SIIRestClientException {
    if (inputParams == null) {
      throw new SIIRestClientException(SiiRestClientErrorCode.SII_ARGUMENT_MISSING.getErrorCode(), "Missing inputParams.");
    }
    if (!inputParams.containsKey("resultId")) {
      throw new SIIRestClientException(SiiRestClientErrorCode.SII_ARGUMENT_MISSING.getErrorCode(), "Missing cursorName parameter.");
    }
    try {
      Map<String, String> queryParams = new HashMap<>();
      queryParams.put("user", inputParams.get("user"));
      List<String> pathParams = new ArrayList<>();
      pathParams.add("document");
      pathParams.add("paging");
      pathParams.add("v3");
      pathParams.add("search");
      pathParams.add(siiContext.getDomain());
      pathParams.add(siiContext.getCollection());
      pathParams.add(siiContext.getDocumentVersion());
      pathParams.add(inputParams.get("resultId"));
      BaseRequestContext baseContext = buildBaseContext(siiContext, pathParams, requestHeaders, queryParams, "{}");
      client.delete(baseContext);
    } catch (BaseRestClientException e) {
      throw new SIIRestClientException(BaseRestClientErrCodes.SII_ERR.getErrorCode(), e.getErrDsc(), e);
    }
  }

  /**
   * String overload: the text is sent as given and the body comes back through mapStringToObject
   * with a null class.
   */
  @Override
  public String insert(SIIRequestContext siiContext, String document, Map<String, String> requestHeaders, Map<String, String> inputParams)
      throws SIIRestClientException {
    return insertHelper(siiContext, document, requestHeaders, inputParams, null);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T insert(SIIRequestContext siiContext, ISiiDocumentV3 document, Map<String, String> requestHeaders, Map<String, String> inputParams)
      throws SIIRestClientException {
    return insertHelper(siiContext, jsonUtil.mapObjectToString(document), requestHeaders, inputParams, (Class<T>) document.getClass());
  }

  /**
   * Creates a document by POST to document, v3, domain, collection, version; updateHelper sends a
   * PUT to the same segments. inputParams may be null, and user is forwarded only from a non-empty
   * map.
   */
  private <T> T insertHelper(SIIRequestContext siiContext, String document, Map<String, String> requestHeaders, Map<String, String> inputParams, Class<T> clazz)
      throws SIIRestClientException {
    try {
      Map<String, String> queryParams = new HashMap<>();
      if (inputParams != null && !inputParams.isEmpty()) {
        queryParams.put("user", inputParams.get("user"));
      }
      List<String> pathParams = new ArrayList<>();
      pathParams.add("document");
      pathParams.add("v3");
      pathParams.add(siiContext.getDomain());
      pathParams.add(siiContext.getCollection());
      pathParams.add(siiContext.getDocumentVersion());
      BaseRequestContext baseContext = buildBaseContext(siiContext, pathParams, requestHeaders, queryParams, document);
      BaseRestClientResponse response = client.post(baseContext);
      client.checkResponse(response);
      String result = response.getEntity();
      return jsonUtil.mapStringToObject(result, clazz);
    } catch (BaseRestClientException e) {
      throw new SIIRestClientException(BaseRestClientErrCodes.SII_ERR.getErrorCode(), e.getErrDsc(), e);
    }
  }

  /**
   * Deletes the documents matched by the SiiWebCollectionUpdate, POSTed to document,
   * collection-delete, v3, domain, collection. The response body is read as a count and stored as
   * deleteCount, where collectionUpdate fills updateCount.
   */
  @Override
  public SIICollectionUpdateEntity deleteWhere(SIIRequestContext siiContext, SiiWebCollectionUpdate collectionDelete, Map<String, String> requestHeaders,
      Map<String, String> inputParams) throws SIIRestClientException {
    String payload = "{}";
    try {
      Map<String, String> queryParams = new HashMap<>();
      // A null map is swapped for an empty local one so the lookups below need no null checks; the
      // caller's reference is not affected.
      if (inputParams == null) {
        inputParams = new HashMap<String, String>();
      }
      queryParams.put("user", inputParams.get("user"));
      // getOrDefault applies the false default only when the key is absent; a key present with a
      // null value yields null.
      queryParams.put("hardDelete", inputParams.getOrDefault("hardDelete", "false"));
      payload = jsonUtil.mapObjectToString(collectionDelete);
      List<String> pathParams = new ArrayList<>();
      pathParams.add("document");
      pathParams.add("collection-delete");
      pathParams.add("v3");
      pathParams.add(siiContext.getDomain());
      pathParams.add(siiContext.getCollection());
      BaseRequestContext baseContext = buildBaseContext(siiContext, pathParams, requestHeaders, queryParams, payload);
      BaseRestClientResponse response = client.post(baseContext);
      client.checkResponse(response);
      String result = response.getEntity();
      long count = Long.parseLong(result);
      SIICollectionUpdateEntity entity = new SIICollectionUpdateEntity();
      entity.setDeleteCount(count);
      return entity;
    } catch (BaseRestClientException e) {
      throw new SIIRestClientException(BaseRestClientErrCodes.SII_ERR.getErrorCode(), e.getErrDsc(), e);
    }
  }

  /**
   * Deletes one document by id with DELETE on document, v3, domain, collection, version,
   * documentId and returns the count parsed from the body. hardDelete defaults to false unless
   * inputParams sets it.
   */
  @Override
  public long delete(SIIRequestContext siiContext, Map<String, String> requestHeaders, Map<String, String> inputParams) throws SIIRestClientException {
    if (inputParams == null) {
      throw new SIIRestClientException(SiiRestClientErrorCode.SII_ARGUMENT_MISSING.getErrorCode(), "Missing inputParams.");
    }
    if (!inputParams.containsKey("documentId")) {
      throw new SIIRestClientException(SiiRestClientErrorCode.SII_ARGUMENT_MISSING.getErrorCode(), "Missing documentId parameter.");
    }
    Map<String, String> queryParams = new HashMap<>();
    queryParams.put("user", inputParams.get("user"));
    queryParams.put("hardDelete", inputParams.getOrDefault("hardDelete", "false"));
    try {
      List<String> pathParams = new ArrayList<>();
      pathParams.add("document");
      pathParams.add("v3");
      pathParams.add(siiContext.getDomain());
      pathParams.add(siiContext.getCollection());
      pathParams.add(siiContext.getDocumentVersion());
      pathParams.add(inputParams.get("documentId"));

      BaseRequestContext baseContext = buildBaseContext(siiContext, pathParams, requestHeaders, queryParams, "{}");
      BaseRestClientResponse response = client.delete(baseContext);
      client.checkResponse(response);
      String result = response.getEntity();
      // A non-numeric body throws NumberFormatException, which the catch below does not cover.
      return Long.parseLong(result);

    } catch (BaseRestClientException e) {
      // an already deleted document counts as nothing deleted
      if ("410".equals(e.getErrCd())) {
        return 0L;
      }
      // Any other error code is wrapped with SII_ERR and the cause chained.
      throw new SIIRestClientException(BaseRestClientErrCodes.SII_ERR.getErrorCode(), e.getErrDsc(), e);
    }
  }

  /**
   * Sends a batch of write operations as one POST to document, bulk, v3, domain, collection,
   * version; the body is the serialized SiiWebDocumentBulkWrite and the response is mapped to
   * SiiBulkWriteResult. Serialization runs first, before any request is built.
   */
  @Override
  public SiiBulkWriteResult bulkWrite(SIIRequestContext siiContext, SiiWebDocumentBulkWrite bulkOperations, Map<String, String> requestHeaders,
      Map<String, String> inputParams) throws SIIRestClientException {
    String payload = "{}";
    try {
      payload = jsonUtil.mapObjectToString(bulkOperations);
      Map<String, String> queryParams = new HashMap<>();
      if (inputParams != null && !inputParams.isEmpty()) {
        queryParams.put("user", inputParams.get("user"));
      }
      List<String> pathParams = new ArrayList<>();
      pathParams.add("document");
      pathParams.add("bulk");
      pathParams.add("v3");
      pathParams.add(siiContext.getDomain());
      pathParams.add(siiContext.getCollection());
      pathParams.add(siiContext.getDocumentVersion());
      BaseRequestContext baseContext = buildBaseContext(siiContext, pathParams, requestHeaders, queryParams, payload);
      BaseRestClientResponse response = client.post(baseContext);
      client.checkResponse(response);
      String result = response.getEntity();
      return jsonUtil.mapStringToObject(result, SiiBulkWriteResult.class);
    } catch (BaseRestClientException e) {
      throw new SIIRestClientException(BaseRestClientErrCodes.SII_ERR.getErrorCode(), e.getErrDsc(), e);
    }
  }

  /**
   * Counts matching documents: the FindContext is POSTed to document, count, v3, domain,
   * collection, without a version segment, and the body is parsed as a long. A readOnly entry in
   * inputParams is written into findCtx first, as in searchHelper.
   */
  @Override
  public long count(SIIRequestContext siiContext, FindContext findCtx, Map<String, String> requestHeaders, Map<String, String> inputParams)
      throws SIIRestClientException {
    String payload = "{}";
    try {
      Map<String, String> queryParams = new HashMap<>();
      if (inputParams != null && !inputParams.isEmpty() && inputParams.containsKey("readOnly")) {
        findCtx.setReadOnly(Boolean.parseBoolean(inputParams.get("readOnly")));
      }
      payload = jsonUtil.mapObjectToString(findCtx);
      List<String> pathParams = new ArrayList<>();
      pathParams.add("document");
      pathParams.add("count");
      pathParams.add("v3");
      pathParams.add(siiContext.getDomain());
      pathParams.add(siiContext.getCollection());
      BaseRequestContext baseContext = buildBaseContext(siiContext, pathParams, requestHeaders, queryParams, payload);
      BaseRestClientResponse response = client.post(baseContext);
      client.checkResponse(response);
      String result = response.getEntity();
      return Long.parseLong(result);
    } catch (BaseRestClientException e) {
      throw new SIIRestClientException(BaseRestClientErrCodes.SII_ERR.getErrorCode(), e.getErrDsc(), e);
    }
  }

  /**
   * Increments fields of one document: PUT of the serialized SiiWebIncrementContext to document,
   * increment, v3, domain, collection, documentId, with no version segment, and the body parsed as
   * a long. inputParams is dereferenced at once, so it must not be null.
   */
  @Override
  public long increment(SIIRequestContext siiContext, SiiWebIncrementContext incrementContext, Map<String, String> requestHeaders,
      Map<String, String> inputParams) throws SIIRestClientException {
    if (!inputParams.containsKey("documentId")) {
      throw new SIIRestClientException(SiiRestClientErrorCode.SII_ARGUMENT_MISSING.getErrorCode(), "Missing documentId parameter.");
    }
    String payload = "{}";
    try {
      payload = jsonUtil.mapObjectToString(incrementContext);
      Map<String, String> queryParams = new HashMap<>();
      queryParams.put("user", inputParams.get("user"));
      List<String> pathParams = new ArrayList<>();
      pathParams.add("document");
      pathParams.add("increment");
      pathParams.add("v3");
      pathParams.add(siiContext.getDomain());
      pathParams.add(siiContext.getCollection());
      pathParams.add(inputParams.get("documentId"));
      BaseRequestContext baseContext = buildBaseContext(siiContext, pathParams, requestHeaders, queryParams, payload);
      BaseRestClientResponse response = client.put(baseContext);
      client.checkResponse(response);
      String result = response.getEntity();
      return Long.parseLong(result);
    } catch (BaseRestClientException e) {
      throw new SIIRestClientException(BaseRestClientErrCodes.SII_ERR.getErrorCode(), e.getErrDsc(), e);
    }
  }

  /**
   * Builds the multipart body for createFile and updateFile. Parts are added in this order: one
   * text part per file attribute, the binary part named file, then an id text part when a file id
   * is set. getFile() must be non-null in both upload modes because its name becomes the part's
   * file name.
   */
  private HttpEntity buildMultiPartEntity(SIIFileContext fileContext, boolean uploadByteArray) {

    MultipartEntityBuilder builder = MultipartEntityBuilder.create();
    if (fileContext.getFileAttributes() != null) {
      for (Map.Entry<String, String> entry : fileContext.getFileAttributes().entrySet()) {
        builder.addTextBody(entry.getKey(), entry.getValue());
      }
    }
    if (uploadByteArray) {
      // Byte-array mode sends getFileByteArray() but still names the part after getFile(), so in
      // this branch the local File only supplies the name.
      builder.addBinaryBody("file", fileContext.getFileByteArray(), ContentType.DEFAULT_BINARY, fileContext.getFile().getName());
    } else {
      // File mode hands the File itself to the builder, which reads its contents when the entity
      // is written out.
      builder.addBinaryBody("file", fileContext.getFile(), ContentType.DEFAULT_BINARY, fileContext.getFile().getName());
    }
    if (fileContext.getFileId() != null) {
      builder.addTextBody("id", fileContext.getFileId());
    }

    return builder.build();
  }

  /**
   * Uploads a new file as a multipart POST to file, v3, domain and, when set, collection, and
   * returns the id from the JSON response. fileContext and its File are checked first; inputParams
   * is read without a null check, so it must be non-null.
   */
  @Override
  public String createFile(SIIRequestContext siiContext, SIIFileContext fileContext, Map<String, String> requestHeaders, Map<String, String> inputParams)
      throws SIIRestClientException {
    if (fileContext == null) {
      throw new SIIRestClientException(SiiRestClientErrorCode.SII_ARGUMENT_MISSING.getErrorCode(), "Missing SIIFileContext parameter.");
    }
    if (fileContext.getFile() == null) {
      throw new SIIRestClientException(SiiRestClientErrorCode.SII_ARGUMENT_MISSING.getErrorCode(), "Missing File parameter.");
    }
    // UPLOAD_BYTE_ARRAY is parsed with Boolean.parseBoolean, so an absent key or any text other
    // than true, in any case, selects File mode.
    HttpEntity entity = buildMultiPartEntity(fileContext, Boolean.parseBoolean(inputParams.get("UPLOAD_BYTE_ARRAY")));
    try {
      Map<String, String> qParams = new HashMap<>();
      qParams.put("user", inputParams.get("user"));
      // storeAsBinary and encrypt are always sent, as the strings true or false taken from the
      // fileContext flags.
      qParams.put("storeAsBinary", String.valueOf(fileContext.isStoreAsBinary()));
      qParams.put("encrypt", String.valueOf(fileContext.isEncrypt()));
      List<String> pathParams = new ArrayList<>();
      pathParams.add("file");
      pathParams.add("v3");
      pathParams.add(siiContext.getDomain());
      if (siiContext.getCollection() != null) {
        pathParams.add(siiContext.getCollection());
      }
      // Passing a null contentType makes buildBaseContext skip the application/json Content-type,
      // so the headers don't declare JSON for a multipart body; the payload is null because the
      // entity is passed to postFile separately.
      BaseRequestContext baseContext = buildBaseContext(siiContext, pathParams, requestHeaders, qParams, null, null);
      BaseRestClientResponse response = client.postFile(baseContext, entity);
      client.checkResponse(response);
      String result = response.getEntity();
      // A null body is treated as a failed create even though checkResponse passed.
      if (result == null) {
        throw new SIIRestClientException("SII-2400", "Failed to create document in SII.");
      }
      // org.json's getString throws an unchecked JSONException when the body has no id key, for
      // example a body of {"name":"a.pdf"}.
      return new JSONObject(result).getString("id");
    } catch (BaseRestClientException e) {
      // Client errors become SII-2400 with the original code and description folded into the
      // message and the cause chained.
      throw new SIIRestClientException("SII-2400", "Failed to create document in SII. code: " + e.getErrCd() + " Msg:" + e.getErrDsc(), e);
    }
  }

  /**
   * Replaces an existing file with a multipart PUT and returns the fileId the caller supplied, not
   * a value read from the response.
   */
  @Override
  public String updateFile(SIIRequestContext siiContext, SIIFileContext fileContext, Map<String, String> requestHeaders, Map<String, String> inputParams)
      throws SIIRestClientException {
    if (fileContext == null) {
      throw new SIIRestClientException(SiiRestClientErrorCode.SII_ARGUMENT_MISSING.getErrorCode(), "Missing SIIFileContext parameter.");
    }
    if (fileContext.getFile() == null) {
      throw new SIIRestClientException(SiiRestClientErrorCode.SII_ARGUMENT_MISSING.getErrorCode(), "Missing File parameter.");
    }
    HttpEntity entity = buildMultiPartEntity(fileContext, Boolean.parseBoolean(inputParams.get("UPLOAD_BYTE_ARRAY")));
    try {
      Map<String, String> qParams = new HashMap<>();
      qParams.put("user", inputParams.get("user"));
      qParams.put("storeAsBinary", String.valueOf(fileContext.isStoreAsBinary()));
      qParams.put("encrypt", String.valueOf(fileContext.isEncrypt()));
      List<String> pathParams = new ArrayList<>();
      pathParams.add("file");
      pathParams.add("v3");
      pathParams.add(siiContext.getDomain());
      if (siiContext.getCollection() != null) {
        pathParams.add(siiContext.getCollection());
      }
      // The file id comes last, after the optional collection: domain docs, collection invoices
      // and id f1 give file, v3, docs, invoices, f1.
      pathParams.add(fileContext.getFileId());
      BaseRequestContext baseContext = buildBaseContext(siiContext, pathParams, requestHeaders, qParams, null, null);
      BaseRestClientResponse response = client.putFile(baseContext, entity);
      client.checkResponse(response);
      String result = response.getEntity();
      // Any status other than 200 that gets past checkResponse is still reported as SII-2400 with
      // the status and body in the message.
      if (response.getStatus() != 200) {
        throw new SIIRestClientException("SII-2400", "Update file failed! errCode:" + response.getStatus() + " msg: " + result);
      }
      return fileContext.getFileId();
    } catch (BaseRestClientException e) {
      throw new SIIRestClientException("SII-2400", "Failed to update file in SII. code: " + e.getErrCd() + " Msg:" + e.getErrDsc(), e);
    }
  }

  /**
   * Builds the request shared by getFile and getFileAsByteArray. The name of getFile() is sent as
   * the fileName query parameter only when a local file is set.
   */
  private BaseRequestContext buildGetFileContext(SIIRequestContext siiCtx, SIIFileContext fileContext, Map<String, String> requestHeaders) {
    Map<String, String> qParams = new HashMap<>();
    qParams.put("storeAsBinary", String.valueOf(fileContext.isStoreAsBinary()));
    if (fileContext.getFile() != null) {
      qParams.put("fileName", fileContext.getFile().getName());
    }
    List<String> pathParams = new ArrayList<>();
    pathParams.add("file");
    pathParams.add("v3");
    pathParams.add(siiCtx.getDomain());
    if (siiCtx.getCollection() != null) {
      pathParams.add(siiCtx.getCollection());
    }
    pathParams.add(fileContext.getFileId());
    // The five-argument buildBaseContext adds an application/json Content-type unless the caller's
    // headers already carry one.
    return buildBaseContext(siiCtx, pathParams, requestHeaders, qParams, null);
  }

  /**
   * Downloads a file to the local path in fileContext and returns it as a File. filePath and
   * fileId are required; the returned File is built from the response's path.
   */
  @Override
  public File getFile(SIIRequestContext siiCtx, SIIFileContext fileContext, Map<String, String> requestHeaders, Map<String, String> inputParams)
      throws SIIRestClientException {
    if (fileContext.getFilePath() == null) {
      throw new SIIRestClientException(SiiRestClientErrorCode.SII_ARGUMENT_MISSING.getErrorCode(), "Missing filePath parameter.");
    }
    if (fileContext.getFileId() == null) {
      throw new SIIRestClientException(SiiRestClientErrorCode.SII_ARGUMENT_MISSING.getErrorCode(), "Missing fileId parameter.");
    }
    BaseRequestContext baseContext = buildGetFileContext(siiCtx, fileContext, requestHeaders);
    try {
      BaseRestClientResponse response = client.get(baseContext, Paths.get(fileContext.getFilePath()));
      return response.getPath().toFile();
    } catch (BaseRestClientException e) {
      // Download failures become SII-2401, with code and description in the message and the cause
      // chained.
      throw new SIIRestClientException("SII-2401", "Failed to read file from SII. code:" + e.getErrCd() + " msg:" + e.getErrDsc(), e);
    }
  }

  /**
   * Fetches the file contents in memory through the same request built for getFile; only fileId is
   * required, since no local target path is involved.
   */
  @Override
  public byte[] getFileAsByteArray(SIIRequestContext siiContext, SIIFileContext fileContext, Map<String, String> requestHeaders,
      Map<String, String> inputParams) throws SIIRestClientException {
    if (fileContext.getFileId() == null) {
      throw new SIIRestClientException(SiiRestClientErrorCode.SII_ARGUMENT_MISSING.getErrorCode(), "Missing fileId parameter.");
    }
    BaseRequestContext baseContext = buildGetFileContext(siiContext, fileContext, requestHeaders);
    try {
      BaseRestClientResponse response = client.get(baseContext, true);
      client.checkResponse(response);
      return response.getBytes();
    } catch (BaseRestClientException e) {
      throw new SIIRestClientException("SII-2401", "Failed to read file from SII. code:" + e.getErrCd() + " msg:" + e.getErrDsc(), e);
    }
  }

  /**
   * Deletes a file with DELETE on file, v3, domain, optional collection, fileId and reports
   * whether it existed: 204 gives true and 404 gives false without calling checkResponse. Any
   * other status goes through checkResponse, and false is returned if that does not throw.
   */
  @Override
  public boolean deleteFile(SIIRequestContext siiContext, SIIFileContext fileContext, Map<String, String> requestHeaders, Map<String, String> inputParams)
      throws SIIRestClientException {
    if (fileContext.getFileId() == null) {
      throw new SIIRestClientException(SiiRestClientErrorCode.SII_ARGUMENT_MISSING.getErrorCode(), "Missing fileId parameter.");
    }
    Map<String, String> qParams = new HashMap<>();
    qParams.put("storeAsBinary", String.valueOf(fileContext.isStoreAsBinary()));
    List<String> pathParams = new ArrayList<>();
    pathParams.add("file");
    pathParams.add("v3");
    pathParams.add(siiContext.getDomain());
    if (siiContext.getCollection() != null) {
      pathParams.add(siiContext.getCollection());
    }
    pathParams.add(fileContext.getFileId());
    // The payload is null and the JSON Content-type default applies, as with the file reads.
    BaseRequestContext baseContext = buildBaseContext(siiContext, pathParams, requestHeaders, qParams, null);
    try {
      BaseRestClientResponse response = client.delete(baseContext);
      if (response.getStatus() == 204) {
        return true;
      } else if (response.getStatus() == 404) {
        return false;
      } else {
        client.checkResponse(response);
        return false;
      }
    } catch (BaseRestClientException e) {
      // The caught exception is chained, but its code and description are not copied into the
      // message as in createFile.
      throw new SIIRestClientException("SII-2400", "Failed to delete file from SII.", e);
    }
  }

  /**
   * Reads a file's stored attributes with GET on file, v3, attributes, domain, optional
   * collection, fileId and no query parameters. Here the attributes segment sits before the
   * domain, unlike the other file paths.
   */
  @Override
  public Map<String, Object> getFileAttributes(SIIRequestContext siiContext, SIIFileContext fileContext, Map<String, String> requestHeaders,
      Map<String, String> inputParams) throws SIIRestClientException {
    if (fileContext.getFileId() == null) {
      throw new SIIRestClientException(SiiRestClientErrorCode.SII_ARGUMENT_MISSING.getErrorCode(), "Missing fileId parameter.");
    }
    Map<String, String> qParams = new HashMap<>();
    List<String> pathParams = new ArrayList<>();
    pathParams.add("file");
    pathParams.add("v3");
    pathParams.add("attributes");
    pathParams.add(siiContext.getDomain());
    if (siiContext.getCollection() != null) {
      pathParams.add(siiContext.getCollection());
    }
    pathParams.add(fileContext.getFileId());
    BaseRequestContext baseContext = buildBaseContext(siiContext, pathParams, requestHeaders, qParams, null);
    try {
      BaseRestClientResponse response = client.get(baseContext);
      client.checkResponse(response);
      // The body must be a JSON object; JSONObject.toMap turns nested objects and arrays into Maps
      // and Lists, and a malformed body throws an unchecked JSONException.
      return new JSONObject(response.getEntity()).toMap();
    } catch (BaseRestClientException e) {
      throw new SIIRestClientException("SII-2400", "Failed to delete file from SII.", e);
    }
  }

  /**
   * Queries the service status with GET on sii, status. It builds the BaseRequestContext directly
   * rather than through buildBaseContext, so no headers, query parameters, payload or request
   * config are set.
   */
  public boolean healthCheck() throws SIIRestClientException {
    try {
      List<String> pathParams = new ArrayList<>();
      pathParams.add("sii");
      pathParams.add("status");
      BaseRequestContext baseContext = new BaseRequestContext();
      baseContext.setPathParams(pathParams);
      BaseRestClientResponse response = client.get(baseContext);
      client.checkResponse(response);
      String result = response.getEntity();
      // Boolean.parseBoolean returns true only for the text true in any case; any other body,
      // including null, gives false.
      return Boolean.parseBoolean(result);
    } catch (BaseRestClientException e) {
      throw new SIIRestClientException(BaseRestClientErrCodes.SII_ERR.getErrorCode(), e.getErrDsc(), e);
    }
  }

  /**
   * Default overload for the JSON calls: supplies application/json as the content type.
   */
  private BaseRequestContext buildBaseContext(SIIRequestContext siiRequestContext, List<String> pathParams, Map<String, String> requestHeaders,
      Map<String, String> queryParams, String payload) {
    return buildBaseContext(siiRequestContext, pathParams, requestHeaders, queryParams, payload, ContentType.APPLICATION_JSON.getMimeType());
  }

  /**
   * Assembles the request from its parts. requestHeaders must be non-null, since keySet is read at
   * once, and must accept put when a Content-type is added, because the header is written into the
   * caller's map rather than a copy; that map then carries the header into later calls that reuse
   * it.
   */
  private BaseRequestContext buildBaseContext(SIIRequestContext siiRequestContext, List<String> pathParams, Map<String, String> requestHeaders,
      Map<String, String> queryParams, String payload, String contentType) {
    // A null query map becomes an empty one, so the context gets an empty map rather than null.
    if (queryParams == null) {
      queryParams = new HashMap<>();
    }
    BaseRequestContext baseContext = new BaseRequestContext();
    Set<String> keys = requestHeaders.keySet();
    // a content type given by the caller takes precedence
    if (contentType != null) {
      boolean setType = true;
      // The match ignores case, so a caller header named CONTENT-TYPE or content-type suppresses
      // the default, while a differently spelled key such as ContentType does not.
      for (String s : keys) {
        if ("content-type".equalsIgnoreCase(s)) {
          setType = false;
          break;
        }
      }
      if (setType) {
        // The default is written under the key Content-type; a null contentType, as the file
        // uploads pass, skips this whole step.
        requestHeaders.put("Content-type", contentType);
      }
    }
    baseContext.setHeaders(requestHeaders);
    baseContext.setPathParams(pathParams);
    baseContext.setPayload(payload);
    baseContext.setQueryParams(queryParams);
    // The request config is taken per call from the SII request context, not held by this class.
    baseContext.setRequestConfig(siiRequestContext.getRequestConfig());
    return baseContext;
  }

}
