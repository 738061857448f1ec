/*
 * Runs a REST client through a fixed order of HTTP calls: a status check, then a document is
 * stored, read, replaced and hard-deleted, and then a file is uploaded and read back by its id.
 * Every request is built by context, which sets path segments, the same headers and a user query
 * parameter. main turns any exception into exit status 1 and always ends with System.exit, while
 * run's finally makes sure destroy follows init even on failure.
 */
package com.ralvetix.examples;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import com.ralvetix.eis.common.websvc.client.http.rest.BaseRestClient;
import com.ralvetix.eis.common.websvc.client.http.rest.model.BaseRequestContext;
import com.ralvetix.eis.common.websvc.client.http.rest.model.BaseRestClientConfig;
import com.ralvetix.eis.common.websvc.client.http.rest.model.BaseRestClientResponse;

/**
 * The REST client (http) against the /sii stand-in: status, a document stored, read, replaced and
 * deleted, a file uploaded and read back. Argument: the stand-in base URL, e.g. http://127.0.0.1:8089.
 */
public class RestClientExample {

    public static void main(String[] args) {
        int status = 0;
        try {
            // Without an argument the local default base URL is used; "/sii" is added in run.
            run(args.length > 0 ? args[0] : "http://127.0.0.1:8089");
        } catch (Exception e) {
            e.printStackTrace();
            status = 1;
        }
        // the perf monitor that the client starts on its first call (logsvc LogMonitor) keeps non-daemon threads
        System.exit(status);
    }

    private static void run(String baseUrl) throws Exception {
        // The client is named "example" and rooted at the base URL plus "/sii".
        BaseRestClient client = new BaseRestClient(new BaseRestClientConfig("example", baseUrl + "/sii"), true);
        client.init();
        try {
            // The status response is printed without checkResponse, so a failing status does not
            // stop the run.
            BaseRestClientResponse response = client.get(context(null, "sii", "status"));
            System.out.println("status: " + response.getStatus() + " " + response.getEntity());

            String doc = "{\"siiDocumentAttributes\":{\"documentId\":\"doc 1\"},\"name\":\"first\"}";
            response = client.post(context(doc, "document", "v3", "example", "Notes", "1.0"));
            client.checkResponse(response);
            System.out.println("stored: " + response.getEntity());

            response = client.get(context(null, "document", "v3", "example", "Notes", "1.0", "doc 1"));
            client.checkResponse(response);
            System.out.println("read: " + response.getEntity());

            // The payload keeps documentId "doc 1", so this replaces the stored document; only
            // name changes from "first" to "second".
            response = client.put(context(doc.replace("first", "second"), "document", "v3", "example", "Notes", "1.0"));
            client.checkResponse(response);
            System.out.println("replaced: " + response.getEntity());

            BaseRequestContext delete = context(null, "document", "v3", "example", "Notes", "1.0", "doc 1");
            // context builds its query map as a mutable HashMap, so the extra flag can be added
            // here.
            delete.getQueryParams().put("hardDelete", "true");
            response = client.delete(delete);
            client.checkResponse(response);
            System.out.println("deleted: " + response.getEntity() + ", read again: status "
                    + client.get(context(null, "document", "v3", "example", "Notes", "1.0", "doc 1")).getStatus());

            BaseRequestContext upload = context(null, "file", "v3", "example", "Media");
            // The JSON Content-type set by context is removed so it is not sent with the multipart
            // body.
            upload.getHeaders().remove("Content-type");
            response = client.postFile(upload, MultipartEntityBuilder.create()
                    .addTextBody("owner", "example")
                    .addBinaryBody("file", "hello file".getBytes(StandardCharsets.UTF_8), ContentType.APPLICATION_OCTET_STREAM, "hello.txt")
                    .build());
            client.checkResponse(response);
            System.out.println("uploaded: " + response.getEntity());
            // Takes the value of "id" from the JSON text, e.g. {"id":"f7","size":10} gives f7;
            // when there is no match, replaceAll leaves the whole entity unchanged.
            String fileId = response.getEntity().replaceAll(".*\"id\"\\s*:\\s*\"([^\"]*)\".*", "$1");

            // The extra true argument is used on this read, whose body is then taken through
            // getBytes.
            response = client.get(context(null, "file", "v3", "example", "Media", fileId), true);
            System.out.println("read back: " + new String(response.getBytes(), StandardCharsets.UTF_8));
        } finally {
            client.destroy();
        }
    }

    /**
     * Each call gets fresh mutable header and query maps, so changes made to one request never
     * leak into another; payload is null for reads and deletes.
     */
    private static BaseRequestContext context(String payload, String... path) {
        BaseRequestContext context = new BaseRequestContext();
        context.setPathParams(new ArrayList<String>(Arrays.asList(path)));
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("clientId", "example");
        headers.put("authorizationToken", "example-token");
        headers.put("Content-type", "application/json");
        context.setHeaders(headers);
        Map<String, String> query = new HashMap<String, String>();
        query.put("user", "example user");
        context.setQueryParams(query);
        context.setPayload(payload);
        return context;
    }
}
