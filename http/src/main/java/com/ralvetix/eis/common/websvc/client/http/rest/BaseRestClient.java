package com.ralvetix.eis.common.websvc.client.http.rest;

import com.ralvetix.eis.common.websvc.client.common.WebSvcClientConfig;
import com.ralvetix.eis.common.websvc.client.common.WebSvcClientFactoryException;
import com.ralvetix.eis.common.websvc.client.common.WebSvcClientManager;
import com.ralvetix.eis.common.websvc.client.http.ApacheHttpWebSvcClientConfig;
import com.ralvetix.eis.common.websvc.client.http.ApacheHttpWebSvcClientFactory;
import com.ralvetix.eis.common.websvc.client.http.rest.exception.BaseRestClientErrCodes;
import com.ralvetix.eis.common.websvc.client.http.rest.exception.BaseRestClientException;
import com.ralvetix.eis.common.websvc.client.http.rest.model.BaseRequestContext;
import com.ralvetix.eis.common.websvc.client.http.rest.model.BaseRestClientConfig;
import com.ralvetix.eis.common.websvc.client.http.rest.model.BaseRestClientResponse;
import com.ralvetix.eis.logsvc.perf.PerfStatsCollectorAgent;
import com.ralvetix.eis.logsvc.utils.LogMonitor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All the core Restful Web Service API request should go through this class.
 *
 */
public class BaseRestClient {

  private BaseRestClientConfig config;
  WebSvcClientManager<CloseableHttpClient, ApacheHttpWebSvcClientConfig> websvcClientManager;
  private CloseableHttpClient client;
  private static Logger log = LoggerFactory.getLogger(BaseRestClient.class);
  private boolean encodingEnabled;
  private String encodingType = "UTF-8";
  private String REST_CLIENT_ID;
  public static final String NEW_LINE = System.getProperty("line.separator");

  /**
   * Constructor for the rest client
   *
   * @param config Configuration parameters for the rest client
   * @param encodingEnabled Should encoding be used by the rest client
   */
  public BaseRestClient(BaseRestClientConfig config, boolean encodingEnabled) {
    this.config = config;
    this.encodingEnabled = encodingEnabled;
    // A random suffix keeps the id unique per instance, so two clients with the same configured id
    // get separate cached HTTP clients and destroy() closes only this one.
    REST_CLIENT_ID = config.getRestClientId() + "_" + UUID.randomUUID().toString();
  }

  /**
   * Constructor for the rest client
   *
   * @param config Configuration parameters for the rest client
   * @param encodingEnabled Should encoding be used by the rest client
   * @param encodingType Encoding type used by the rest client
   */
  public BaseRestClient(BaseRestClientConfig config, boolean encodingEnabled, String encodingType) {
    this.config = config;
    this.encodingEnabled = encodingEnabled;
    setEncodingType(encodingType);
    REST_CLIENT_ID = config.getRestClientId() + "_" + UUID.randomUUID().toString();
  }

