/*
 * Tests how TokenValidationClient maps the server's answers to results and exceptions. The system
 * property set before the server starts gives the known tokens: the tests expect tok-1 to resolve
 * to alice and tok-2 to bob. Fixed-answer contexts return chosen error statuses and bodies. The
 * tests assert four things. A 401 or 403 becomes UnauthorizedTokenException with that status.
 * Other error statuses become TokenValidationServerException with status 500. errorCode, userMsg
 * and moreInfo from a JSON error body go into ErrorData, and defaults are used when they are
 * absent. Each test gets a fresh client in openClient, which closeClient closes afterwards.
 */
package com.ralvetix.saop.sdk.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvetix.saop.sdk.exception.TokenValidationServerException;
import com.ralvetix.saop.sdk.exception.UnauthorizedTokenException;
import com.ralvetix.saop.sdk.model.AppTokenValidatorResponseDTO;
import com.ralvetix.saop.sdk.model.ErrorData;
import com.ralvetix.stubs.servers.StubServers;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.ws.rs.WebApplicationException;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TokenValidationClientTest {

	private static HttpServer server;
	private static String base;
	private TokenValidationClient client;

	@BeforeClass
	public static void startStandIns() throws Exception {
		// The property is cleared in stopStandIns, so the token list does not carry over into
		// other test classes running in the same JVM.
		System.setProperty("stubs.token.tokens", "tok-1:alice,tok-2:bob");
		server = StubServers.start(0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// error statuses the token stand-in never gives, with and without an error body
		answer("/unavailable", 503, "{\"errorCode\":7,\"userMsg\":\"down\",\"moreInfo\":\"try later\"}");
		answer("/forbidden", 403, null);
		answer("/bad-gateway", 502, null);
		// error bodies that are JSON but carry no integer errorCode
		answer("/unavailable-no-code", 503, "{\"userMsg\":\"down\",\"moreInfo\":\"try later\"}");
		answer("/unauthorized-array", 401, "[\"expired\"]");
	}

	/**
	 * Each call registers a context that always gives the same status and body, whatever the
	 * request. A null body is sent as no body, using length -1.
	 */
	private static void answer(String path, int status, String body) {
		server.createContext(path, ex -> {
			byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		});
	}

	@AfterClass
	public static void stopStandIns() {
		server.stop(0);
		System.clearProperty("stubs.token.tokens");
	}

	@Before
	public void openClient() {
		client = new TokenValidationClient(base + "/token");
	}

	@After
	public void closeClient() {
		client.close();
	}

	@Test
	public void validatesKnownAppToken() {
		AppTokenValidatorResponseDTO resp = client.isAppTokenValid("gw", "v1", "tok-2", 42L, "user-tok",
				Arrays.asList("billing", "reports"), "txn-1");
		assertTrue(resp.isAuthorized());
		assertEquals("bob", resp.getUserName());
		// A valid token yields a response that is authorized and has returnStatus 200.
		assertEquals(200, resp.getReturnStatus());
	}

	@Test
	public void stripsBearerPrefix() {
		assertEquals("alice", client.isAppTokenValid(null, null, "Bearer tok-1", 1L, null, null, null).getUserName());
		// The Bearer prefix is stripped whatever its case. An empty user token and an empty
		// transaction id are accepted just as null is.
		assertEquals("alice", client.isAppTokenValid(null, null, "bearer tok-1", 1L, "", null, "").getUserName());
	}

	@Test
	public void unknownTokenIsUnauthorizedWithErrorData() {
		try {
			client.isAppTokenValid("gw", "v1", "Bearer nobody", 1L, null, null, null);
			fail("expected UnauthorizedTokenException");
		} catch (UnauthorizedTokenException e) {
			// The status and the ErrorData are read from the exception's JAX-RS Response entity.
			assertEquals(401, e.getResponse().getStatus());
			ErrorData data = (ErrorData) e.getResponse().getEntity();
			assertEquals(ITokenValidationClient.BEARER_TOKEN_EXPIRED_ERROR_CODE, data.getErrorCode());
			assertEquals("Bearer token expired", data.getUserMsg());
			assertEquals("unknown bearer token", data.getMoreInfo());
		}
		// no body: the status is kept and the code is 34
		ErrorData data = expect(UnauthorizedTokenException.class, "/forbidden", 403);
		assertEquals("Unknown validation error", data.getMoreInfo());
		assertEquals(34, data.getErrorCode());
	}

	@Test
	public void otherErrorStatusIsServerException() {
		// The server sent 503, but the exception carries 500. errorCode 7 and both messages are
		// still taken from the body.
		ErrorData data = expect(TokenValidationServerException.class, "/unavailable", 500);
		assertEquals(7, data.getErrorCode());
		assertEquals("down", data.getUserMsg());
		assertEquals("try later", data.getMoreInfo());
		data = expect(TokenValidationServerException.class, "/bad-gateway", 500);
		// A 502 with no body falls back to errorCode 1 and the moreInfo text Unknown server error.
		assertEquals(1, data.getErrorCode());
		assertEquals("Unknown server error", data.getMoreInfo());
	}

	@Test
	public void errorBodyWithoutErrorCodeGivesDocumentedResult() {
		ErrorData data = expect(TokenValidationServerException.class, "/unavailable-no-code", 500);
		assertEquals("down", data.getUserMsg());
		assertEquals("try later", data.getMoreInfo());
		// a body that is no error object leaves the unauthorized result with its status
		TokenValidationClient other = new TokenValidationClient(base + "/unauthorized-array");
		try {
			AppTokenValidatorResponseDTO resp = other.isAppTokenValid("gw", "v1", "tok-1", 1L, null, null, null);
			// With /forbidden the client throws, whereas this 401 with a JSON array body makes
			// isAppTokenValid return normally, with authorized false.
			assertFalse(resp.isAuthorized());
			assertEquals(401, resp.getReturnStatus());
		} finally {
			other.close();
		}
	}

	@Test
	public void blankTokenIsRejected() {
		// A null token and an empty token must both raise IllegalArgumentException with a message
		// that is not empty.
		for (String token : new String[] {null, ""}) {
			try {
				client.isAppTokenValid("gw", "v1", token, 1L, null, null, null);
				fail("expected IllegalArgumentException");
			} catch (IllegalArgumentException e) {
				assertFalse(e.getMessage().isEmpty());
			}
		}
	}

	/**
	 * Builds a separate client for the given path. It expects the exception to be exactly the
	 * given class and the response to carry the given status, then returns the ErrorData entity.
	 */
	private static ErrorData expect(Class<? extends WebApplicationException> type, String path, int status) {
		TokenValidationClient other = new TokenValidationClient(base + path);
		try {
			other.isAppTokenValid("gw", "v1", "tok-1", 1L, null, null, null);
			fail("expected " + type.getSimpleName());
			// fail always throws AssertionError, so this line never runs. The compiler cannot tell
			// that, and needs a return value on this path.
			return null;
		} catch (WebApplicationException e) {
			// getClass is compared for equality, so a subclass of the expected type would fail the
			// check.
			assertEquals(type, e.getClass());
			assertEquals(status, e.getResponse().getStatus());
			return (ErrorData) e.getResponse().getEntity();
		} finally {
			// The finally block closes the extra client even when an assertion fails.
			other.close();
		}
	}
}
