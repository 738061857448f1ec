/*
 * Runs a full round of document-store calls through one REST client on a collection that is new
 * for each run. Routing comes from the SiiDocument annotation on Task, plus a random suffix on the
 * collection name. Three tasks are inserted; then come a get and update, a sorted search and
 * count, paging with a shared result id, an aggregate, a conditional update, an ordered bulk
 * insert, a delete and an increment. A file is stored, read back with its attributes and deleted,
 * and finally the client and the LogMonitor are destroyed.
 */
package com.ralvetix.examples;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.ralvetix.eis.logsvc.utils.LogMonitor;
import com.ralvetix.eis.sii.admin.model.CommitLevel;
import com.ralvetix.eis.sii.client.AbstractSiiDocumentV3;
import com.ralvetix.eis.sii.client.FindContext;
import com.ralvetix.eis.sii.client.SiiBulkWriteJsonDocument;
import com.ralvetix.eis.sii.client.SiiCollectionUpdate;
import com.ralvetix.eis.sii.client.SiiWebCollectionUpdate;
import com.ralvetix.eis.sii.client.SiiWebDocumentBulkWrite;
import com.ralvetix.eis.sii.client.SiiWebIncrementContext;
import com.ralvetix.eis.sii.client.annotation.SiiDocument;
import com.ralvetix.eis.sii.rest.client.SIIRestClient;
import com.ralvetix.eis.sii.rest.client.resource.v3.SiiServiceFactoryV3;
import com.ralvetix.eis.sii.rest.model.SIIFileContext;
import com.ralvetix.eis.sii.rest.model.SIIPagingEntity;
import com.ralvetix.eis.sii.rest.model.SIIRequestContext;
import com.ralvetix.eis.sii.rest.model.SIIRestClientConfig;

/**
 * Stores, finds, pages, aggregates, updates and deletes documents and one file in the SII document store.
 * Usage: {@code SiiExample <stand-in base URL>}, e.g. {@code http://127.0.0.1:8089}.
 */
public final class SiiExample {

	/** The example's own document. */
	@SiiDocument(domain = "examples", collection = "tasks", publisher = "examples", commitLevel = CommitLevel.MAJORITY, version = 3.0)
	public static class Task extends AbstractSiiDocumentV3 {
		private static final long serialVersionUID = 1L;
		/**
		 * owner and priority are the field names the find, sort, aggregate and update expressions
		 * in main refer to.
		 */
		private String owner;
		private String title;
		private long priority;

		public Task() {
		}

		public Task(String owner, String title, long priority) {
			this.owner = owner;
			this.title = title;
			this.priority = priority;
		}

		public String getOwner() {
			return owner;
		}

		public void setOwner(String owner) {
			this.owner = owner;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public long getPriority() {
			return priority;
		}

		public void setPriority(long priority) {
			this.priority = priority;
		}

		@Override
		public String toString() {
			// getDocumentId comes from the base class; it is set on the objects the client
			// returns, not on a Task built with new.
			return title + " (" + owner + ", priority " + priority + ", id " + getDocumentId() + ")";
		}
	}

	private SiiExample() {
	}