  /**
   * Initializer for BaseRestClient
   *
   * @throws BaseRestClientException
   */
  public void init() throws BaseRestClientException {
    //General config parameters
    if (config.getBaseURI() == null || config.getBaseURI().isEmpty()) {
      throw new BaseRestClientException(BaseRestClientErrCodes.INTERNAL_ERR.getErrorCode(),
          "Failed to create rest client because base_url is null or empty");
    }

    //Here is where a client is created for every service.
    websvcClientManager = new WebSvcClientManager<CloseableHttpClient, ApacheHttpWebSvcClientConfig>
        (ApacheHttpWebSvcClientFactory.getInstance());

    // The connect and connection-request timeouts go into the client config here and are also set
    // on the request config builder below; the socket timeout is set only on the builder.
    ApacheHttpWebSvcClientConfig clientCfg = new ApacheHttpWebSvcClientConfig(REST_CLIENT_ID,
        config.getMaxNumConnections(), config.getMaxConnectionPerRoute(),
        config.isRetryEnabled() ? config.getRetryCount() : 0,
        config.getReevaluatePeriodInMs(), config.getConnectTimeoutMs(),
        config.getConnectionRequestTimeoutMs());

    //Check for Proxies
    if (config.isProxyEnbabled()) {
      clientCfg.setProxyContext(new WebSvcClientConfig.ProxyContext(config.getProxyURL(), config.getProxyUser(),
          config.getProxyPass()));
    }

    //Overload config timeout parameters
    //connect and socket
    final RequestConfig.Builder builder = clientCfg.getRequestConfigBuilder().
            setConnectTimeout(config.getConnectTimeoutMs()).
            setSocketTimeout(config.getSocketTimeoutMs()).
            setConnectionRequestTimeout(config.getConnectionRequestTimeoutMs());
    clientCfg.setRequestConfigBuilder(builder);

    // configure the SSLContext if requested
    if (config.getKeyStoreLocation() != null) {
      // The SSL context is configured only when a key store location is given; the trust store
      // alone does not trigger it.
      ApacheHttpWebSvcClientConfig.SSLContext webSvcClientConfigSSLContext = new ApacheHttpWebSvcClientConfig.SSLContext(config.getKeyStoreLocation(),
          config.getKeyStorePasswd(), config.getTrustStoreLocation(), config.getTrustStorePasswd());
      clientCfg.setSslContext(webSvcClientConfigSSLContext);

      //configure the HostNameVerifier if requested
      //this will only work if a SSLContext is provided
      if (config.getSslHostNameVerifier() != null) {
        clientCfg.setSslHostNameVerifier(config.getSslHostNameVerifier());
      }
    }

    //complete the init by creating the client
    try {
      // The client is created under REST_CLIENT_ID, the same key destroy() passes to
      // closeCachedClient; every request method dereferences this field, so init() must succeed
      // before any call.
      client = websvcClientManager.createClient(clientCfg, true);
    } catch (WebSvcClientFactoryException e) {
      throw new BaseRestClientException(BaseRestClientErrCodes.INTERNAL_ERR.getErrorCode(),
          "Failed to create rest client from WebSvcClientFactoryException", e);
    }
  }

  public void setEncodingType(String encodingType) {
    this.encodingType = encodingType;
  }

  /**
   * Destroys BaseRestClient
   *
   * @throws BaseRestClientException
   */
  public void destroy() throws BaseRestClientException {
    try {
      // Calling destroy() before init() throws NullPointerException, because the manager is only
      // set in init().
      websvcClientManager.closeCachedClient(REST_CLIENT_ID);
    } catch (WebSvcClientFactoryException e) {
      throw new BaseRestClientException(BaseRestClientErrCodes.INTERNAL_ERR.getErrorCode(),
          "Failed to destroy BaseRestClient resources", e);
    }
  }

  /**
   * Executes GET API request
   *
   * @param context
   * @return BaseRestClientResponse REST API response
   * @throws BaseRestClientException
   */
  public BaseRestClientResponse get(BaseRequestContext context) throws BaseRestClientException {
    return get(context, null, false);
  }

  /**
   * Executes GET API request that downloads file data
   *
   * @param context
   * @param path
   * @return BaseRestClientResponse REST API response
   * @throws BaseRestClientException
   */
  public BaseRestClientResponse get(BaseRequestContext context, Path path) throws BaseRestClientException {
    return get(context, path, false);
  }

  /**
   * Executes GET API request that downloads bytes payload e.g. getting image
   *
   * @param context
   * @param bytes
   * @return BaseRestClientResponse REST API response
   * @throws BaseRestClientException
   */
  public BaseRestClientResponse get(BaseRequestContext context, boolean bytes) throws BaseRestClientException {
    return get(context, null, bytes);
  }

  /**
   * Executes GET API request
   *
   * @param context
   * @param path Download file path in case getting a file
   * @param bytes True to read response entity as bytes
   * @return BaseRestClientResponse REST API response
   * @throws BaseRestClientException
   */
  private BaseRestClientResponse get(BaseRequestContext context, Path path, boolean bytes) throws BaseRestClientException {
    if (log.isTraceEnabled()) {
      String message = scrubLogMessage(context.toString());//scrubbing all new lines in the request context
      log.trace("executing GET with context: {}", message);
    }

    URI uri = buildHttpConnection(context.getPathParams(), context.getHeaders(), context.getQueryParams());
    HttpGet httpRequest = new HttpGet(uri);
    return executeRequest(httpRequest, context, path, bytes);
  }

  /**
   * Executes DELETE API request
   *
   * @param context
   * @return BaseRestClientResponse REST API response
   * @throws BaseRestClientException
   */
  public BaseRestClientResponse delete(BaseRequestContext context) throws BaseRestClientException {
    if (log.isTraceEnabled()) {
      String message = scrubLogMessage(context.toString());//scrubbing all new lines in the request context
      log.trace("executing DELETE with context: {}", message);
    }

    URI uri = buildHttpConnection(context.getPathParams(), context.getHeaders(), context.getQueryParams());
    HttpDelete httpRequest = new HttpDelete(uri);
    return executeRequest(httpRequest, context);
  }

