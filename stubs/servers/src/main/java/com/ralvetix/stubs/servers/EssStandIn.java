/*
 * Stand-in for the ESS event server (client), not the real service: it keeps the events of each topic in
 * memory. Protocol: POST /ess/v1/topics/{topic}/events with {"evt-tp":..,"fld-val-list":{..}} answers 201 with a
 * new X-Event-Id; an error answers {"error-code":..,"user-msg":..,"more-info":..} (compact, the client reads it
 * with a regex).
 */
package com.ralvetix.stubs.servers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Serves the ESS stand-in under {@code /ess}; any topic is accepted.
 */
public final class EssStandIn implements HttpHandler {

    private static final Pattern EVENTS_PATH = Pattern.compile("/ess/v1/topics/([^/]+)/events");
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final AtomicLong LAST_ID = new AtomicLong();
    private static final Map<String, Map<String, Map<String, Object>>> TOPICS = new ConcurrentHashMap<>();

    /**
     * Returns a copy of the events a topic received, in arrival order: event id to the event as parsed from its
     * body ({@code evt-tp}, {@code fld-val-list}, ...).
     */
    public static Map<String, Map<String, Object>> events(String topic) {
        Map<String, Map<String, Object>> events = TOPICS.getOrDefault(topic, Collections.emptyMap());
        synchronized (events) {
            return new LinkedHashMap<>(events);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Matcher path = EVENTS_PATH.matcher(exchange.getRequestURI().getPath());
            if (!path.matches() || !"POST".equals(exchange.getRequestMethod())) {
                error(exchange, 404, "NOT_FOUND", "No such resource", exchange.getRequestMethod() + " "
                        + exchange.getRequestURI().getPath());
                return;
            }
            JsonNode event;
            try (InputStream in = exchange.getRequestBody()) {
                event = MAPPER.readTree(in);
            } catch (IOException e) {
                error(exchange, 400, "INVALID_JSON", "The event body is not JSON", "Send evt-tp and fld-val-list");
                return;
            }
            if (event == null || !event.path("evt-tp").isTextual() || event.path("evt-tp").asText().isEmpty()) {
                error(exchange, 400, "INVALID_EVENT_TYPE", "The event has no type", "Send a non-empty evt-tp");
                return;
            }
            if (event.has("fld-val-list") && !event.get("fld-val-list").isObject()) {
                error(exchange, 400, "INVALID_FIELDS", "The event fields are not an object", "Send fld-val-list as {}");
                return;
            }
            String id = String.valueOf(LAST_ID.incrementAndGet());
            Map<String, Map<String, Object>> events = TOPICS.computeIfAbsent(path.group(1),
                    t -> Collections.synchronizedMap(new LinkedHashMap<>()));
            events.put(id, MAPPER.convertValue(event, new TypeReference<Map<String, Object>>() { }));
            exchange.getResponseHeaders().set("X-Event-Id", id);
            exchange.sendResponseHeaders(201, -1);
        } finally {
            exchange.close();
        }
    }

    private static void error(HttpExchange exchange, int status, String code, String userMsg, String moreInfo)
            throws IOException {
        Map<String, String> body = new LinkedHashMap<>();
        body.put("error-code", code);
        body.put("user-msg", userMsg);
        body.put("more-info", moreInfo);
        byte[] bytes = MAPPER.writeValueAsString(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
