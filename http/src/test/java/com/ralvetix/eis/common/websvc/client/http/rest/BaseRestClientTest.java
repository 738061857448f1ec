/*
 * Runs each test against the in-process stub server through a fresh BaseRestClient that is
 * initialised before the test and destroyed after it. The tests cover a document's life cycle
 * (post, get, put, hard delete), bodies written to files or read as bytes, multipart uploads, and
 * checkResponse, which passes only 200, 201, 202 and 204. Plain calls return error statuses in the
 * response, while file and byte downloads throw BaseRestClientException carrying the status and
 * the server's text.
 */
package com.ralvetix.eis.common.websvc.client.http.rest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ralvetix.eis.common.websvc.client.http.rest.exception.BaseRestClientException;
import com.ralvetix.eis.common.websvc.client.http.rest.model.BaseRequestContext;
import com.ralvetix.eis.common.websvc.client.http.rest.model.BaseRestClientConfig;
import com.ralvetix.eis.common.websvc.client.http.rest.model.BaseRestClientResponse;
import com.ralvetix.eis.logsvc.exception.LoggingException;
import com.ralvetix.stubs.servers.StubServers;
import com.sun.net.httpserver.HttpServer;

/**
 * BaseRestClient against the in-process /sii stand-in.
 */
public class BaseRestClientTest {

  private static HttpServer server;
  private static String baseUrl;
  private BaseRestClient client;

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @BeforeClass
  public static void startStandIns() throws Exception {
    server = StubServers.start(0);
    // Path parameters are appended under this base, so the status call targets /sii/sii/status.
    baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/sii";
  }

  @AfterClass
  public static void stopStandIns() {
    server.stop(0);
  }

  @Before
  public void initClient() throws Exception {
    client = new BaseRestClient(new BaseRestClientConfig("test", baseUrl), true);
    client.init();
  }

  @After
  public void destroyClient() throws Exception {
    client.destroy();
  }

  @Test
  public void getPostPutAndDeleteCarryPathQueryHeadersAndPayload() throws Exception {
    assertEquals("true", client.get(context(null, null, "sii", "status")).getEntity());

    // The space, '|' and '@' in the document id and the user check that path segments and query
    // values survive encoding, because the same id is read back by path at the next get.
    BaseRestClientResponse inserted = client.post(context("{\"siiDocumentAttributes\":{\"documentId\":\"C1|S a\"},\"name\":\"first\"}",
        "john doe@x", "document", "v3", "dom", "Col", "1.0"));
    client.checkResponse(inserted);
    // The stub server records the query user as lastUpdatedUser.
    assertEquals("john doe@x", attributes(inserted.getEntity()).getString("lastUpdatedUser"));

    BaseRestClientResponse read = client.get(context(null, null, "document", "v3", "dom", "Col", "1.0", "C1|S a"));
    assertEquals(200, read.getStatus());
    assertEquals("first", new JSONObject(read.getEntity()).getString("name"));

    client.checkResponse(client.put(context("{\"siiDocumentAttributes\":{\"documentId\":\"C1|S a\"},\"name\":\"second\"}",
        "jane", "document", "v3", "dom", "Col", "1.0")));
    read = client.get(context(null, null, "document", "v3", "dom", "Col", "1.0", "C1|S a"));
    assertEquals("second", new JSONObject(read.getEntity()).getString("name"));
    assertEquals("jane", attributes(read.getEntity()).getString("lastUpdatedUser"));

    BaseRequestContext delete = context(null, "jane", "document", "v3", "dom", "Col", "1.0", "C1|S a");
    // getQueryParams returns the map built in context, so this adds hardDelete=true to the
    // request's query.
    delete.getQueryParams().put("hardDelete", "true");
    assertEquals("1", client.delete(delete).getEntity());
    // Reading the deleted id gives 204 rather than an exception, because a plain get returns the
    // status as it is.
    assertEquals(204, client.get(context(null, null, "document", "v3", "dom", "Col", "1.0", "C1|S a")).getStatus());
  }

  @Test
  public void getPostAndPutWriteTheBodyToAFileAndGetReadsBytes() throws Exception {
    Path posted = folder.getRoot().toPath().resolve("posted.json");
    BaseRestClientResponse response = client.post(context("{\"name\":\"file\"}", "u", "document", "v3", "dom", "Files", "1.0"), posted);
    assertEquals(posted, response.getPath());
    // The posted payload has no id, so the id the stub server assigned is read from the saved
    // file.
    String id = attributes(new String(Files.readAllBytes(posted), StandardCharsets.UTF_8)).getString("documentId");

    Path put = folder.getRoot().toPath().resolve("put.json");
    client.put(context("{\"siiDocumentAttributes\":{\"documentId\":\"" + id + "\"},\"name\":\"put\"}", "u",
        "document", "v3", "dom", "Files", "1.0"), put);
    assertEquals("put", new JSONObject(new String(Files.readAllBytes(put), StandardCharsets.UTF_8)).getString("name"));

    Path got = folder.getRoot().toPath().resolve("got.json");
    client.get(context(null, null, "document", "v3", "dom", "Files", "1.0", id), got);
    // The true flag returns the body as bytes, which must equal the file written by the previous
    // get.
    byte[] bytes = client.get(context(null, null, "document", "v3", "dom", "Files", "1.0", id), true).getBytes();
    assertArrayEquals(Files.readAllBytes(got), bytes);
    assertEquals("put", new JSONObject(new String(bytes, StandardCharsets.UTF_8)).getString("name"));

    // a failed download throws with the server's status and text, and writes no file
    Path refused = folder.getRoot().toPath().resolve("refused.json");
    BaseRequestContext noHeaders = context(null, null, "document", "v3", "dom", "Files", "1.0", id);
    // Without clientId and authorizationToken the stub server answers 401.
    noHeaders.setHeaders(null);
    for (boolean asBytes : new boolean[] {false, true}) {
      try {
        if (asBytes) {
          client.get(noHeaders, true);
        } else {
          client.get(noHeaders, refused);
        }
        fail("a call without clientId and authorizationToken passed");
      } catch (BaseRestClientException e) {
        assertEquals("401", e.getErrCd());
        assertFalse(e.getErrDsc().isEmpty());
      }
    }
    assertFalse(Files.exists(refused));
  }

