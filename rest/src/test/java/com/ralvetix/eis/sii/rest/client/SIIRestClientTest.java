/*
 * Exercises SIIRestClient over HTTP against a local SII server started once for the class: one
 * test per client operation, then argument checks and error mapping. Client id and token go into
 * system properties before the server starts and are cleared after it stops. Each test gets a
 * fresh client and a request context whose collection name carries a class-wide counter, so no
 * test sees another's documents. Helpers build parameter maps, insert notes as user u1 and pull
 * titles out of results. Many assertions compare title lists in order, which checks sorting and
 * paging as well.
 */
package com.ralvetix.eis.sii.rest.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralvetix.eis.common.websvc.client.http.rest.exception.BaseRestClientException;
import com.ralvetix.eis.sii.admin.model.CommitLevel;
import com.ralvetix.eis.sii.client.FindContext;
import com.ralvetix.eis.sii.client.SiiBulkWriteJsonDocument;
import com.ralvetix.eis.sii.client.SiiBulkWriteResult;
import com.ralvetix.eis.sii.client.SiiCollectionUpdate;
import com.ralvetix.eis.sii.client.SiiWebCollectionUpdate;
import com.ralvetix.eis.sii.client.SiiWebDocumentBulkWrite;
import com.ralvetix.eis.sii.client.SiiWebIncrementContext;
import com.ralvetix.eis.sii.client.annotation.SiiDocument;
import com.ralvetix.eis.sii.rest.client.resource.v3.SiiServiceFactoryV3;
import com.ralvetix.eis.sii.rest.exception.SIIRestClientException;
import com.ralvetix.eis.sii.rest.model.SIICursorEntity;
import com.ralvetix.eis.sii.rest.model.SIIFileContext;
import com.ralvetix.eis.sii.rest.model.SIIPagingEntity;
import com.ralvetix.eis.sii.rest.model.SIIRequestContext;
import com.ralvetix.eis.sii.rest.model.SIIRestClientConfig;
import com.ralvetix.stubs.servers.StubServers;
import com.sun.net.httpserver.HttpServer;

/**
 * Runs the SII client against the in-process SII stand-in: one test per job, then the rules and error paths.
 */
public class SIIRestClientTest {

	private static final String CLIENT_ID = "tests";
	private static final String TOKEN = "tests-token";
	private static final ObjectMapper MAPPER = new ObjectMapper();
	/**
	 * Static, because JUnit makes a new instance for each test method; a per-instance counter
	 * would give every test the same collection.
	 */
	private static int collections;

	private static HttpServer server;
	private static String baseUri;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SIIRestClient client;
	private SIIRequestContext ctx;
	/**
	 * One empty header map passed to every call; no test puts a header into it.
	 */
	private Map<String, String> headers = new HashMap<>();

	@BeforeClass
	public static void startStandIn() throws Exception {
		// Set before start and cleared in stopStandIn, so they don't carry over to other test
		// classes in the same JVM.
		System.setProperty("stubs.sii.clientId", CLIENT_ID);
		System.setProperty("stubs.sii.authorizationToken", TOKEN);
		server = StubServers.start(0);
		// The port is read back from the server's own address, so the base URI matches whatever
		// port start(0) bound.
		baseUri = "http://127.0.0.1:" + server.getAddress().getPort() + "/sii";
	}

	@AfterClass
	public static void stopStandIn() {
		server.stop(0);
		System.clearProperty("stubs.sii.clientId");
		System.clearProperty("stubs.sii.authorizationToken");
	}

	@Before
	public void setUp() throws Exception {
		// A new client per test, released in tearDown.
		client = newClient(TOKEN);
		// routing as a caller reads it from its document class, with a collection of its own per test
		SiiDocument doc = Note.class.getAnnotation(SiiDocument.class);
		ctx = new SIIRequestContext();
		ctx.setDomain(doc.domain());
		// The pre-increment runs before concatenation, so the first test uses notes1, the next
		// notes2, and so on.
		ctx.setCollection(doc.collection() + (++collections));
		// String.valueOf of the double 3.0 gives the text "3.0".
		ctx.setDocumentVersion(String.valueOf(doc.version()));
	}

