/*
 * Stand-in for the common-logging infrastructure service (logsvc LogUtils.registerLoggingMBean, perf agents),
 * not the real service: it keeps each application's perf agents and their enabled flag in memory.
 * Protocol: GET /logging/commonlogging/getPerfAgents/{app} answers {"<agent>":{"enabled":true|false},...} ({} for an
 * unknown app); POST /logging/commonlogging/{app}/{agent}/{true|false}/CLS_getPerfAgent adds the agent with that flag
 * when absent and keeps an existing one. {app} and {agent} arrive URL-encoded ("/" as %2F).
 */
package com.ralvetix.stubs.servers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Serves the common-logging stand-in under {@code /logging}; the base URL the client is given is
 * {@code http://127.0.0.1:<port>/logging}.
 */
public final class LoggingStandIn implements HttpHandler {

    private final Map<String, Map<String, Boolean>> agentsByApp = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            while (in.read() >= 0) {
                // the client sends a one-space body with its POST
            }
        }
        // split the raw path, so an encoded "/" inside a segment stays inside it
        String[] seg = exchange.getRequestURI().getRawPath().split("/");
        String method = exchange.getRequestMethod();
        if ("GET".equals(method) && seg.length == 5 && "commonlogging".equals(seg[2])
                && "getPerfAgents".equals(seg[3])) {
            reply(exchange, 200, agentsJson(agentsByApp.get(decode(seg[4]))));
        } else if ("POST".equals(method) && seg.length == 7 && "commonlogging".equals(seg[2])
                && "CLS_getPerfAgent".equals(seg[6]) && ("true".equals(seg[5]) || "false".equals(seg[5]))) {
            agentsByApp.computeIfAbsent(decode(seg[3]), app -> new ConcurrentHashMap<>())
                    .putIfAbsent(decode(seg[4]), Boolean.valueOf(seg[5]));
            reply(exchange, 200, "{}");
        } else {
            reply(exchange, 404, "{\"error\":\"no such resource\"}");
        }
    }

    private static String decode(String segment) throws IOException {
        // the client encodes a space as %20 and a "+" as %2B, so decoding "+" to a space does no harm
        return URLDecoder.decode(segment, "UTF-8");
    }

    private static String agentsJson(Map<String, Boolean> agents) {
        StringBuilder json = new StringBuilder("{");
        if (agents != null) {
            for (Map.Entry<String, Boolean> agent : agents.entrySet()) {
                if (json.length() > 1) {
                    json.append(',');
                }
                json.append(quote(agent.getKey())).append(":{\"enabled\":").append(agent.getValue()).append('}');
            }
        }
        return json.append('}').toString();
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                quoted.append('\\').append(c);
            } else if (c < 0x20) {
                quoted.append(String.format("\\u%04x", (int) c));
            } else {
                quoted.append(c);
            }
        }
        return quoted.append('"').toString();
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