  /**
   * Executes POST API request
   *
   * @param context
   * @return BaseRestClientResponse REST API response
   * @throws BaseRestClientException
   */
  public BaseRestClientResponse post(BaseRequestContext context) throws BaseRestClientException {
    return post(context, null, false);
  }

  /**
   * Executes POST API request that downloads file data
   *
   * @param context
   * @param path
   * @return BaseRestClientResponse REST API response
   * @throws BaseRestClientException
   */
  public BaseRestClientResponse post(BaseRequestContext context, Path path) throws BaseRestClientException {
    return post(context, path, false);
  }

  /**
   * Executes POST API request that downloads bytes payload e.g. getting image
   *
   * @param context
   * @param bytes
   * @return BaseRestClientResponse REST API response
   * @throws BaseRestClientException
   */
  public BaseRestClientResponse post(BaseRequestContext context, boolean bytes) throws BaseRestClientException {
    return post(context, null, bytes);
  }

  private BaseRestClientResponse post(BaseRequestContext context, Path path, boolean bytes) throws BaseRestClientException {
    if (log.isTraceEnabled()) {
      String message = scrubLogMessage(context.toString());//scrubbing all new lines in the request context
      log.trace("executing POST with context: {}", message);
    }

    //Build REST API URL
    URI uri = buildHttpConnection(context.getPathParams(), context.getHeaders(), context.getQueryParams());
    HttpPost httpRequest = new HttpPost(uri);
    StringEntity entity = null;
    if (encodingEnabled) {
      // With encoding enabled the payload is encoded with encodingType; otherwise StringEntity
      // uses the library default charset. A null payload makes StringEntity throw
      // IllegalArgumentException.
      entity = new StringEntity(context.getPayload(), encodingType);
    } else {
      try {
        entity = new StringEntity(context.getPayload());
      } catch (UnsupportedEncodingException e) {
        throw new BaseRestClientException(BaseRestClientErrCodes.INTERNAL_ERR.getErrorCode(),
            "UnsupportedEncoding: " + e.getMessage(), e);
      }
    }
    httpRequest.setEntity(entity);
    return executeRequest(httpRequest, context, path, bytes);
  }

  /**
   * Executes binary POST API request (e.g. uploading file)
   *
   * @param context
   * @param entity
   * @return BaseRestClientResponse
   * @throws BaseRestClientException
   */
  public BaseRestClientResponse postFile(BaseRequestContext context, HttpEntity entity) throws BaseRestClientException {
    if (log.isTraceEnabled()) {
      String message = scrubLogMessage(context.toString());//scrubbing all new lines in the request context
      log.trace("executing POST with context: {}", message);
    }

    URI uri = buildHttpConnection(context.getPathParams(), context.getHeaders(), context.getQueryParams());
    HttpPost httpRequest = new HttpPost(uri);

    return executeBinaryRequest(httpRequest, entity, context);
  }

  /**
   * Executes binary PUT API request (e.g. uploading file)
   *
   * @param context
   * @param entity
   * @return BaseRestClientResponse
   * @throws BaseRestClientException
   */
  public BaseRestClientResponse putFile(BaseRequestContext context, HttpEntity entity) throws BaseRestClientException {
    if (log.isTraceEnabled()) {
      String message = scrubLogMessage(context.toString());//scrubbing all new lines in the request context
      log.trace("executing PUT with context: {}", message);
    }

    URI uri = buildHttpConnection(context.getPathParams(), context.getHeaders(), context.getQueryParams());
    HttpPut httpRequest = new HttpPut(uri);

    return executeBinaryRequest(httpRequest, entity, context);
  }

