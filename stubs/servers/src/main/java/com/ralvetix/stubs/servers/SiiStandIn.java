/*
 * Stand-in for the SII document and file store that the SII REST client (rest) calls; it is not the real
 * service. Everything is kept in memory: documents by domain and collection, paged results, aggregation cursors
 * and files. Queries, sorts, pipelines and updates are relaxed Mongo-style JSON with "#" placeholders.
 */
package com.ralvetix.stubs.servers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.internet.ContentDisposition;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.DoubleNode;
import com.fasterxml.jackson.databind.node.LongNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * The SII stand-in, served under {@code /sii}: the client's base URI is {@code http://127.0.0.1:<port>/sii}.
 * Settings (system properties): {@code stubs.sii.clientId} and {@code stubs.sii.authorizationToken} (when set, the
 * headers must carry exactly these values; otherwise any non-empty values pass), {@code stubs.sii.idField.<collection>}
 * (the document field that gives the id in that collection), {@code stubs.sii.pageSize} (default page size, 100).
 */
public final class SiiStandIn implements HttpHandler {

    private static final String ATTR = "siiDocumentAttributes";

    private static final ObjectMapper JSON = new ObjectMapper()
            .configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true)
            .configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);

    /** Numbers are equal by value (1 = 1.0), everything else by Jackson equality. */
    private static final Comparator<JsonNode> SAME = (a, b) -> a.isNumber() && b.isNumber()
            ? a.decimalValue().compareTo(b.decimalValue()) : a.equals(b) ? 0 : 1;

    /** "domain/collection" to document id to document, in insertion order. */
    private final Map<String, Map<String, ObjectNode>> docs = new HashMap<>();
    /** Paged results by resultId, and aggregation cursors by cursor name (with their batch size). */
    private final Map<String, List<JsonNode>> results = new HashMap<>();
    private final Map<String, List<JsonNode>> cursors = new HashMap<>();
    private final Map<String, Integer> batchSizes = new HashMap<>();
    /** "domain/collection/id" to the file bytes and to its attributes. */
    private final Map<String, byte[]> fileBytes = new HashMap<>();
    private final Map<String, ObjectNode> fileAttributes = new HashMap<>();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Reply reply;
            String path = ex.getRequestURI().getRawPath().substring(ex.getHttpContext().getPath().length());
            List<String> seg = new ArrayList<>();
            for (String s : path.split("/")) {
                if (!s.isEmpty()) {
                    seg.add(URLDecoder.decode(s.replace("+", "%2B"), "UTF-8"));
                }
            }
            byte[] body = readAll(ex.getRequestBody());
            if (seg.equals(Arrays.asList("sii", "status")) || seg.equals(Collections.singletonList("status"))) {
                reply = text(200, "true");
            } else if (!authorized(ex.getRequestHeaders().getFirst("clientId"), "clientId")
                    || !authorized(ex.getRequestHeaders().getFirst("authorizationToken"), "authorizationToken")) {
                reply = text(401, "missing or wrong clientId/authorizationToken header");
            } else {
                Map<String, String> query = query(ex.getRequestURI().getRawQuery());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                synchronized (this) {
                    reply = route(ex.getRequestMethod(), seg, query, body, type);
                }
            }
            send(ex, reply);
        } catch (Fail e) {
            send(ex, text(e.status, e.getMessage()));
        } catch (IndexOutOfBoundsException e) {
            send(ex, text(404, "no such endpoint"));
        } catch (JsonProcessingException | MessagingException | IllegalArgumentException e) {
            send(ex, text(400, "bad request: " + e.getMessage()));
        } catch (RuntimeException e) {
            send(ex, text(500, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static boolean authorized(String value, String name) {
        String expected = System.getProperty("stubs.sii." + name);
        return value != null && !value.isEmpty() && (expected == null || expected.equals(value));
    }

    private Reply route(String method, List<String> s, Map<String, String> q, byte[] body, String type)
            throws IOException, MessagingException {
        int n = s.size();
        String user = q.get("user");
        if (n >= 3 && s.get(0).equals("file") && s.get(1).equals("v3")) {
            return file(method, s.subList(2, n), q, body, type);
        }
        if (n < 5 || !s.get(0).equals("document")) {
            throw new Fail(404, "no such endpoint");
        }
        if (s.get(1).equals("v3")) { // E2-E5: {d}/{c}/{v}[/{documentId}]
            Map<String, ObjectNode> coll = coll(s.get(2), s.get(3));
            String c = s.get(3);
            String v = s.get(4);
            if (n == 5 && method.equals("POST")) {
                return json(201, save(c, coll, object(body), "INSERT", v, user));
            } else if (n == 5 && method.equals("PUT")) {
                return json(200, save(c, coll, object(body), "true".equals(q.get("upsert")) ? "UPSERT" : "UPDATE", v, user));
            } else if (n == 6 && method.equals("GET")) {
                ObjectNode doc = coll.get(s.get(5));
                return live(doc) ? json(200, doc) : new Reply(204, null, null);
            } else if (n == 6 && method.equals("DELETE")) {
                int deleted = remove(coll, s.get(5), "true".equalsIgnoreCase(q.get("hardDelete")), user);
                if (deleted < 0) {
                    throw new Fail(410, "document " + s.get(5) + " is already deleted");
                }
                return text(200, deleted);
            }
            throw new Fail(405, "method not allowed");
        }
        if (!s.get(2).equals("v3")) {
            throw new Fail(404, "no such endpoint");
        }
        List<String> a = s.subList(3, n);
        switch (s.get(1) + " " + method) {
            case "search POST": // E6: {d}/{c}/{v}
                return json(200, array(find(coll(a.get(0), a.get(1)), object(body), true)));
            case "count POST": // E7: {d}/{c}
                return text(200, find(coll(a.get(0), a.get(1)), object(body), false).size());
            case "paging POST": { // E8: search/{d}/{c}/{v}[/{resultId}], E9: {d}/{c}/{v}/{resultId}
                boolean search = a.get(0).equals("search");
                List<String> r = search ? a.subList(1, a.size()) : a;
                String rid = r.size() > 3 ? r.get(3) : q.get("resultId");
                rid = rid == null || rid.isEmpty() ? UUID.randomUUID().toString() : rid;
                if (!results.containsKey(rid) || "true".equals(q.get("refresh"))) {
                    Map<String, ObjectNode> coll = coll(r.get(0), r.get(1));
                    results.put(rid, copies(search ? find(coll, object(body), true) : aggregate(coll, utf8(body))));
                }
                return page(rid, q);
            }
            case "paging DELETE": // E10: either path, the resultId last
                results.remove(a.get(a.size() - 1));
                return new Reply(204, null, null);
            case "aggregate POST":
                if (a.size() >= 4 && a.get(a.size() - 2).equals("batchSize")) { // E13
                    int size = Integer.parseInt(a.get(a.size() - 1));
                    if (size < 1) {
                        throw new Fail(400, "batchSize must be at least 1");
                    }
                    List<JsonNode> rows = copies(aggregate(coll(a.get(0), a.get(1)), utf8(body)));
                    String name = "cursor-" + UUID.randomUUID();
                    cursors.put(name, rows);
                    batchSizes.put(name, size);
                    ObjectNode o = JSON.createObjectNode().put("cursorName", name).put("batchSize", size);
                    return json(200, o.put("batchCount", (rows.size() + size - 1) / size).put("totalCount", (long) rows.size()));
                }
                return json(200, array(aggregate(coll(a.get(0), a.get(1)), utf8(body)))); // E11, E12
            case "aggregate GET": { // E14: {d}/{cursorName}/{batchNumber}
                List<JsonNode> rows = cursors.get(a.get(1));
                if (rows == null || a.size() != 3) {
                    throw new Fail(404, "no cursor " + a.get(1));
                }
                int size = batchSizes.get(a.get(1));
                return json(200, array(slice(rows, (Integer.parseInt(a.get(2)) - 1L) * size, size)));
            }
            case "aggregate DELETE": // E15: {d}/{cursorName}
                batchSizes.remove(a.get(1));
                return new Reply(cursors.remove(a.get(1)) == null ? 404 : 204, null, null);
            case "collection PUT": // E16
                return text(200, where(coll(a.get(0), a.get(1)), object(body), null, user));
            case "collection-delete POST": // E17
                return text(200, where(coll(a.get(0), a.get(1)), object(body), "true".equalsIgnoreCase(q.get("hardDelete")), user));
            case "bulk POST": // E18: {d}/{c}/{v}
                return json(200, bulk(a.get(1), coll(a.get(0), a.get(1)), object(body), a.get(2), user));
            case "increment PUT": { // E19: {d}/{c}/{documentId}
                Map<String, ObjectNode> coll = coll(a.get(0), a.get(1));
                JsonNode ctx = object(body);
                JsonNode expr = parse(text(ctx.get("expression")), ctx.get("expressionParams"));
                JsonNode inc = expr.get("$inc");
                if (inc == null || inc.size() == 0) {
                    throw new Fail(400, "the expression has no $inc");
                }
                ObjectNode old = coll.get(a.get(2));
                ObjectNode doc = live(old) ? old.deepCopy() : JSON.createObjectNode();
                update(doc, expr);
                attrs(stamp(doc, a.get(2), live(old) ? old : null, null, user)).put("deleted", false);
                coll.put(a.get(2), doc);
                return text(200, at(doc, inc.fieldNames().next()).asLong());
            }
            default:
                throw new Fail(404, "no such endpoint");
        }
    }

    private Map<String, ObjectNode> coll(String domain, String collection) {
        return docs.computeIfAbsent(domain + "/" + collection, k -> new LinkedHashMap<>());
    }

    private static boolean live(JsonNode doc) {
        return doc != null && !doc.path(ATTR).path("deleted").asBoolean();
    }

    private static ObjectNode attrs(ObjectNode doc) {
        JsonNode a = doc.get(ATTR);
        return a instanceof ObjectNode ? (ObjectNode) a : doc.putObject(ATTR);
    }

    /** The document id: siiDocumentAttributes.documentId, else the collection's id field, else a new UUID. */
    private static String idOf(ObjectNode doc, String collection) {
        String id = doc.path(ATTR).path("documentId").asText(null);
        String def = "Strategy".equals(collection) ? "key" : "Encryption".equals(collection) ? "companyId"
                : "MEDIAS".equals(collection) ? "fileID" : null;
        String field = System.getProperty("stubs.sii.idField." + collection, def);
        JsonNode value = id == null || id.isEmpty() ? (field == null ? null : at(doc, field)) : null;
        if (value != null && value.isValueNode() && !value.isNull()) {
            id = value.asText();
        }
        return id == null || id.isEmpty() ? UUID.randomUUID().toString() : id;
    }

    /** Writes the server-kept attributes into the document; old is the document it replaces (or null). */
    private static ObjectNode stamp(ObjectNode doc, String id, ObjectNode old, String version, String user) {
        doc.remove("siiDocumentContext");
        JsonNode before = old == null ? JSON.createObjectNode() : old.path(ATTR);
        long now = System.currentTimeMillis();
        long created = before.path("creationDate").asLong(now);
        long sequence = before.path("modifiedSequence").asLong() + 1;
        ObjectNode a = attrs(doc).put("documentId", id).put("creationDate", created).put("lastUpdatedDate", now);
        a.put("modifiedSequence", sequence);
        if (user != null) {
            a.put("lastUpdatedUser", user);
        }
        if (version != null) {
            try {
                a.put("version", Double.parseDouble(version));
            } catch (NumberFormatException e) {
                // an opaque version is only kept in the path
            }
        }
        return doc;
    }

    /** INSERT (409 when the id is taken), UPDATE (404 when missing) or UPSERT; returns the stored document. */
    private static ObjectNode save(String collection, Map<String, ObjectNode> coll, ObjectNode doc, String op,
            String version, String user) {
        String id = idOf(doc, collection);
        ObjectNode old = coll.get(id);
        if (op.equals("INSERT") && live(old)) {
            throw new Fail(409, "document " + id + " already exists");
        }
        if (op.equals("UPDATE") && !live(old)) {
            throw new Fail(404, "no document " + id);
        }
        attrs(stamp(doc, id, live(old) ? old : null, version, user)).put("deleted", false);
        coll.put(id, doc);
        return doc;
    }

    /** Deletes by id: 1 when deleted, 0 when absent, -1 when a soft delete meets an already deleted document. */
    private static int remove(Map<String, ObjectNode> coll, String id, boolean hard, String user) {
        ObjectNode doc = coll.get(id);
        if (doc == null) {
            return 0;
        }
        if (hard) {
            coll.remove(id);
            return 1;
        }
        if (!live(doc)) {
            return -1;
        }
        attrs(stamp(doc, id, doc, null, user)).put("deleted", true);
        return 1;
    }

    private static List<JsonNode> find(Map<String, ObjectNode> coll, JsonNode find, boolean limit) throws IOException {
        JsonNode query = parse(text(find.get("query")), find.get("queryParams"));
        List<JsonNode> rows = new ArrayList<>();
        for (ObjectNode doc : coll.values()) {
            if (live(doc) && matches(doc, query)) {
                rows.add(doc);
            }
        }
        sort(rows, parse(text(find.get("sortExpression")), null));
        long skip = find.path("skipSize").asLong();
        long size = find.path("limitSize").asLong();
        return limit ? slice(rows, skip, size > 0 ? size : Integer.MAX_VALUE) : rows;
    }

    private static List<JsonNode> aggregate(Map<String, ObjectNode> coll, String pipelineText) throws IOException {
        JsonNode pipeline = pipelineText.trim().isEmpty() ? JSON.createArrayNode() : parse(pipelineText, null);
        List<JsonNode> rows = new ArrayList<>();
        for (ObjectNode doc : coll.values()) {
            if (live(doc)) {
                rows.add(doc);
            }
        }
        for (JsonNode stage : pipeline.isArray() ? pipeline : JSON.createArrayNode().add(pipeline)) {
            if (stage.size() != 1) {
                throw new Fail(400, "a stage has exactly one operator: " + stage);
            }
            String op = stage.fieldNames().next();
            JsonNode arg = stage.get(op);
            switch (op) {
                case "$match":
                    rows.removeIf(r -> !matches(r, arg));
                    break;
                case "$sort":
                    sort(rows, arg);
                    break;
                case "$skip":
                    rows = slice(rows, arg.asLong(), Integer.MAX_VALUE);
                    break;
                case "$limit":
                    rows = slice(rows, 0, arg.asLong());
                    break;
                case "$count":
                    rows = new ArrayList<>(Collections.singletonList(JSON.createObjectNode().put(arg.asText(), rows.size())));
                    break;
                case "$project":
                    List<JsonNode> projected = new ArrayList<>();
                    for (JsonNode r : rows) {
                        projected.add(project(r, arg));
                    }
                    rows = projected;
                    break;
                // Only $match, $sort, $skip, $limit, $count and $project run here. Other stages
                // that MongoDB accepts, such as $group or $unwind, end the request with 400.
                default:
                    throw new Fail(400, "unsupported stage " + op);
            }
        }
        return rows;
    }

    /** $project with inclusion (1/true) or exclusion (0/false) of fields. */
    private static JsonNode project(JsonNode row, JsonNode spec) {
        // Any truthy field makes the whole spec an inclusion, and its 0 fields are then simply
        // left out. MongoDB instead rejects a spec that mixes inclusion and exclusion (apart from
        // _id).
        boolean include = false;
        for (JsonNode v : spec) {
            include |= v.asBoolean() || v.asInt() != 0;
        }
        ObjectNode out = include ? JSON.createObjectNode() : row.deepCopy();
        for (Iterator<String> it = spec.fieldNames(); it.hasNext();) {
            String f = it.next();
            JsonNode value = at(row, f);
            if (!include) {
                unset(out, f);
            } else if (value != null && (spec.get(f).asBoolean() || spec.get(f).asInt() != 0)) {
                set(out, f, value.deepCopy());
            }
        }
        return out;
    }

    /** E16 (hardDelete null: update) and E17 (delete, soft or hard): the first match, or all with multi. */
    private static long where(Map<String, ObjectNode> coll, JsonNode body, Boolean hardDelete, String user) throws IOException {
        JsonNode cu = body.path("siiCollectionUpdate");
        JsonNode query = parse(text(cu.get("query")), cu.get("queryParams"));
        JsonNode upd = hardDelete == null ? parse(text(cu.get("update")), cu.get("updateParams")) : null;
        long count = 0;
        for (Iterator<Map.Entry<String, ObjectNode>> it = coll.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, ObjectNode> e = it.next();
            if (!live(e.getValue()) || !matches(e.getValue(), query)) {
                continue;
            }
            if (hardDelete == null) {
                ObjectNode copy = e.getValue().deepCopy();
                if (update(copy, upd)) {
                    e.setValue(stamp(copy, e.getKey(), e.getValue(), null, user));
                    count++;
                }
            } else if (hardDelete) {
                it.remove();
                count++;
            } else {
                attrs(stamp(e.getValue(), e.getKey(), e.getValue(), null, user)).put("deleted", true);
                count++;
            }
            if (!cu.path("multi").asBoolean()) {
                break;
            }
        }
        return count;
    }

    private static ObjectNode bulk(String collection, Map<String, ObjectNode> coll, JsonNode body, String version, String user)
            throws IOException {
        long inserted = 0;
        long matched = 0;
        long deleted = 0;
        for (JsonNode op : body.path("bulkOperations")) {
            try {
                JsonNode doc = op.has("documentJson") ? JSON.readTree(text(op.get("documentJson"))) : op.get("document");
                if (!(doc instanceof ObjectNode)) {
                    throw new Fail(400, "no document in " + op);
                }
                String kind = op.path("operation").asText();
                if (kind.equals("DELETE") || kind.equals("HARD_DELETE")) {
                    deleted += Math.max(0, remove(coll, idOf((ObjectNode) doc, collection), kind.equals("HARD_DELETE"), user));
                } else if (kind.equals("INSERT") || kind.equals("UPDATE") || kind.equals("UPSERT")) {
                    boolean existed = live(coll.get(idOf((ObjectNode) doc, collection)));
                    save(collection, coll, (ObjectNode) doc, kind, version, user);
                    inserted += existed ? 0 : 1;
                    matched += existed ? 1 : 0;
                } else {
                    throw new Fail(400, "unknown operation " + kind);
                }
            } catch (Fail e) {
                if (body.path("ordered").asBoolean()) {
                    break;
                }
            }
        }
        ObjectNode result = JSON.createObjectNode().put("deletedCount", deleted).put("insertedCount", inserted);
        return result.put("modifiedCount", matched).put("matchedCount", matched);
    }

    // ---- relaxed JSON, matching, sorting, updates

    /** Parses relaxed JSON after filling each "#" outside quotes with the JSON of the next parameter. */
    private static JsonNode parse(String text, JsonNode params) throws IOException {
        if (text == null || text.trim().isEmpty()) {
            return JSON.createObjectNode();
        }
        StringBuilder sb = new StringBuilder();
        int next = 0;
        char quote = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (quote != 0 && ch == '\\' && i + 1 < text.length()) {
                sb.append(ch).append(text.charAt(++i));
                continue;
            } else if (quote != 0 && ch == quote) {
                quote = 0;
            } else if (quote == 0 && (ch == '"' || ch == '\'')) {
                quote = ch;
            } else if (quote == 0 && ch == '#') {
                if (params == null || next >= params.size()) {
                    throw new Fail(400, "no parameter for placeholder " + (next + 1) + " in " + text);
                }
                sb.append(JSON.writeValueAsString(params.get(next++)));
                continue;
            }
            sb.append(ch);
        }
        return JSON.readTree(sb.toString());
    }

    private static boolean matches(JsonNode doc, JsonNode query) {
        for (Iterator<Map.Entry<String, JsonNode>> it = query.fields(); it.hasNext();) {
            Map.Entry<String, JsonNode> e = it.next();
            String key = e.getKey();
            if (key.equals("$and") || key.equals("$or")) {
                boolean any = false;
                boolean all = true;
                for (JsonNode sub : e.getValue()) {
                    boolean m = matches(doc, sub);
                    any |= m;
                    all &= m;
                }
                // An empty array is accepted here: an empty $and matches every document and an
                // empty $or matches none. MongoDB rejects an empty $and or $or array.
                if (key.equals("$and") ? !all : !any) {
                    return false;
                }
            } else if (!condition(at(doc, key), e.getValue())) {
                return false;
            }
        }
        return true;
    }

    /** One field's condition: a value (equality) or an object of operators. The value v is null when missing. */
    private static boolean condition(JsonNode v, JsonNode c) {
        if (!c.isObject() || c.size() == 0 || !c.fieldNames().next().startsWith("$")) {
            return equal(v, c);
        }
        for (Iterator<Map.Entry<String, JsonNode>> it = c.fields(); it.hasNext();) {
            Map.Entry<String, JsonNode> e = it.next();
            JsonNode arg = e.getValue();
            boolean ok;
            switch (e.getKey()) {
                case "$eq":
                    ok = equal(v, arg);
                    break;
                case "$ne":
                    ok = !equal(v, arg);
                    break;
                case "$in":
                case "$nin":
                    ok = false;
                    for (JsonNode x : arg) {
                        ok |= equal(v, x);
                    }
                    ok ^= e.getKey().equals("$nin");
                    break;
                case "$exists":
                    ok = (v != null) == arg.asBoolean();
                    break;
                case "$gt":
                case "$gte":
                case "$lt":
                case "$lte":
                    ok = compare(v, arg, e.getKey());
                    break;
                default:
                    // Only these query operators are known here. Others that MongoDB accepts, such
                    // as $regex or $elemMatch, end the request with 400 instead of matching.
                    throw new Fail(400, "unsupported operator " + e.getKey());
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private static boolean equal(JsonNode v, JsonNode c) {
        if (v == null) {
            return c.isNull();
        }
        if (v.isArray() && !c.isArray()) {
            for (JsonNode x : v) {
                if (x.equals(SAME, c)) {
                    return true;
                }
            }
            return false;
        }
        return v.equals(SAME, c);
    }

    private static boolean compare(JsonNode v, JsonNode c, String op) {
        if (v != null && v.isArray()) {
            for (JsonNode x : v) {
                if (compare(x, c, op)) {
                    return true;
                }
            }
            return false;
        }
        if (v == null || rank(v) != rank(c) || rank(v) == 0) {
            return false;
        }
        int r = order(v, c);
        return op.equals("$gt") ? r > 0 : op.equals("$gte") ? r >= 0 : op.equals("$lt") ? r < 0 : r <= 0;
    }

    /** Type order for sorting: missing/null, numbers, strings, objects, arrays, booleans. */
    private static int rank(JsonNode n) {
        return n == null || n.isNull() || n.isMissingNode() ? 0 : n.isNumber() ? 1 : n.isTextual() ? 2
                : n.isObject() ? 3 : n.isArray() ? 4 : 5;
    }

    private static int order(JsonNode a, JsonNode b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return Integer.compare(ra, rb);
        }
        return ra == 0 ? 0 : ra == 1 ? a.decimalValue().compareTo(b.decimalValue()) : ra == 5
                ? Boolean.compare(a.asBoolean(), b.asBoolean()) : ra == 2 ? a.asText().compareTo(b.asText())
                : a.toString().compareTo(b.toString());
    }

    private static void sort(List<JsonNode> rows, JsonNode spec) {
        rows.sort((x, y) -> {
            for (Iterator<Map.Entry<String, JsonNode>> it = spec.fields(); it.hasNext();) {
                Map.Entry<String, JsonNode> e = it.next();
                int r = order(at(x, e.getKey()), at(y, e.getKey()));
                if (r != 0) {
                    return e.getValue().asInt() < 0 ? -r : r;
                }
            }
            return 0;
        });
    }

    /** Applies $set, $unset and $inc; true when the document changed. */
    private static boolean update(ObjectNode doc, JsonNode upd) {
        ObjectNode before = doc.deepCopy();
        for (Iterator<Map.Entry<String, JsonNode>> ops = upd.fields(); ops.hasNext();) {
            Map.Entry<String, JsonNode> op = ops.next();
            for (Iterator<Map.Entry<String, JsonNode>> it = op.getValue().fields(); it.hasNext();) {
                Map.Entry<String, JsonNode> e = it.next();
                JsonNode cur = at(doc, e.getKey());
                JsonNode by = e.getValue();
                if (op.getKey().equals("$set")) {
                    set(doc, e.getKey(), by.deepCopy());
                } else if (op.getKey().equals("$unset")) {
                    unset(doc, e.getKey());
                } else if (!op.getKey().equals("$inc")) {
                    // Only $set, $unset and $inc are applied here. Other update operators that
                    // MongoDB accepts, such as $push or $mul, end the request with 400.
                    throw new Fail(400, "unsupported update " + op.getKey());
                } else if (!by.isNumber() || cur != null && !cur.isNumber()) {
                    throw new Fail(400, "$inc needs numbers: " + e.getKey());
                } else if ((cur == null || cur.isIntegralNumber()) && by.isIntegralNumber()) {
                    set(doc, e.getKey(), LongNode.valueOf((cur == null ? 0 : cur.asLong()) + by.asLong()));
                } else {
                    set(doc, e.getKey(), DoubleNode.valueOf((cur == null ? 0 : cur.asDouble()) + by.asDouble()));
                }
            }
        }
        return !before.equals(SAME, doc);
    }

    /** The value at a dotted path (array elements by index), null when missing. */
    private static JsonNode at(JsonNode doc, String path) {
        JsonNode n = doc;
        for (String p : path.split("\\.")) {
            n = n == null ? null : n.isArray() && p.matches("\\d+") ? n.get(Integer.parseInt(p)) : n.get(p);
        }
        return n;
    }

    private static void set(ObjectNode doc, String path, JsonNode value) {
        String[] p = path.split("\\.");
        ObjectNode n = doc;
        for (int i = 0; i < p.length - 1; i++) {
            JsonNode child = n.get(p[i]);
            n = child instanceof ObjectNode ? (ObjectNode) child : n.putObject(p[i]);
        }
        n.set(p[p.length - 1], value);
    }

    private static void unset(ObjectNode doc, String path) {
        int i = path.lastIndexOf('.');
        JsonNode parent = i < 0 ? doc : at(doc, path.substring(0, i));
        if (parent instanceof ObjectNode) {
            ((ObjectNode) parent).remove(path.substring(i + 1));
        }
    }

    // ---- paging, files, plumbing

    private Reply page(String rid, Map<String, String> q) throws JsonProcessingException {
        List<JsonNode> all = results.get(rid);
        int size = Integer.parseInt(q.getOrDefault("pageSize", System.getProperty("stubs.sii.pageSize", "100")));
        int nbr = Integer.parseInt(q.getOrDefault("pageNbr", "1"));
        if (size < 1 || nbr < 1) {
            throw new Fail(400, "pageSize and pageNbr start at 1");
        }
        Reply reply = json(200, array(slice(all, (nbr - 1L) * size, size)));
        reply.headers.put("x-resultId", rid);
        reply.headers.put("x-totalCount", String.valueOf(all.size()));
        reply.headers.put("x-pageCount", String.valueOf((all.size() + size - 1) / size));
        reply.headers.put("x-pageNbr", String.valueOf(nbr));
        reply.headers.put("x-pageSize", String.valueOf(size));
        return reply;
    }

    /** E20-E24 under /file/v3: [attributes/]{d}[/{c}][/{fileId}]. */
    private Reply file(String method, List<String> a, Map<String, String> q, byte[] body, String type)
            throws IOException, MessagingException {
        boolean attributes = a.get(0).equals("attributes") && method.equals("GET");
        List<String> s = attributes ? a.subList(1, a.size()) : a;
        boolean create = method.equals("POST");
        int n = s.size() + (create ? 1 : 0);
        if (n < 2 || n > 3) {
            throw new Fail(404, "no such endpoint");
        }
        String store = s.get(0) + "/" + (n == 3 ? s.get(1) : "") + "/";
        String id = create ? null : s.get(s.size() - 1);
        if (!create && !fileBytes.containsKey(store + id)) {
            throw new Fail(404, "no file " + id);
        }
        if (attributes) {
            return json(200, fileAttributes.get(store + id));
        } else if (method.equals("GET")) {
            return new Reply(200, "application/octet-stream", fileBytes.get(store + id));
        } else if (method.equals("DELETE")) {
            fileBytes.remove(store + id);
            fileAttributes.remove(store + id);
            return new Reply(204, null, null);
        } else if (!create && !method.equals("PUT")) {
            throw new Fail(405, "method not allowed");
        }
        if (type == null || !type.toLowerCase().startsWith("multipart/")) {
            throw new Fail(400, "a multipart body is needed");
        }
        MimeMultipart parts = new MimeMultipart(new ByteArrayDataSource(body, type));
        ObjectNode attrs = JSON.createObjectNode();
        byte[] bytes = null;
        String fileName = null;
        for (int i = 0; i < parts.getCount(); i++) {
            BodyPart part = parts.getBodyPart(i);
            String[] disposition = part.getHeader("Content-Disposition");
            String name = disposition == null ? null : new ContentDisposition(disposition[0]).getParameter("name");
            byte[] data = readAll(part.getInputStream());
            if ("file".equals(name)) {
                bytes = data;
                fileName = part.getFileName();
            } else if (name != null) {
                String charset = new ContentType(part.getContentType()).getParameter("charset");
                String value = new String(data, charset == null ? "ISO-8859-1" : charset);
                if (name.equals("id")) {
                    id = create ? value : id;
                } else {
                    attrs.put(name, value);
                }
            }
        }
        if (bytes == null) {
            throw new Fail(400, "no file part");
        }
        id = id == null || id.isEmpty() ? UUID.randomUUID().toString() : id;
        if (create && fileBytes.containsKey(store + id)) {
            throw new Fail(409, "file " + id + " already exists");
        }
        attrs.put("id", id).put("fileName", fileName).put("length", bytes.length).put("uploadDate", System.currentTimeMillis());
        attrs.put("storeAsBinary", "true".equals(q.get("storeAsBinary"))).put("encrypt", "true".equals(q.get("encrypt")));
        if (q.get("user") != null) {
            attrs.put("user", q.get("user"));
        }
        fileBytes.put(store + id, bytes);
        fileAttributes.put(store + id, attrs);
        return json(create ? 201 : 200, JSON.createObjectNode().put("id", id));
    }

    private static ObjectNode object(byte[] body) throws IOException {
        JsonNode n = JSON.readTree(body);
        if (!(n instanceof ObjectNode)) {
            throw new Fail(400, "a JSON object is needed");
        }
        return (ObjectNode) n;
    }

    private static String text(JsonNode n) {
        return n == null || n.isNull() ? null : n.isTextual() ? n.asText() : n.toString();
    }

    private static String utf8(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }

    private static <T> List<T> slice(List<T> rows, long from, long size) {
        int start = (int) Math.min(Math.max(from, 0), rows.size());
        return new ArrayList<>(rows.subList(start, (int) Math.min(start + Math.max(size, 0), rows.size())));
    }

    private static List<JsonNode> copies(List<JsonNode> rows) {
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode r : rows) {
            out.add(r.deepCopy());
        }
        return out;
    }

    private static ArrayNode array(List<JsonNode> rows) {
        return JSON.createArrayNode().addAll(rows);
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<>();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) {
                m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int r; (r = in.read(buf)) > 0;) {
            out.write(buf, 0, r);
        }
        return out.toByteArray();
    }

    private static Reply text(int status, Object body) {
        return new Reply(status, "text/plain; charset=UTF-8", String.valueOf(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply json(int status, JsonNode body) throws JsonProcessingException {
        return new Reply(status, "application/json; charset=UTF-8", JSON.writeValueAsBytes(body));
    }

    private static void send(HttpExchange ex, Reply reply) throws IOException {
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        if (reply.type != null) {
            ex.getResponseHeaders().set("Content-Type", reply.type);
        }
        boolean empty = reply.body == null || reply.body.length == 0;
        ex.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
        if (!empty) {
            ex.getResponseBody().write(reply.body);
        }
    }

    /** A reply: status, content type and body (both null: no body), extra headers. */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** Ends a request with a status and a short plain-text reason. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