	public static void main(String[] args) throws Exception {
		String base = args.length > 0 ? args[0] : "http://127.0.0.1:8089";
		SIIRestClient client = new SIIRestClient(new SIIRestClientConfig(base + "/sii", new SiiServiceFactoryV3()),
				"examples", "examples-token");
		try {
			System.out.println("health check: " + client.healthCheck());
			// Routing is read from the annotation, so changing Task's domain, collection or
			// version changes where every call below goes.
			SiiDocument routing = Task.class.getAnnotation(SiiDocument.class);
			SIIRequestContext ctx = new SIIRequestContext();
			ctx.setDomain(routing.domain());
			// A random suffix (e.g. tasks-<uuid>) gives each run an empty collection, so the
			// counts below depend only on this run's writes.
			ctx.setCollection(routing.collection() + "-" + UUID.randomUUID());
			ctx.setDocumentVersion(String.valueOf(routing.version()));
			// One empty header map is passed to every call.
			Map<String, String> headers = new HashMap<>();

			// insert returns the stored Task, with its document id set; that id is used by later
			// get and delete calls.
			Task first = client.insert(ctx, new Task("ann", "write the report", 2), headers, params("user", "example"));
			client.insert(ctx, new Task("bob", "review the report", 1), headers, params("user", "example"));
			client.insert(ctx, new Task("ann", "send the report", 3), headers, params("user", "example"));
			System.out.println("inserted three tasks, the first: " + first);

			Task got = client.get(ctx, headers, params("documentId", first.getDocumentId()), Task.class);
			System.out.println("got: " + got);
			got.setTitle("write the long report");
			System.out.println("updated: " + client.update(ctx, got, headers, params("user", "example")));

			FindContext annsTasks = new FindContext("{owner:'ann'}");
			// -1 sorts descending, so ann's tasks come back as priority 3 then 2.
			annsTasks.setSortExpression("{priority:-1}");
			System.out.println("ann's tasks, highest priority first: " + client.search(ctx, annsTasks, headers, params(), Task.class));
			// Matches the two tasks ann owns.
			System.out.println("count of ann's tasks: " + client.count(ctx, new FindContext("{owner:'ann'}"), headers, params()));

			FindContext all = new FindContext("{}");
			all.setSortExpression("{priority:1}");
			String resultId = UUID.randomUUID().toString();
			// With three tasks and pageSize 2 the service reports two pages; the loop stops once
			// pageNbr reaches pageCount, and it also stops after page 1 when pageCount is 0.
			for (int pageNbr = 1;; pageNbr++) {
				SIIPagingEntity<Task> page = client.searchPaging(ctx, all, headers,
						params("resultId", resultId, "pageSize", "2", "pageNbr", String.valueOf(pageNbr)), Task.class);
				System.out.println("page " + page.getPageNbr() + " of " + page.getPageCount() + ": " + page.getData());
				if (pageNbr >= page.getPageCount()) {
					break;
				}
			}
			// Closes the paged result that shares resultId with every page request.
			client.searchPagingClose(ctx, headers, params("resultId", resultId));

			// Keeps tasks with priority 2 or more (2 and 3), sorts them high to low and keeps one,
			// so only the priority 3 task remains, returned as strings.
			List<String> top = client.aggregate(ctx, headers, params("payload", "[{$match:{priority:{$gte:2}}},{$sort:{priority:-1}},{$limit:1}]"));
			System.out.println("aggregate, top priority of 2 or more: " + top);

			SiiWebCollectionUpdate raise = new SiiWebCollectionUpdate();
			// Each # is filled from its list in order: the filter becomes owner "bob" and the
			// increment becomes 10, so bob's priority 1 becomes 11.
			raise.setSiiCollectionUpdate(new SiiCollectionUpdate(null, new Date(), "{owner:#}", Collections.singletonList((Object) "bob"),
					"{$inc:{priority:#}}", Collections.singletonList((Object) 10), true));
			System.out.println("update-where, raised bob's tasks: " + client.collectionUpdate(ctx, raise, headers, params("user", "example")).getUpdateCount());

			SiiWebDocumentBulkWrite bulk = new SiiWebDocumentBulkWrite();
			// Ordered bulk write of two JSON inserts for owner cy.
			bulk.setOrdered(true);
			bulk.setBulkOperations(Arrays.asList(
					new SiiBulkWriteJsonDocument("{\"owner\":\"cy\",\"title\":\"file the report\",\"priority\":4}", SiiBulkWriteJsonDocument.Operation.INSERT),
					new SiiBulkWriteJsonDocument("{\"owner\":\"cy\",\"title\":\"print the report\",\"priority\":5}", SiiBulkWriteJsonDocument.Operation.INSERT)));
			System.out.println("bulk write: " + client.bulkWrite(ctx, bulk, headers, params("user", "example")));

			System.out.println("delete " + first.getDocumentId() + ": " + client.delete(ctx, headers, params("documentId", first.getDocumentId())));
			// 3 inserted + 2 bulk-inserted - 1 deleted = 4.
			System.out.println("tasks left: " + client.count(ctx, new FindContext("{}"), headers, params()));

			SiiWebIncrementContext views = new SiiWebIncrementContext("{$inc:{views:#}}", Collections.singletonList((Object) 1), CommitLevel.JOURNAL);
			client.increment(ctx, views, headers, params("documentId", "report-views"));
			// The same increment is sent twice to "report-views"; only the result of the second
			// call is printed.
			System.out.println("increment, report views: " + client.increment(ctx, views, headers, params("documentId", "report-views")));

			// The local temp file is removed when the JVM exits; the stored copy is deleted
			// through the client below.
			File local = File.createTempFile("sii-example", ".txt");
			local.deleteOnExit();
			Files.write(local.toPath(), "the report".getBytes(StandardCharsets.UTF_8));
			Map<String, String> attributes = new HashMap<>();
			attributes.put("kind", "report");
			// Uploads the file with the attribute kind=report and returns the id used by the read,
			// attribute and delete calls.
			String fileId = client.insertFile(ctx, new SIIFileContext(local, null, attributes, false), headers, params("user", "example"));
			byte[] back = client.getFileAsByteArray(ctx, new SIIFileContext(local, fileId, null, false), headers, params());
			System.out.println("file " + fileId + " read back: " + new String(back, StandardCharsets.UTF_8)
					+ ", attributes " + client.getFileAttributes(ctx, new SIIFileContext(fileId, false), headers, params()));
			System.out.println("file deleted: " + client.deleteFile(ctx, new SIIFileContext(fileId, false), headers, params()));
		} finally {
			// The client is destroyed first, then the LogMonitor.
			client.destroy();
			// stops the perf agents' threads that the client's calls started, so the JVM can exit
			LogMonitor.getInstance().destroy();
		}
	}

	/**
	 * Turns alternating keys and values into a map: params("user", "example") gives
	 * {user=example}, params() gives an empty map. A later duplicate key overwrites an earlier
	 * one, and an odd count throws ArrayIndexOutOfBoundsException.
	 */
	private static Map<String, String> params(String... keysAndValues) {
		Map<String, String> map = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}
}