  private BaseRestClientResponse executeBinaryRequest(HttpRequestBase httpRequest, HttpEntity entity, BaseRequestContext context) throws BaseRestClientException {
    CloseableHttpResponse response = null;
    PerfStatsCollectorAgent agent = null;
    try {
      // Getting the perf agent is best effort: on failure the request still runs, just without
      // timing.
      agent = LogMonitor.getInstance().getAgent("SRC_HTTP_BINARY_" + httpRequest.getMethod());
    } catch (Exception e1) {
      log.warn("Error getting the performance agent for SRC_HTTP_BINARY_" + httpRequest.getMethod(), e1);
    }
    //Set HTTP connection parameters for this specific request if requested
    try {
      if (context.getRequestConfig() != null) {
        // A per-request config replaces the client-wide timeouts for this request only.
        httpRequest.setConfig(context.getRequestConfig());
      }

      setHeaders(httpRequest, context.getHeaders());

      // Only POST and PUT carry a body; any other request type passed here is sent without the
      // entity.
      if (httpRequest instanceof HttpPost) {
        ((HttpPost) httpRequest).setEntity(entity);
      }

      if (httpRequest instanceof HttpPut) {
        ((HttpPut) httpRequest).setEntity(entity);
      }

      if (agent != null) {
        agent.start();
      }

      if (context.getHttpContext() != null) {
        response = client.execute(httpRequest, context.getHttpContext());
      } else {
        response = client.execute(httpRequest);
      }
      if (agent != null) {
        agent.end();
      }

      BaseRestClientResponse res = new BaseRestClientResponse();
      // The body is read as text whatever the status; no status check happens here, so callers
      // must call checkResponse themselves.
      res.setEntity(getBuffer(response));
      res.setHeaders(response.getAllHeaders());
      res.setStatus(response.getStatusLine().getStatusCode());
      return res;
    } catch (IOException e) {
      if (agent != null) {
        // Timing is ended as a failure only for IOException; runtime exceptions leave the agent
        // started but never ended.
        agent.endWithFailure();
      }
      throw new BaseRestClientException(BaseRestClientErrCodes.INTERNAL_ERR.getErrorCode(), e.getMessage(), e);
    } finally {
      try {
        if (response != null) {
          // The entity is fully consumed before close so the pooled connection can be reused;
          // close alone would drop it.
          if (response.getEntity() != null) {
            //To ensure that no garbage, The response object will ensure resources will be released
            EntityUtils.consume(response.getEntity());
          }
          //For active clean up in case it exist
          response.close();
        }
      } catch (IOException e) {
        throw new BaseRestClientException(BaseRestClientErrCodes.INTERNAL_ERR.getErrorCode(), e.getMessage(), e);
      }
    }
  }

  /**
   * Executes PUT API request
   *
   * @param context
   * @return BaseRestClientResponse REST API response
   * @throws BaseRestClientException
   */
  public BaseRestClientResponse put(BaseRequestContext context) throws BaseRestClientException {
    return put(context, null, false);
  }

  /**
   * Executes PUT API request that downloads file data
   *
   * @param context
   * @param path
   * @return BaseRestClientResponse REST API response
   * @throws BaseRestClientException
   */
  public BaseRestClientResponse put(BaseRequestContext context, Path path) throws BaseRestClientException {
    return put(context, path, false);
  }

  /**
   * Executes PUT API request that downloads bytes payload e.g. getting image
   *
   * @param context
   * @param bytes
   * @return BaseRestClientResponse REST API response
   * @throws BaseRestClientException
   */
  public BaseRestClientResponse put(BaseRequestContext context, boolean bytes) throws BaseRestClientException {
    return put(context, null, bytes);
  }

  private BaseRestClientResponse put(BaseRequestContext context, Path path, boolean bytes) throws BaseRestClientException {
    if (log.isTraceEnabled()) {
      String message = scrubLogMessage(context.toString());//scrubbing all new lines in the request context
      log.trace("executing PUT with context: {}", message);
    }

    //Build REST API URL
    URI uri = buildHttpConnection(context.getPathParams(), context.getHeaders(), context.getQueryParams());
    HttpPut httpRequest = new HttpPut(uri);
    StringEntity entity = null;
    if (encodingEnabled) {
      // Same payload encoding rule as post: encodingType only when encoding is enabled, otherwise
      // the library default charset.
      entity = new StringEntity(context.getPayload(), encodingType);
    } else {
      try {
        entity = new StringEntity(context.getPayload());
      } catch (UnsupportedEncodingException e) {
        throw new BaseRestClientException(BaseRestClientErrCodes.INTERNAL_ERR.getErrorCode(),
            "UnsupportedEncoding: " + e.getMessage(), e);
      }
    }
    httpRequest.setEntity(entity);
    return executeRequest(httpRequest, context, path, bytes);
  }

  private BaseRestClientResponse executeRequest(HttpRequestBase httpRequest, BaseRequestContext context) throws BaseRestClientException {
    return executeRequest(httpRequest, context, null, false);
  }

