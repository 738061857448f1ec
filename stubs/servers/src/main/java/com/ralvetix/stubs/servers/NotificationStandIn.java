/*
 * Stand-in for the notification service that the SAOP SDK's NotificationClient calls (sdk); it is not
 * that service. It keeps the notifications in memory and ignores the gateway headers a dismiss carries.
 */
package com.ralvetix.stubs.servers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Served at {base} = /notification-service:
 * {@code POST {base}} stores the JSON payload (externalId, category, subject, topic) under a new id and answers
 * 202 with {@code Location: {base}/notifications/{id}};
 * {@code GET {base}?externalId=&category=&subject=&topic=} answers 200 with the matching notifications not yet
 * dismissed, newest first;
 * {@code POST {base}/notifications/{id}/dismiss} dismisses one (200; 404 when unknown).
 */
final class NotificationStandIn implements HttpHandler {

    private static final String[] FIELDS = {"externalId", "category", "subject", "topic"};

    /** Notifications in the order they were added, by id. */
    private final Map<String, Map<String, Object>> notifications = new LinkedHashMap<>();
    private final Set<String> dismissed = new HashSet<>();
    private long lastId;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String base = exchange.getHttpContext().getPath();
        String rest = exchange.getRequestURI().getPath().substring(base.length());
        String method = exchange.getRequestMethod();
        if (rest.isEmpty() || rest.equals("/")) {
            if ("POST".equals(method)) {
                add(exchange, base);
            } else if ("GET".equals(method)) {
                TokenValidationStandIn.send(exchange, 200, list(exchange));
            } else {
                TokenValidationStandIn.send(exchange, 405, null);
            }
        } else if ("POST".equals(method) && rest.startsWith("/notifications/") && rest.endsWith("/dismiss")) {
            String id = rest.substring("/notifications/".length(), rest.length() - "/dismiss".length());
            TokenValidationStandIn.send(exchange, dismiss(id) ? 200 : 404, null);
        } else {
            TokenValidationStandIn.send(exchange, 404, null);
        }
    }

    private void add(HttpExchange exchange, String base) throws IOException {
        Map<?, ?> payload;
        try (InputStream in = exchange.getRequestBody()) {
            payload = TokenValidationStandIn.MAPPER.readValue(in, Map.class);
        } catch (JsonProcessingException e) {
            payload = null;
        }
        if (payload == null) {
            TokenValidationStandIn.send(exchange, 400, null);
            return;
        }
        Map<String, Object> notification = new LinkedHashMap<>();
        String id;
        synchronized (this) {
            id = String.valueOf(++lastId);
            notification.put("id", id);
            for (String field : FIELDS) {
                notification.put(field, payload.get(field));
            }
            notifications.put(id, notification);
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        exchange.getResponseHeaders().set("Location", "http://" + host + base + "/notifications/" + id);
        TokenValidationStandIn.send(exchange, 202, null);
    }

    private List<Map<String, Object>> list(HttpExchange exchange) throws IOException {
        Map<String, String> filters = new LinkedHashMap<>();
        for (String field : FIELDS) {
            filters.put(field, TokenValidationStandIn.queryParam(exchange, field));
        }
        List<Map<String, Object>> matches = new ArrayList<>();
        synchronized (this) {
            for (Map<String, Object> notification : notifications.values()) {
                boolean match = !dismissed.contains(notification.get("id"));
                for (Map.Entry<String, String> filter : filters.entrySet()) {
                    match &= filter.getValue() == null || Objects.equals(filter.getValue(), notification.get(filter.getKey()));
                }
                if (match) {
                    matches.add(0, notification);
                }
            }
        }
        return matches;
    }

    private synchronized boolean dismiss(String id) {
        if (!notifications.containsKey(id)) {
            return false;
        }
        dismissed.add(id);
        return true;
    }
}
