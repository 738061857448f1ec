/*
 * Stand-in for the token validation service that the SAOP SDK's TokenValidationClient calls (sdk); it is
 * not that service. It knows only the bearer tokens and user names it was started with (system property
 * stubs.token.tokens, e.g. "tok-1:alice,tok-2:bob") and checks no user token, entitlement, company or context.
 */
package com.ralvetix.stubs.servers;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * {@code GET /token?bearertoken=..} answers 200 {"authorized":true,"userName":".."} for a known bearer token,
 * 401 {"errorCode":34,"userMsg":..,"moreInfo":..} for any other.
 */
final class TokenValidationStandIn implements HttpHandler {

    static final String TOKENS_PROPERTY = "stubs.token.tokens";
    static final ObjectMapper MAPPER = new ObjectMapper();

    private final Map<String, String> userNames = new HashMap<>();

    /** Reads the known tokens from {@value #TOKENS_PROPERTY}: comma-separated {@code token:userName} pairs. */
    TokenValidationStandIn() {
        for (String pair : System.getProperty(TOKENS_PROPERTY, "").split(",")) {
            int colon = pair.lastIndexOf(':');
            if (colon > 0) {
                userNames.put(pair.substring(0, colon).trim(), pair.substring(colon + 1).trim());
            }
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, null);
            return;
        }
        String token = queryParam(exchange, "bearertoken");
        String userName = token == null ? null : userNames.get(token);
        Map<String, Object> body = new LinkedHashMap<>();
        if (userName != null) {
            body.put("authorized", true);
            body.put("userName", userName);
            send(exchange, 200, body);
        } else {
            body.put("errorCode", 34);
            body.put("userMsg", "Bearer token expired");
            body.put("moreInfo", "unknown bearer token");
            send(exchange, 401, body);
        }
    }

    /** First value of the query parameter {@code name}, decoded; null when absent. */
    static String queryParam(HttpExchange exchange, String name) throws UnsupportedEncodingException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String part : query.split("&")) {
                int eq = part.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8");
                if (key.equals(name)) {
                    return eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    /** Answers {@code status} with {@code body} as JSON, or with no body when it is null. */
    static void send(HttpExchange exchange, int status, Object body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            byte[] bytes = MAPPER.writeValueAsBytes(body);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