  @Test
  public void postFileAndPutFileSendMultipartEntities() throws Exception {
    BaseRequestContext create = context(null, "u", "file", "v3", "dom", "Media");
    // The multipart entity supplies its own Content-Type with the boundary, so the JSON header
    // from context is dropped.
    create.getHeaders().remove("Content-type");
    BaseRestClientResponse created = client.postFile(create, MultipartEntityBuilder.create()
        .addTextBody("owner", "me")
        .addBinaryBody("file", new byte[] {1, 2, 3}, ContentType.APPLICATION_OCTET_STREAM, "a b.bin")
        .addTextBody("id", "f-1").build());
    client.checkResponse(created);
    // The id text part, f-1, becomes the new file's id and is used in the path of the later calls.
    assertEquals("f-1", new JSONObject(created.getEntity()).getString("id"));

    BaseRequestContext update = context(null, "u", "file", "v3", "dom", "Media", "f-1");
    update.getHeaders().remove("Content-type");
    assertEquals(200, client.putFile(update, MultipartEntityBuilder.create()
        .addTextBody("owner", "you")
        .addBinaryBody("file", new byte[] {4, 5}, ContentType.APPLICATION_OCTET_STREAM, "a b.bin").build()).getStatus());

    assertArrayEquals(new byte[] {4, 5}, client.get(context(null, null, "file", "v3", "dom", "Media", "f-1"), true).getBytes());
    // The attributes path returns the metadata, showing that the putFile text part replaced owner
    // me with you.
    assertEquals("you", new JSONObject(client.get(context(null, null, "file", "v3", "attributes", "dom", "Media", "f-1"))
        .getEntity()).getString("owner"));
  }

  @Test
  public void checkResponsePassesOnly200To204AndOtherwiseThrowsTheStatusAndBody() throws Exception {
    for (int status : new int[] {200, 201, 202, 204}) {
      client.checkResponse(response(status, null));
    }
    // 203 and 206 are 2xx codes yet still fail, as do 304, 404 and 500.
    for (int status : new int[] {203, 206, 304, 404, 500}) {
      try {
        client.checkResponse(response(status, "why"));
        fail(status + " passed");
      } catch (BaseRestClientException e) {
        // This assignment compiles only because BaseRestClientException is a LoggingException,
        // whose error code and description are checked.
        LoggingException logged = e;
        assertEquals(String.valueOf(status), logged.getErrCd());
        assertEquals("why", logged.getErrDsc());
      }
    }

    BaseRequestContext noHeaders = context(null, null, "document", "v3", "dom", "Col", "1.0", "x");
    noHeaders.setHeaders(null);
    // A plain get does not throw on 401; checkResponse turns the response into an exception whose
    // description is the response body.
    BaseRestClientResponse refused = client.get(noHeaders);
    try {
      client.checkResponse(refused);
      fail("401 passed");
    } catch (BaseRestClientException e) {
      assertEquals("401", e.getErrCd());
      assertEquals(refused.getEntity(), e.getErrDsc());
    }
  }

  /**
   * Every context carries clientId, authorizationToken and a JSON Content-type header, plus a user
   * query value that may be null; the path is copied into an ArrayList so tests can change it.
   */
  private static BaseRequestContext context(String payload, String user, String... path) {
    BaseRequestContext context = new BaseRequestContext();
    context.setPathParams(new ArrayList<String>(Arrays.asList(path)));
    Map<String, String> headers = new HashMap<String, String>();
    headers.put("clientId", "test-client");
    headers.put("authorizationToken", "test-token");
    headers.put("Content-type", "application/json");
    context.setHeaders(headers);
    Map<String, String> query = new HashMap<String, String>();
    query.put("user", user);
    context.setQueryParams(query);
    context.setPayload(payload);
    return context;
  }

  private static JSONObject attributes(String document) {
    // Throws a JSONException, failing the test, when the document has no siiDocumentAttributes
    // object.
    return new JSONObject(document).getJSONObject("siiDocumentAttributes");
  }

  /**
   * Builds a response with no server and no headers, so checkResponse can be tested on status and
   * body alone.
   */
  private static BaseRestClientResponse response(int status, String entity) {
    BaseRestClientResponse response = new BaseRestClientResponse();
    response.setStatus(status);
    response.setEntity(entity);
    return response;
  }
}