  private BaseRestClientResponse executeRequest(HttpRequestBase httpRequest, BaseRequestContext context,
      Path path, boolean bytes) throws BaseRestClientException {
    CloseableHttpResponse response = null;
    PerfStatsCollectorAgent agent = null;
    try {
      // Perf agent lookup failures are logged and the request proceeds unmeasured; the agent name
      // carries the HTTP method, such as SRC_HTTP_GET.
      agent = LogMonitor.getInstance().getAgent("SRC_HTTP_" + httpRequest.getMethod());
    } catch (Exception e1) {
      log.warn("Error getting the performance agent for SRC_HTTP_" + httpRequest.getMethod());
    }

    //Set HTTP connection parameters for this specific request if requested
    try {
      if (context.getRequestConfig() != null) {
        httpRequest.setConfig(context.getRequestConfig());
      }

      setHeaders(httpRequest, context.getHeaders());

      if (agent != null) {
        agent.start();
      }

      if (context.getHttpContext() != null) {
        response = client.execute(httpRequest, context.getHttpContext());
      } else {
        response = client.execute(httpRequest);
      }

      if (agent != null) {
        agent.end();
      }

      BaseRestClientResponse res = new BaseRestClientResponse();
      res.setHeaders(response.getAllHeaders());
      res.setStatus(response.getStatusLine().getStatusCode());

      // On a non-2xx status the first checkResponse throws with no entity, so the body is read
      // into the response and checkResponse is called again to throw with the server's error text;
      // on success the file is written.
      if (path != null) { //in case of downloading file, we should have the path to download to
        //If we have a success status then we write the stream to the file
        //Otherwise we update BaseRestClientResponse with the buffer error message
        //and checkResponse to throw exception with its error message
        try {
          // A successful status skips the catch, leaving the entity stream unread for writeBuffer;
          // reading it here first would leave nothing to write.
          checkResponse(res);
        } catch (BaseRestClientException e) {
          res.setEntity(getBuffer(response));
          checkResponse(res);
        }
        res.setPath(path);
        writeBuffer(response, path);
      } else if (bytes) {
        //If we have a success status then we read the bytes(e.g. gif image)
        //Otherwise we update BaseRestClientResponse with the buffer error message
        //and checkResponse to throw exception with its error message
        try {
          // Same two-step check as the file download: the body is read as text only when the
          // status is not 2xx, so the error message reaches the exception and no bytes are read.
          checkResponse(res);
        } catch (BaseRestClientException e) {
          res.setEntity(getBuffer(response));
          checkResponse(res);
        }

        res.setBytes(getBytes(response));
      } else {
        res.setEntity(getBuffer(response));
      }
      return res;
    } catch (IOException e) {
      if (agent != null) {
        // Failure timing covers only IOException; a BaseRestClientException from checkResponse or
        // the readers leaves the agent started but not ended.
        agent.endWithFailure();
      }
      throw new BaseRestClientException(BaseRestClientErrCodes.INTERNAL_ERR.getErrorCode(), e.getMessage(), e);
    } finally {
      try {
        if (response != null) {
          // Consuming any unread remainder (such as an error body never read) before close lets
          // the connection return to the pool.
          if (response.getEntity() != null) {
            //To ensure that no garbage, The response object will ensure resources will be released
            EntityUtils.consume(response.getEntity());
          }
          //For active clean up in case it exist
          response.close();
        }
      } catch (IOException e) {
        throw new BaseRestClientException(BaseRestClientErrCodes.INTERNAL_ERR.getErrorCode(), e.getMessage(), e);
      }
    }
  }

  private void setHeaders(HttpRequest request, Map<String, String> headers) {
    if (headers != null && !headers.isEmpty()) {
      for (Map.Entry<String, String> e : headers.entrySet()) {
        // addHeader appends rather than replaces, so a header the request already carries is sent
        // twice.
        request.addHeader(e.getKey(), e.getValue());
      }
    }
  }

