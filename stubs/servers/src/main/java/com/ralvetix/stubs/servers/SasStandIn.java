/*
 * Stand-in for the SAS archive service, for tests and examples; it is not the real service.
 * One in-memory store serves both protocol generations the archiving clients speak: the SasApi
 * resources under /rest/files and the legacy resources under /file.
 * Settings: stubs.sas.user and stubs.sas.password; when a user is set, every request without those
 * Basic credentials gets 401.
 */
package com.ralvetix.stubs.servers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.internet.ContentDisposition;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.util.ByteArrayDataSource;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

final class SasStandIn implements HttpHandler {

    private static final String JSON = "application/vnd.com.ralvetix.archiving-v4.0+json;charset=utf-8";
    private static final String OCTET_STREAM = "application/vnd.com.ralvetix.archiving-v4.0+octet-stream";
    private static final String LEGACY_JSON = "application/json;charset=utf-8;vnd.com.ralvetix.archiving.v2.0";
    private static final String LEGACY_OCTET_STREAM = "application/octet-stream;vnd.com.ralvetix.archiving.v2.0";
    private static final String ERROR_JSON = "application/json;charset=utf-8";
    private static final String FILES = "/rest/files";
    private static final Pattern NAME_VERSION = Pattern.compile("fileName=(.*);version=([^;]*);");
    private static final Pattern OBJECT_ID = Pattern.compile("objectId=([^;]*);");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    private final String contextPath;
    private final String authorization;
    private final List<StoredFile> files = new ArrayList<>();
    private final Gson gson = new Gson();
    private long lastObjectId;