	@After
	public void tearDown() throws Exception {
		// @After runs even when the test fails, so each client is released.
		client.destroy();
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void createsClientAndChecksHealth() throws Exception {
		// A second client on the same token, so the check doesn't lean on the client built in
		// setUp.
		SIIRestClient other = newClient(TOKEN);
		assertTrue(other.healthCheck());
		other.destroy();
	}

	@Test
	public void insertsTypedAndJsonDocuments() throws Exception {
		Note stored = insert("ann", "first", 1);
		// insert returns the stored document: the id is filled in by SII, and lastUpdatedUser is
		// u1 from the user parameter the insert helper sends.
		assertNotNull(stored.getDocumentId());
		assertEquals("first", stored.getTitle());
		assertEquals("u1", stored.getLastUpdatedUser());

		// The String overload sends raw JSON and returns the stored document as JSON text, with
		// its id under siiDocumentAttributes.
		JsonNode json = MAPPER.readTree(client.insert(ctx, "{\"owner\":\"bob\",\"title\":\"second\"}", headers, params()));
		assertEquals("second", json.get("title").asText());
		assertTrue(json.path("siiDocumentAttributes").hasNonNull("documentId"));
	}

	@Test
	public void getsById() throws Exception {
		String id = insert("ann", "first", 1).getDocumentId();
		assertEquals("first", client.get(ctx, headers, params("documentId", id), Note.class).getTitle());
		String json = client.get(ctx, headers, params("documentId", id));
		assertEquals(id, MAPPER.readTree(json).path("siiDocumentAttributes").path("documentId").asText());
		// An unknown id makes the typed get return null rather than throw.
		assertNull(client.get(ctx, headers, params("documentId", "absent"), Note.class));
	}

	@Test
	public void updatesAndUpserts() throws Exception {
		Note stored = insert("ann", "old", 1);
		stored.setTitle("new");
		// update returns the changed document; the fresh get on the next lines confirms the store
		// holds the new title.
		Note updated = client.update(ctx, stored, headers, params("user", "u2"));
		assertEquals("new", updated.getTitle());
		assertEquals("new", get(stored.getDocumentId()).getTitle());

		// Without an id, upsert inserts. The second upsert carries the returned id and replaces
		// that note, so the collection ends with 2 documents, not 3.
		Note created = client.upsert(ctx, new Note("bob", "created", 2), headers, params());
		assertEquals("created", get(created.getDocumentId()).getTitle());
		created.setTitle("replaced");
		client.upsert(ctx, created, headers, params());
		assertEquals("replaced", get(created.getDocumentId()).getTitle());
		assertEquals(2, count("{}"));
	}

	@Test
	public void deletesSoftAndHard() throws Exception {
		String soft = insert("ann", "a", 1).getDocumentId();
		String hard = insert("ann", "b", 2).getDocumentId();
		// delete returns how many it removed: 1 the first time, then 0 once the document is gone.
		// A soft-deleted note is no longer returned by get, and count sees neither note
		// afterwards.
		assertEquals(1, client.delete(ctx, headers, params("documentId", soft)));
		assertNull(get(soft));
		assertEquals(0, client.delete(ctx, headers, params("documentId", soft)));
		assertEquals(1, client.delete(ctx, headers, params("documentId", hard, "hardDelete", "true")));
		assertEquals(0, client.delete(ctx, headers, params("documentId", hard, "hardDelete", "true")));
		assertEquals(0, count("{}"));
	}

	@Test
	public void searchesWithFilterSortAndLimit() throws Exception {
		insertScores(4);
		insert("bob", "b", 9);
		// Four notes scored 1 to 4 plus another owner's note scored 9. The filter keeps t2 to t4,
		// the descending sort orders them t4, t3, t2, and limit 2 leaves t4 and t3.
		FindContext find = new FindContext("{owner:'ann', score:{$gte:2}}");
		find.setSortExpression("{score:-1}");
		find.setLimitSize(2L);
		assertEquals(Arrays.asList("t4", "t3"), titles(client.search(ctx, find, headers, params(), Note.class)));

		// The String search returns each match as JSON text; the title filter finds only the other
		// owner's note.
		List<String> json = client.search(ctx, new FindContext("{title:'b'}"), headers, params());
		assertEquals(1, json.size());
		assertEquals("bob", MAPPER.readTree(json.get(0)).get("owner").asText());
	}

	@Test
	public void counts() throws Exception {
		insertScores(3);
		insert("bob", "b", 9);
		// Three notes of one owner plus one of another: the owner filter counts 3, and the empty
		// query counts all 4.
		assertEquals(3, count("{owner:'ann'}"));
		assertEquals(4, count("{}"));
	}

	@Test
	public void pagesSearchResultsAndClosesThem() throws Exception {
		insertScores(5);
		FindContext find = new FindContext("{}");
		find.setSortExpression("{score:1}");
		String resultId = UUID.randomUUID().toString();
		// Five notes by ascending score at page size 2: page 2 holds t3 and t4, and 5 results make
		// 3 pages.
		SIIPagingEntity<Note> page = client.searchPaging(ctx, find, headers, page(resultId, 2), Note.class);
		assertEquals(Arrays.asList("t3", "t4"), titles(page.getData()));
		assertEquals(resultId, page.getResultId());
		assertEquals(5, page.getTotalCount());
		assertEquals(3, page.getPageCount());
		assertEquals(2, page.getPageNbr());
		assertEquals(2, page.getPageSize());

		// the result is kept until it is closed
		insert("ann", "t6", 6);
		assertEquals(5, client.searchPaging(ctx, find, headers, page(resultId, 1), Note.class).getTotalCount());
		client.searchPagingClose(ctx, headers, params("resultId", resultId));
		// After close, the same resultId runs the query again and picks up the sixth note. Before
		// close it still reported 5.
		assertEquals(6, client.searchPaging(ctx, find, headers, page(resultId, 1), Note.class).getTotalCount());
	}

	@Test
	public void updatesWhere() throws Exception {
		insertScores(2);
		insert("bob", "b", 9);
		// Each # is bound in order: the query's # takes the owner, and the update's two take
		// "done" and 10. The matching notes go from scores 1 and 2 to 11 and 12, hence the count
		// of 2 above 10.
		SiiWebCollectionUpdate update = where("{owner:#}", "ann", "{$set:{title:#}, $inc:{score:#}}", Arrays.asList("done", 10));
		assertEquals(2, client.collectionUpdate(ctx, update, headers, params("user", "u1")).getUpdateCount());
		assertEquals(2, count("{title:'done', score:{$gt:10}}"));
	}

	@Test
	public void deletesWhere() throws Exception {
		insertScores(2);
		insert("bob", "b", 9);
		// deleteWhere takes the same wrapper with no update part; it removes the two matching
		// notes and leaves the other owner's.
		assertEquals(2, client.deleteWhere(ctx, where("{owner:#}", "ann", null, null), headers, params()).getDeleteCount());
		assertEquals(1, count("{}"));
	}

	@Test
	public void writesInBulk() throws Exception {
		Note a = insert("ann", "a", 1);
		Note b = insert("ann", "b", 2);
		a.setTitle("a2");
		SiiWebDocumentBulkWrite bulk = new SiiWebDocumentBulkWrite();
		bulk.setOrdered(true);
		// An ordered batch: an insert from raw JSON, an update carrying a's new title, and a
		// delete of b, each given as the document's JSON.
		bulk.setBulkOperations(Arrays.asList(
				new SiiBulkWriteJsonDocument("{\"owner\":\"bob\",\"title\":\"c\",\"score\":3}", SiiBulkWriteJsonDocument.Operation.INSERT),
				new SiiBulkWriteJsonDocument(MAPPER.writeValueAsString(a), SiiBulkWriteJsonDocument.Operation.UPDATE),
				new SiiBulkWriteJsonDocument(MAPPER.writeValueAsString(b), SiiBulkWriteJsonDocument.Operation.DELETE)));
		SiiBulkWriteResult result = client.bulkWrite(ctx, bulk, headers, params("user", "u1"));
		assertEquals(1, result.getInsertedCount());
		assertEquals(1, result.getModifiedCount());
		assertEquals(1, result.getDeletedCount());
		// By score, a2 (1) and c (3) remain; b (2) is gone.
		assertEquals(Arrays.asList("a2", "c"), titles(search("{}", "{score:1}")));
	}

	@Test
	public void increments() throws Exception {
		SiiWebIncrementContext inc = new SiiWebIncrementContext("{$inc:{hits:#}}", Arrays.asList((Object) 5), CommitLevel.JOURNAL);
		// No document with the id counter exists before this call, yet it yields 5. Replacing the
		// parameter with 2 then yields 7, so each increment adds to the stored value.
		assertEquals(5, client.increment(ctx, inc, headers, params("documentId", "counter")));
		inc.setExpressionParams(Arrays.asList((Object) 2));
		assertEquals(7, client.increment(ctx, inc, headers, params("documentId", "counter")));
	}

	@Test
	public void aggregates() throws Exception {
		insertScores(3);
		insert("bob", "b", 9);
		String pipeline = "[{$match:{owner:'ann'}},{$sort:{score:-1}}]";
		// The pipeline travels in the payload parameter; it matches the three notes and sorts them
		// by descending score, so t3 comes first.
		List<String> plain = client.aggregate(ctx, headers, params("payload", pipeline));
		assertEquals(3, plain.size());
		assertEquals("t3", MAPPER.readTree(plain.get(0)).get("title").asText());

		// Scores 1, 2, 3 and 9 sorted ascending, skip 1 and limit 2 leave t2 and t3.
		List<Note> typed = client.aggregateDoc(ctx, headers, params("payload", "[{$sort:{score:1}},{$skip:1},{$limit:2}]"), Note.class);
		assertEquals(Arrays.asList("t2", "t3"), titles(typed));
		// the String overload gives each document as JSON text
		String first = client.aggregateDoc(ctx, headers, params("payload", pipeline)).get(0);
		assertEquals("t3", MAPPER.readTree(first).get("title").asText());
	}

	@Test
	public void pagesAggregationsAndClosesThem() throws Exception {
		insertScores(5);
		String resultId = UUID.randomUUID().toString();
		Map<String, String> third = page(resultId, 3);
		// Only this call carries a payload; page 3 of five results at size 2 holds only t5.
		third.put("payload", "[{$sort:{score:1}}]");
		SIIPagingEntity<Note> page = client.aggregateDocPaging(ctx, headers, third, Note.class);
		assertEquals(Arrays.asList("t5"), titles(page.getData()));
		assertEquals(5, page.getTotalCount());
		assertEquals(3, page.getPageCount());

		// Page 1 is served from the kept result under the same resultId with no payload: t1 and
		// t2.
		SIIPagingEntity<String> raw = client.aggregateRawPaging(ctx, headers, page(resultId, 1));
		assertEquals("t1", MAPPER.readTree(raw.getData().get(0)).get("title").asText());
		assertEquals(2, raw.getData().size());

		insert("ann", "t6", 6);
		client.aggregatePagingClose(ctx, headers, params("resultId", resultId));
		// After close, the same id and no payload report 6, which includes the note inserted
		// before closing.
		assertEquals(6, client.aggregateDocPaging(ctx, headers, page(resultId, 1), Note.class).getTotalCount());
	}

	@Test
	public void runsAggregationCursor() throws Exception {
		insertScores(5);
		// batchSize 2 over five notes gives 3 batches, numbered from 1. Batch 3 holds only t5, and
		// batch 4 comes back empty.
		SIICursorEntity cursor = client.aggregateDocCursorStart(ctx, headers, params("batchSize", "2", "payload", "[{$sort:{score:1}}]"));
		assertEquals(3, cursor.getBatchCount());
		assertEquals(5, cursor.getTotalCount());
		String name = cursor.getCursorName();
		assertEquals(Arrays.asList("t5"), titles(client.aggregateCursorNext(ctx, headers, params("cursorName", name, "batchNumber", "3"), Note.class)));
		List<String> first = client.aggregateCursorNext(ctx, headers, params("cursorName", name, "batchNumber", "1"));
		assertEquals("t1", MAPPER.readTree(first.get(0)).get("title").asText());
		assertTrue(client.aggregateCursorNext(ctx, headers, params("cursorName", name, "batchNumber", "4")).isEmpty());
		client.aggregateCursorClose(ctx, headers, params("cursorName", name));

		// A batch size of 10 fits both matches with a score below 3 into batch 1.
		SIICursorEntity plain = client.aggregateCursorStart(ctx, headers, params("batchSize", "10", "payload", "[{$match:{score:{$lt:3}}}]"));
		assertEquals(2, client.aggregateCursorNext(ctx, headers, params("cursorName", plain.getCursorName(), "batchNumber", "1")).size());
	}

	@Test
	public void storesReadsUpdatesAndDeletesFiles() throws Exception {
		File local = tmp.newFile("notes.txt");
		Files.write(local.toPath(), "first".getBytes(StandardCharsets.UTF_8));
		// A null id lets SII assign one, and the attribute map is stored with the file. The bytes
		// read back must equal the file's content.
		String id = client.insertFile(ctx, new SIIFileContext(local, null, attributes("kind", "text"), false), headers, params("user", "u1"));
		assertArrayEquals("first".getBytes(StandardCharsets.UTF_8), client.getFileAsByteArray(ctx, new SIIFileContext(local, id, null, false), headers, params()));
		Map<String, Object> attrs = client.getFileAttributes(ctx, new SIIFileContext(id, false), headers, params());
		assertEquals("text", attrs.get("kind"));

		// bytes stored under the caller's own id, then replaced
		SIIFileContext bytes = new SIIFileContext("key".getBytes(StandardCharsets.UTF_8), "my-id", null, false, true);
		bytes.setFile(local);
		assertEquals("my-id", client.insertFileFromByteArray(ctx, bytes, headers, params()));
		bytes.setFileByteArray("key2".getBytes(StandardCharsets.UTF_8));
		assertEquals("my-id", client.updateFileAsByteArray(ctx, bytes, headers, params()));
		// Names the id and the local path to write to; getFile returns the written file, which
		// holds the replacing bytes key2.
		SIIFileContext read = new SIIFileContext("my-id", new File(tmp.getRoot(), "read.txt").getPath(), false);
		read.setFile(local);
		File got = client.getFile(ctx, read, headers, params());
		assertEquals("key2", new String(Files.readAllBytes(got.toPath()), StandardCharsets.UTF_8));

		// true when the file was removed, false when the id is already gone.
		assertTrue(client.deleteFile(ctx, new SIIFileContext("my-id", false), headers, params()));
		assertFalse(client.deleteFile(ctx, new SIIFileContext("my-id", false), headers, params()));
	}

	@Test
	public void readsAFileByItsIdAlone() throws Exception {
		File local = tmp.newFile("byid.txt");
		Files.write(local.toPath(), "by id".getBytes(StandardCharsets.UTF_8));
		String id = client.insertFile(ctx, new SIIFileContext(local, null, null, false), headers, params());
		// Reading needs only the id: the byte read uses an id-only context, and getFile an id plus
		// a target path.
		assertArrayEquals("by id".getBytes(StandardCharsets.UTF_8), client.getFileAsByteArray(ctx, new SIIFileContext(id, false), headers, params()));
		File got = client.getFile(ctx, new SIIFileContext(id, new File(tmp.getRoot(), "byid-read.txt").getPath(), false), headers, params());
		assertEquals("by id", new String(Files.readAllBytes(got.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void turnsErrorRepliesIntoExceptions() throws Exception {
		Note stored = insert("ann", "a", 1);
		try {
			// The stored note already has its id, so inserting it again is refused with client
			// code BRC100, wrapping HTTP 409.
			client.insert(ctx, stored, headers, params());
			fail("a second insert of the same id must fail");
		} catch (SIIRestClientException e) {
			assertEquals("BRC100", e.getErrCd());
			assertStatus("409", e);
		}
		// The wrong token reaches the server and gets a 401 back.
		SIIRestClient stranger = newClient("wrong-token");
		try {
			stranger.count(ctx, new FindContext("{}"), headers, params());
			fail("a wrong token must be refused");
		} catch (SIIRestClientException e) {
			assertStatus("401", e);
		} finally {
			stranger.destroy();
		}
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void setupFailureKeepsTheErrorCode() throws Exception {
		try {
			// An empty base URI fails in the constructor itself, with code BRC000.
			new SIIRestClient(new SIIRestClientConfig("", new SiiServiceFactoryV3()), CLIENT_ID, TOKEN);
			fail("an empty base URI must fail");
		} catch (SIIRestClientException e) {
			assertEquals("BRC000", e.getErrCd());
		}
	}

	@Test
	public void stringSearchPagingServesTheAskedPage() throws Exception {
		insertScores(5);
		FindContext find = new FindContext("{}");
		find.setSortExpression("{score:1}");
		// The String overload must honour pageNbr too: page 2 of five sorted notes starts with t3.
		SIIPagingEntity<String> page = client.searchPaging(ctx, find, headers, page(UUID.randomUUID().toString(), 2));
		assertEquals(2, page.getPageNbr());
		assertEquals("t3", MAPPER.readTree(page.getData().get(0)).get("title").asText());
	}

	@Test
	public void rejectsMissingArgumentsBeforeCalling() throws Exception {
		// Each call lacks one required value: documentId, payload, batchSize, batchNumber or the
		// file id. Each must fail with SII-4008.
		assertErrCd("SII-4008", () -> client.get(ctx, headers, params()));
		assertErrCd("SII-4008", () -> client.delete(ctx, headers, params("hardDelete", "true")));
		assertErrCd("SII-4008", () -> client.aggregate(ctx, headers, params()));
		assertErrCd("SII-4008", () -> client.aggregateCursorStart(ctx, headers, params("payload", "[]")));
		assertErrCd("SII-4008", () -> client.aggregateCursorNext(ctx, headers, params("cursorName", "c")));
		assertErrCd("SII-4008", () -> client.deleteFile(ctx, new SIIFileContext(null, false), headers, params()));
	}

	@Test
	public void reportsFailedWritesAndReads() throws Exception {
		Note missing = new Note("ann", "a", 1);
		missing.setDocumentId("absent");
		// Updating an absent document gives BRC100, updating an absent file SII-2400, and reading
		// one SII-2401.
		assertErrCd("BRC100", () -> client.update(ctx, missing, headers, params()));
		File local = tmp.newFile("x.txt");
		assertErrCd("SII-2400", () -> client.updateFile(ctx, new SIIFileContext(local, "absent", null, false), headers, params()));
		assertErrCd("SII-2401", () -> client.getFileAsByteArray(ctx, new SIIFileContext(local, "absent", null, false), headers, params()));
	}

	// ---------------------------------------------------------------- helpers

	private interface Call {
		/**
		 * Lets a lambda throw checked exceptions, which Supplier or Runnable can't.
		 */
		Object run() throws Exception;
	}

	/**
	 * Fails when the call returns normally. Any exception other than SIIRestClientException
	 * escapes and errors the test.
	 */
	private static void assertErrCd(String errCd, Call call) throws Exception {
		try {
			call.run();
			fail("expected " + errCd);
		} catch (SIIRestClientException e) {
			assertEquals(errCd, e.getErrCd());
		}
	}

	private static void assertStatus(String status, SIIRestClientException e) {
		// The HTTP status is the error code of the wrapped BaseRestClientException; a cause of
		// another type fails with ClassCastException.
		assertEquals(status, ((BaseRestClientException) e.getThrowable()).getErrCd());
		assertNotNull(e.getErrDsc());
	}

	private static SIIRestClient newClient(String token) throws SIIRestClientException {
		return new SIIRestClient(new SIIRestClientConfig(baseUri, new SiiServiceFactoryV3()), CLIENT_ID, token);
	}

	/**
	 * Reads the arguments as key, value pairs. An odd count throws ArrayIndexOutOfBoundsException
	 * on the last key, and a repeated key keeps the later value.
	 */
	private static Map<String, String> params(String... keysAndValues) {
		Map<String, String> map = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	private static Map<String, String> page(String resultId, int pageNbr) {
		// Page size is fixed at 2, so the five-note tests get three pages.
		return params("resultId", resultId, "pageSize", "2", "pageNbr", String.valueOf(pageNbr));
	}

	private static Map<String, String> attributes(String key, String value) {
		return params(key, value);
	}

	private static SiiWebCollectionUpdate where(String query, Object param, String update, List<Object> updateParams) {
		SiiWebCollectionUpdate where = new SiiWebCollectionUpdate();
		where.setSiiCollectionUpdate(new SiiCollectionUpdate(null, new Date(), query, Collections.singletonList(param), update, updateParams, true));
		return where;
	}

	private Note insert(String owner, String title, long score) throws Exception {
		// Every helper insert sends user u1, which inserted notes then report as their last
		// updated user.
		return client.insert(ctx, new Note(owner, title, score), headers, params("user", "u1"));
	}

	private void insertScores(int n) throws Exception {
		// Note i gets title ti and score i under one owner, so ascending score order is t1, t2, t3
		// and so on.
		for (int i = 1; i <= n; i++) {
			insert("ann", "t" + i, i);
		}
	}

	private Note get(String id) throws Exception {
		return client.get(ctx, headers, params("documentId", id), Note.class);
	}

	private long count(String query) throws Exception {
		return client.count(ctx, new FindContext(query), headers, params());
	}

	private List<Note> search(String query, String sort) throws Exception {
		FindContext find = new FindContext(query);
		find.setSortExpression(sort);
		return client.search(ctx, find, headers, params(), Note.class);
	}

	/**
	 * Keeps list order, so assertions on it check sort order too.
	 */
	private static List<String> titles(List<Note> notes) {
		List<String> titles = new ArrayList<>();
		for (Note note : notes) {
			titles.add(note.getTitle());
		}
		return titles;
	}
}
