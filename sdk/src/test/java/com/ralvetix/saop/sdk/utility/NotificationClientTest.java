/*
 * Tests NotificationClient against a local HTTP server that is started once for the whole class on
 * port 0, so the system picks a free port. The server, base URL and client are static and shared
 * by every test, and JUnit does not fix the order of tests. Each test that writes therefore uses
 * its own external id (ext-create, ext-list, ext-dismiss), so that one test's notifications never
 * show up in another test's list. The extra /no-location context and the unmapped /nothing-here
 * path check how the client behaves when a response is unusual or when a call fails.
 */
package com.ralvetix.saop.sdk.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvetix.saop.sdk.model.AddNotificationPayload;
import com.ralvetix.saop.sdk.model.NotificationResponse;
import com.ralvetix.stubs.servers.StubServers;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class NotificationClientTest {

	private static HttpServer server;
	private static String base;
	private static NotificationClient client;

	@BeforeClass
	public static void startStandIns() throws Exception {
		server = StubServers.start(0);
		// The URL is built from the port actually bound, because port 0 only asks the system to
		// choose one.
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		client = new NotificationClient(base + "/notification-service", "user", "pwd");
		// a service that answers a create without a Location header and lists newest first
		server.createContext("/no-location", ex -> {
			// Only GET gets a body: a fixed list whose first element is n2. Any other method, such
			// as the create POST, gets an empty body.
			byte[] body = "GET".equals(ex.getRequestMethod())
					? "[{\"id\":\"n2\",\"topic\":\"t\"},{\"id\":\"n1\",\"topic\":\"t\"}]".getBytes(StandardCharsets.UTF_8)
					: new byte[0];
			ex.getResponseHeaders().set("Content-Type", "application/json");
			// With HttpServer a length of -1 means no body at all, while 0 would mean a chunked
			// body of unknown length. The empty case therefore has to pass -1, and it answers 202
			// with no Location header.
			ex.sendResponseHeaders(body.length == 0 ? 202 : 200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
	}

	@AfterClass
	public static void stopStandIns() {
		server.stop(0);
	}

	@Test
	public void createsNotification() {
		String id = client.createNotification(new AddNotificationPayload("ext-create", "billing", "invoice", "due"));
		assertNotNull(id);
		List<NotificationResponse> listed = client.getUserNotifications("ext-create", null, null, null);
		// The count is exactly 1 only because no other test creates notifications under
		// ext-create.
		assertEquals(1, listed.size());
		assertEquals(id, listed.get(0).getId());
	}

	@Test
	public void listsNotificationsByFilters() {
		String a = client.createNotification(new AddNotificationPayload("ext-list", "billing", "invoice", "due"));
		String b = client.createNotification(new AddNotificationPayload("ext-list", "billing", "invoice", "paid"));
		String c = client.createNotification(new AddNotificationPayload("ext-list", "security", "login", "new device"));
		client.createNotification(new AddNotificationPayload("ext-other", "billing", "invoice", "due"));

		// The expected order is the reverse of creation (c, b, a), so the list must come back
		// newest first. The ext-other notification must not appear.
		assertEquals(Arrays.asList(c, b, a), ids(client.getUserNotifications("ext-list", null, null, null)));
		// Filtering on category billing drops c, which is under security, and keeps b then a.
		assertEquals(Arrays.asList(b, a), ids(client.getUserNotifications("ext-list", "billing", null, null)));
		// The third argument filters on subject: only c has the subject login.
		assertEquals(Arrays.asList(c), ids(client.getUserNotifications("ext-list", null, "login", null)));
		List<NotificationResponse> one = client.getUserNotifications("ext-list", "billing", "invoice", "paid");
		assertEquals(Arrays.asList(b), ids(one));
		NotificationResponse n = one.get(0);
		// Checks that the four payload arguments map in order to externalId, category, subject and
		// topic.
		assertEquals("ext-list|billing|invoice|paid",
				n.getExternalId() + "|" + n.getCategory() + "|" + n.getSubject() + "|" + n.getTopic());
	}

	@Test
	public void dismissesNotification() {
		String a = client.createNotification(new AddNotificationPayload("ext-dismiss", "billing", "invoice", "due"));
		String b = client.createNotification(new AddNotificationPayload("ext-dismiss", "billing", "invoice", "paid"));
		// Only a is dismissed, so only b should remain in the list.
		client.dismissNotification(a, "user-tok", "Bearer tok", "42", "txn", "api", "v1", "app", "app-1", "gw", null);
		assertEquals(Arrays.asList(b), ids(client.getUserNotifications("ext-dismiss", null, null, null)));
		// an unknown id is only logged
		client.dismissNotification("no-such-id", null, null, null, null, null, null, null, null, null, null);
		// The dismiss call with an unknown id must not throw, and it must leave the list
		// unchanged.
		assertEquals(Arrays.asList(b), ids(client.getUserNotifications("ext-dismiss", null, null, null)));
	}

	@Test
	public void createWithoutLocationTakesNewestListed() {
		NotificationClient other = new NotificationClient(base + "/no-location", null, null);
		// The create gets 202 with no Location, and the result is n2. That is the first element of
		// the GET list, the newest one.
		assertEquals("n2", other.createNotification(new AddNotificationPayload("e", "c", "s", "t")));
	}

	@Test
	public void failedCallsGiveNullOrEmpty() {
		NotificationClient other = new NotificationClient(base + "/nothing-here", null, null);
		// HttpServer answers 404 for a path with no context. The client must turn that into a null
		// id for a create and an empty list for a query, and must not throw.
		assertNull(other.createNotification(new AddNotificationPayload("e", "c", "s", "t")));
		assertTrue(other.getUserNotifications("e", null, null, null).isEmpty());
	}

	/**
	 * The helper keeps the list order, so assertEquals on its result also checks the order in
	 * which notifications are listed.
	 */
	private static List<String> ids(List<NotificationResponse> list) {
		List<String> ids = new ArrayList<String>();
		for (NotificationResponse n : list) {
			ids.add(n.getId());
		}
		return ids;
	}
}