  private URI buildHttpConnection(List<String> pathParams, Map<String, String> headers,
      Map<String, String> queryParams) throws BaseRestClientException {
    // Query parameters are not added to the URL string; they are appended only through URIBuilder
    // below.
    String url = buildURL(pathParams, queryParams);
    URI uri = null;
    try {
      URIBuilder builder = new URIBuilder(url);
      //add query parameters to connection url
      if (queryParams != null && !queryParams.isEmpty()) {
        for (Map.Entry<String, String> e : queryParams.entrySet()) {
          // Entries with a null value are dropped from the query string rather than sent as an
          // empty parameter.
          if (e.getValue() != null) {
            // URIBuilder encodes the value once when building.
            builder.addParameter(e.getKey(), e.getValue());
          }
        }
      }
      uri = builder.build();
    } catch (URISyntaxException e) {
      throw new BaseRestClientException(BaseRestClientErrCodes.INTERNAL_ERR.getErrorCode(), e.getMessage(), e);
    }
    return uri;
  }

  private String buildURL(List<String> pathParams, Map<String, String> queryParams)
      throws BaseRestClientException {
    StringBuilder builder = new StringBuilder(config.getBaseURI());
    for (String param : pathParams) {
      if (encodingEnabled) {
        try {
          // URLEncoder produces form encoding, where a space becomes "+"; in a path segment "+" is
          // literal, so it is rewritten to "%20". Example: "a b" becomes "a%20b", not "a+b".
          param = URLEncoder.encode(param, encodingType).replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
          throw new BaseRestClientException(BaseRestClientErrCodes.INTERNAL_ERR.getErrorCode(),
              "UnsupportedEncoding: " + e.getMessage(), e);
        }
      }
      builder.append("/" + param);
    }
    return builder.toString();
  }

  /**
   * Checks REST API response status to see if success or failure Throws BaseRestClientException with
   * the right code and message.
   *
   * Caller MUST ensure to collect error stream from server by read response entity
   *
   * @param response
   * @throws BaseRestClientException
   */
  public void checkResponse(BaseRestClientResponse response) throws BaseRestClientException {
    // Only 200, 201, 202 and 204 count as success.
    int code = response.getStatus();
    switch (code) {
      case 200:
      case 201:
      case 202:
      case 204:
        break;
      default:
        // Any status not listed fails, including other 2xx codes such as 203 or 206 and every 3xx;
        // the exception code is the status number as text and the message is whatever entity was
        // set, which may be null.
        throw new BaseRestClientException(String.valueOf(code), response.getEntity());
    }
  }

  /**
   * Get response as string
   *
   * @param response
   * @return String HTTP connection response
   * @throws BaseRestClientException
   */
  private String getBuffer(HttpResponse response) throws BaseRestClientException {
    try {
      if (response == null || response.getEntity() == null) {
        return null;
      }
      // The body is decoded with encodingType whether or not encoding is enabled, and when the
      // entity declares a charset that charset wins. Returns null when there is no entity.
      return EntityUtils.toString(response.getEntity(), encodingType);
    } catch (IOException e) {
      throw new BaseRestClientException(BaseRestClientErrCodes.INTERNAL_ERR.getErrorCode(), e.getMessage(), e);
    }
  }

  /**
   * Download file
   *
   * @param response
   * @param path
   * @throws BaseRestClientException
   */
  private void writeBuffer(HttpResponse response, Path path) throws BaseRestClientException {
    try {
      if (response == null || response.getEntity() == null) {
        return;
      }
      // Copies byte by byte through buffered streams; an existing file at the path is overwritten.
      // A response without an entity creates no file.
      try (BufferedInputStream bis = new BufferedInputStream(response.getEntity().getContent());
          BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(path.toFile()))) {
        int inByte;
        while ((inByte = bis.read()) != -1)
          bos.write(inByte);
      }
    } catch (IOException e) {
      throw new BaseRestClientException(BaseRestClientErrCodes.DOWNLOAD_FILE_ERR.getErrorCode(), e.getMessage(), e);
    }
  }

  /**
   * Get bytes for this response
   *
   * @param response
   * @return byte[]
   * @throws BaseRestClientException
   */
  private byte[] getBytes(HttpResponse response) throws BaseRestClientException {
    try {
      if (response == null || response.getEntity() == null) {
        return null;
      }
      // Reads the whole body into memory; returns null when there is no entity.
      return EntityUtils.toByteArray(response.getEntity());
    } catch (IOException e) {
      throw new BaseRestClientException(BaseRestClientErrCodes.BYTE_ERR.getErrorCode(), e.getMessage(), e);
    }
  }

  public static String scrubLogMessage(String message) {
    // Only the platform line separator is replaced, so on Unix a "\r\n" keeps its "\r"; a null
    // message throws NullPointerException.
    return message.replace(NEW_LINE, " ");
  }
}