    SasStandIn(String contextPath) {
        this.contextPath = contextPath;
        String user = System.getProperty("stubs.sas.user");
        String credentials = user + ":" + System.getProperty("stubs.sas.password", "");
        authorization = user == null ? null
                : "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            if (authorization != null && !authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"sas\"");
                throw new Failure(401, "Basic credentials missing or wrong");
            }
            String path = exchange.getRequestURI().getRawPath().substring(contextPath.length()).replaceAll("/+", "/");
            reply = answer(exchange.getRequestMethod(), path, query(exchange.getRequestURI().getRawQuery()),
                    exchange.getRequestHeaders(), body);
        } catch (Failure failure) {
            reply = error(failure.status, failure.getMessage());
        } catch (MessagingException | JsonParseException | IllegalArgumentException | IllegalStateException
                | DateTimeException e) {
            reply = error(400, "Bad request: " + e.getMessage());
        } catch (IOException | RuntimeException e) {
            reply = error(500, e.toString());
        }
        try {
            reply.send(exchange);
        } finally {
            exchange.close();
        }
    }

    private synchronized Reply answer(String method, String path, Map<String, List<String>> query, Headers headers,
            byte[] body) throws IOException, MessagingException {
        if (path.equals(FILES) || path.equals(FILES + "/")) {
            if (method.equals("POST")) {
                return archive(multipart(headers, body), false, headers);
            }
            if (method.equals("GET")) {
                return list(query);
            }
        } else if (path.startsWith(FILES + "/")) {
            String rest = path.substring(FILES.length() + 1);
            for (String suffix : new String[] {"/content", "/metaData/sas", "/metaData", ""}) {
                if (rest.endsWith(suffix)) {
                    String identifier = pathDecode(rest.substring(0, rest.length() - suffix.length()));
                    return fileResource(method, suffix, find(identifier, query), query, body);
                }
            }
        } else if (path.equals("/file") && method.equals("POST")) {
            return archive(multipart(headers, body), true, headers);
        } else if (path.startsWith("/file/") && path.lastIndexOf('/') > "/file/".length() && method.equals("GET")) {
            StoredFile file = find(pathDecode(path.substring("/file/".length(), path.lastIndexOf('/'))),
                    pathDecode(path.substring(path.lastIndexOf('/') + 1)));
            if (file == null) {
                throw new Failure(404, "File " + path.substring("/file/".length()) + " not found");
            }
            return content(file, first(query, "compressionType"), LEGACY_OCTET_STREAM);
        }
        throw new Failure(404, "No resource " + method + " " + path);
    }

    private Reply fileResource(String method, String suffix, StoredFile file, Map<String, List<String>> query,
            byte[] body) throws IOException {
        if (suffix.equals("/content") && method.equals("GET")) {
            return content(file, first(query, "compressionType"), OCTET_STREAM);
        } else if (suffix.equals("/metaData") && method.equals("GET")) {
            return new Reply(200, JSON, gson.toJson(metaData(file)).getBytes(StandardCharsets.UTF_8));
        } else if (suffix.equals("/metaData/sas") && method.equals("PUT")) {
            JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject dates = request.has("sasFileMetaData") ? request.getAsJsonObject("sasFileMetaData") : new JsonObject();
            file.startDate = string(dates, "startDate");
            file.endDate = string(dates, "endDate");
            file.custom = customMetaData(request.get("sasCustomMetaData"));
            return json(200, "{}");
        } else if (suffix.isEmpty() && method.equals("DELETE")) {
            files.remove(file);
            return json(200, "{}");
        }
        throw new Failure(405, method + " not allowed here");
    }

    private Reply archive(Map<String, byte[]> parts, boolean legacy, Headers headers) {
        if (!parts.containsKey("fileInfo") || !parts.containsKey("fileContent")) {
            throw new Failure(400, "Parts fileInfo and fileContent are required");
        }
        JsonObject info = JsonParser.parseString(new String(parts.get("fileInfo"), StandardCharsets.UTF_8)).getAsJsonObject();
        StoredFile file = new StoredFile();
        file.fileName = required(info, "fileName");
        file.version = required(info, "version");
        file.productCode = required(info, "productCode");
        JsonObject organization = info.getAsJsonObject(legacy ? "operator" : "organization");
        if (organization != null) {
            file.organizationId = string(organization, legacy ? "operatorID" : "organizationId");
            file.organizationIdType = string(organization, legacy ? "operatorIDType" : "organizationIdType");
        }
        file.startDate = string(info, "startDate");
        file.endDate = string(info, "endDate");
        file.policyCode = string(info, "policyCode");
        file.custom = customMetaData(info.get("sasCustomMetaData"));
        file.compression = compressionType(legacy ? string(info, "compressionType") : headers.getFirst("X-sas-compression-type"));
        if (!legacy) {
            file.encryptionAlgorithm = headers.getFirst("X-sas-encryption-algorithm");
            file.encryptionIv = headers.getFirst("X-sas-encryption-iv");
        }
        file.content = parts.get("fileContent");
        if (find(file.fileName, file.version) != null) {
            throw new Failure(409, "File " + file.fileName + "/" + file.version + " already exists");
        }
        file.objectId = "obj-" + ++lastObjectId;
        files.add(file);
        if (legacy) {
            return new Reply(201, LEGACY_JSON, "{}".getBytes(StandardCharsets.UTF_8));
        }
        if ("true".equals(headers.getFirst("X-sas-supports-db-bypass"))) {
            return json(201, "{\"fileIdentifier\":{\"objectId\":" + gson.toJson(file.objectId) + "}}");
        }
        return json(201, "{}");
    }

    private Reply list(Map<String, List<String>> query) {
        String productCode = first(query, "productCode");
        String version = first(query, "version");
        if (productCode == null || version == null) {
            throw new Failure(400, "productCode and version are required");
        }
        Instant start = instant(first(query, "startDate"));
        Instant end = instant(first(query, "endDate"));
        JsonArray found = new JsonArray();
        for (StoredFile file : files) {
            boolean matches = productCode.equals(file.productCode) && version.equals(file.version)
                    && matchesOrganization(file, query)
                    && (start == null || file.startDate != null && !instant(file.startDate).isBefore(start))
                    && (end == null || file.endDate != null && !instant(file.endDate).isAfter(end));
            for (Map.Entry<String, List<String>> parameter : query.entrySet()) {
                if (parameter.getKey().startsWith("sasCustomMetaData.")) {
                    Set<String> values = file.custom.get(parameter.getKey().substring("sasCustomMetaData.".length()));
                    matches &= values != null && values.containsAll(parameter.getValue());
                }
            }
            if (matches) {
                JsonObject entry = new JsonObject();
                JsonObject nameVersion = new JsonObject();
                nameVersion.addProperty("fileName", file.fileName);
                nameVersion.addProperty("version", file.version);
                entry.add("nameVersionFileIdentifier", nameVersion);
                JsonObject objectId = new JsonObject();
                objectId.addProperty("objectId", file.objectId);
                entry.add("objectIdFileIdentifier", objectId);
                found.add(entry);
            }
        }
        JsonObject result = new JsonObject();
        result.add("files", found);
        return new Reply(200, JSON, gson.toJson(result).getBytes(StandardCharsets.UTF_8));
    }

    private Reply content(StoredFile file, String askedCompression, String contentType) throws IOException {
        byte[] body = file.content;
        String compression = file.compression;
        boolean encrypted = file.encryptionAlgorithm != null && file.encryptionIv != null;
        if (askedCompression != null && !encrypted && !compressionType(askedCompression).equals(compression)) {
            compression = askedCompression;
            body = compression.equals("GZIP") ? gzip(body) : readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
        }
        Reply reply = new Reply(200, contentType, body);
        reply.headers.put("X-sas-compression-type", compression);
        if (encrypted) {
            reply.headers.put("X-sas-encryption-algorithm", file.encryptionAlgorithm);
            reply.headers.put("X-sas-encryption-iv", file.encryptionIv);
        }
        reply.headers.put("Content-Disposition", contentDisposition(file.fileName));
        return reply;
    }

    private JsonObject metaData(StoredFile file) {
        JsonObject fileMetaData = new JsonObject();
        fileMetaData.addProperty("objectId", file.objectId);
        fileMetaData.addProperty("productCode", file.productCode);
        fileMetaData.addProperty("version", file.version);
        if (file.organizationId != null) {
            JsonObject organization = new JsonObject();
            organization.addProperty("organizationId", file.organizationId);
            organization.addProperty("organizationIdType", file.organizationIdType);
            fileMetaData.add("organization", organization);
        }
        fileMetaData.addProperty("startDate", file.startDate);
        fileMetaData.addProperty("endDate", file.endDate);
        JsonObject sasMetaData = new JsonObject();
        sasMetaData.add("sasFileMetaData", fileMetaData);
        sasMetaData.add("sasCustomMetaData", gson.toJsonTree(file.custom));
        JsonObject system = new JsonObject();
        system.addProperty("size", String.valueOf(file.content.length));
        system.addProperty("compressionType", file.compression);
        system.addProperty("encryptionAlgorithm", file.encryptionAlgorithm);
        JsonObject user = new JsonObject();
        user.addProperty("fileName", file.fileName);
        user.addProperty("policyCode", file.policyCode);
        JsonObject storageMetaData = new JsonObject();
        storageMetaData.add("storageSystemMetaData", system);
        storageMetaData.add("storageUserMetaData", user);
        JsonObject result = new JsonObject();
        result.add("sasMetaData", sasMetaData);
        result.add("storageMetaData", storageMetaData);
        return result;
    }

    private StoredFile find(String identifier, Map<String, List<String>> query) {
        Matcher nameVersion = NAME_VERSION.matcher(identifier);
        Matcher objectId = OBJECT_ID.matcher(identifier);
        StoredFile found = null;
        if (nameVersion.matches()) {
            found = find(nameVersion.group(1), nameVersion.group(2));
            String productCode = first(query, "productCode");
            if (found != null && (productCode != null && !productCode.equals(found.productCode)
                    || !matchesOrganization(found, query))) {
                found = null;
            }
        } else if (objectId.matches()) {
            for (StoredFile file : files) {
                if (file.objectId.equals(objectId.group(1))) {
                    found = file;
                }
            }
        } else {
            throw new Failure(400, "Unknown file identifier " + identifier);
        }
        if (found == null) {
            throw new Failure(404, "File " + identifier + " not found");
        }
        return found;
    }

    private StoredFile find(String fileName, String version) {
        for (StoredFile file : files) {
            if (file.fileName.equals(fileName) && file.version.equals(version)) {
                return file;
            }
        }
        return null;
    }

    private static boolean matchesOrganization(StoredFile file, Map<String, List<String>> query) {
        String organizationId = first(query, "organizationId");
        String organizationIdType = first(query, "organizationIdType");
        return (organizationId == null || organizationId.equals(file.organizationId))
                && (organizationIdType == null || organizationIdType.equals(file.organizationIdType));
    }

    private static Map<String, byte[]> multipart(Headers headers, byte[] body) throws IOException, MessagingException {
        MimeMultipart multipart = new MimeMultipart(new ByteArrayDataSource(body, headers.getFirst("Content-Type")));
        Map<String, byte[]> parts = new LinkedHashMap<>();
        for (int i = 0; i < multipart.getCount(); i++) {
            BodyPart part = multipart.getBodyPart(i);
            String[] disposition = part.getHeader("Content-Disposition");
            if (disposition != null) {
                parts.put(new ContentDisposition(disposition[0]).getParameter("name"), readAll(part.getInputStream()));
            }
        }
        return parts;
    }

    private static Map<String, Set<String>> customMetaData(JsonElement json) {
        Map<String, Set<String>> custom = new LinkedHashMap<>();
        if (json != null && json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                Set<String> values = new LinkedHashSet<>();
                for (JsonElement value : entry.getValue().getAsJsonArray()) {
                    values.add(value.getAsString());
                }
                custom.put(entry.getKey(), values);
            }
        }
        return custom;
    }

    private static String compressionType(String value) {
        if (value == null || value.equals("NONE") || value.equals("GZIP")) {
            return value == null ? "NONE" : value;
        }
        throw new Failure(400, "compressionType must be NONE or GZIP, not " + value);
    }

    private static String required(JsonObject object, String name) {
        String value = string(object, name);
        if (value == null || value.isEmpty()) {
            throw new Failure(400, name + " : may not be empty");
        }
        return value;
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static Instant instant(String iso) {
        return iso == null ? null : OffsetDateTime.parse(iso).toInstant();
    }

    private static String first(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        return values == null ? null : values.get(0);
    }

    private static Map<String, List<String>> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, List<String>> query = new LinkedHashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
            String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
            if (!pair.isEmpty()) {
                query.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            }
        }
        return query;
    }

    /**
     * Percent-decoding of a path, where "+" stays a plus.
     */
    private static String pathDecode(String raw) throws UnsupportedEncodingException {
        return URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8");
    }

    private static String contentDisposition(String fileName) throws UnsupportedEncodingException {
        String value = "attachment; filename=\"" + fileName + "\"";
        if (StandardCharsets.US_ASCII.newEncoder().canEncode(value)) {
            return value;
        }
        // The whole value as encoded words, on one line.
        return MimeUtility.encodeText(value, "UTF-8", "B").replace("\r\n", "");
    }

    private static byte[] gzip(byte[] bytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(bytes);
        }
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Reply json(int status, String json) {
        return new Reply(status, JSON, json.getBytes(StandardCharsets.UTF_8));
    }

    private Reply error(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("errorMessage", message);
        error.addProperty("serverName", "sas-stand-in");
        error.addProperty("requestId", UUID.randomUUID().toString());
        error.addProperty("dateTime", ISO.format(OffsetDateTime.now()));
        return new Reply(status, ERROR_JSON, gson.toJson(error).getBytes(StandardCharsets.UTF_8));
    }

    private static final class StoredFile {
        String objectId;
        String fileName;
        String version;
        String productCode;
        String organizationId;
        String organizationIdType;
        String startDate;
        String endDate;
        String policyCode;
        Map<String, Set<String>> custom = Collections.emptyMap();
        String compression;
        String encryptionAlgorithm;
        String encryptionIv;
        byte[] content;
    }

    private static final class Reply {
        final int status;
        final String contentType;
        final Map<String, String> headers = new LinkedHashMap<>();
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        void send(HttpExchange exchange) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                exchange.getResponseHeaders().set(header.getKey(), header.getValue());
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
        }
    }

    private static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
