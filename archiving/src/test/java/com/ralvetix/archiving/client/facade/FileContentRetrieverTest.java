/*
 * Tests FileContentRetriever against a stub server that each test starts on a free port. Files are
 * archived through a SasApi client and then fetched back by name and version, or by object id, and
 * written into a temporary folder. Setup builds the API client and a retriever configured with
 * three threads; teardown shuts the retriever down before stopping the server. The tests check
 * three things: saved files come back in request order under encoded names; one failed request
 * surfaces as a ClientInternalException around the server's validation error; and a config without
 * numberOfThreads is rejected.
 */
package com.ralvetix.archiving.client.facade;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.ralvetix.archiving.api.ArchiveFileRequest;
import com.ralvetix.archiving.api.FileContent;
import com.ralvetix.archiving.api.FileInfo;
import com.ralvetix.archiving.api.NameVersionFileIdentifier;
import com.ralvetix.archiving.api.ObjectIdFileIdentifier;
import com.ralvetix.archiving.api.RetrieveFileContentIdentifiedByNameVersionRequest;
import com.ralvetix.archiving.api.RetrieveFileContentIdentifiedByObjectIdRequest;
import com.ralvetix.archiving.api.SasApi;
import com.ralvetix.archiving.client.ClientInternalException;
import com.ralvetix.archiving.client.SasClients;
import com.ralvetix.archiving.client.ServerValidationException;
import com.ralvetix.archiving.client.config.ClientConfig;
import com.ralvetix.archiving.client.config.ConfigException;
import com.ralvetix.archiving.client.config.ConnectionConfig;
import com.ralvetix.stubs.servers.StubServers;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileContentRetrieverTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private SasApi api;
    private FileContentRetriever retriever;

    @Before
    public void start() throws IOException {
        // Port 0 lets the OS pick a free port; the actual port is read back from the server
        // address to build the client URI.
        server = StubServers.start(0);
        api = SasClients.create(ClientConfig.builder().connectionConfig(ConnectionConfig.builder()
                .uri("http://127.0.0.1:" + server.getAddress().getPort() + "/sas").connectTimeout(5000).socketTimeout(5000)
                .connectionRequestTimeout(5000).maxConnections(4).build()).build());
        // numberOfThreads must be set on this builder, as the second test shows; here three
        // threads serve five name requests.
        retriever = new FileContentRetriever(FileContentRetrieverConfig.builder().sasApi(api).numberOfThreads(3).build());
    }

    @After
    public void stop() throws InterruptedException {
        // HttpServer.stop(0) stops the server without waiting any seconds for exchanges in
        // progress.
        retriever.shutdown();
        server.stop(0);
    }

    /**
     * Archives the text as version "1" with product code P9, compressing its UTF-8 bytes first,
     * and returns the object id from the server's response.
     */
    private String archive(String fileName, String text) {
        return api.archiveFileAndReturnObjectId(ArchiveFileRequest.builder()
                .fileInfo(FileInfo.builder().fileName(fileName).version("1").productCode("P9").build())
                .fileContent(FileContent.fromUncompressedSource(new ByteArrayInputStream(text.getBytes(UTF_8))).compress()).build())
                .getFileIdentifier().getObjectId();
    }

    /**
     * The version must be "1", the one archive() uses, or the lookup would name a file that was
     * never stored.
     */
    private static RetrieveFileContentIdentifiedByNameVersionRequest byName(String fileName) {
        return RetrieveFileContentIdentifiedByNameVersionRequest.builder().fileIdentifier(new NameVersionFileIdentifier(fileName, "1")).build();
    }

    @Test
    public void retrievesFilesInParallelAndSavesThemInRequestOrder() throws IOException {
        List<RetrieveFileContentIdentifiedByNameVersionRequest> requests = new ArrayList<>();
        // The names include a space, a slash and a non-ASCII letter, so that persist has to turn
        // each one into a single flat local file name.
        for (String name : Arrays.asList("c.txt", "a b.txt", "b/ä.txt", "d.txt", "e.txt")) {
            archive(name, "content of " + name);
            requests.add(byName(name));
        }
        String objectId = archive("by-id.txt", "by id");
        File target = folder.getRoot();

        // The returned list follows the order of the requests, not the order in which the
        // retrievals finish.
        List<File> saved = retriever.byNameVersion(requests).retrieveFileContent(RetrieveFileContentResponseProcessors.persist(target));

        List<String> names = new ArrayList<>();
        for (File file : saved) {
            names.add(file.getName());
            assertEquals(target, file.getParentFile());
        }
        // Worked example: "a b.txt" becomes "a+b.txt" and "b/ä.txt" becomes "b%2F%C3%A4.txt", with
        // the slash as %2F and ä as its two UTF-8 bytes. No name creates a subdirectory, which the
        // parent check above confirms.
        assertEquals(Arrays.asList("c.txt", "a+b.txt", "b%2F%C3%A4.txt", "d.txt", "e.txt"), names);
        // Index 2 holds the encoded name, but its content is the original text, so only the name
        // is changed.
        assertEquals("content of b/ä.txt", FileUtils.readFileToString(saved.get(2), UTF_8));
        // byObjectId takes one request and yields a single File, not a list.
        File byId = retriever.byObjectId(RetrieveFileContentIdentifiedByObjectIdRequest.builder()
                .fileIdentifier(new ObjectIdFileIdentifier(objectId)).build()).retrieveFileContent(RetrieveFileContentResponseProcessors.persist(target));
        assertEquals("by id", FileUtils.readFileToString(byId, UTF_8));
    }

    @Test
    public void wrapsRetrievalFailuresAndRejectsIncompleteConfig() {
        archive("here.txt", "x");
        // The second request names a file that was never archived; the whole batch is expected to
        // fail rather than return the one file found.
        ClientInternalException failure = assertThrows(ClientInternalException.class, () -> retriever
                .byNameVersion(Arrays.asList(byName("here.txt"), byName("missing.txt")))
                .retrieveFileContent(RetrieveFileContentResponseProcessors.persist(folder.getRoot())));
        // The ServerValidationException is the cause of the cause, two levels down, not the direct
        // cause.
        assertEquals(ServerValidationException.class, failure.getCause().getCause().getClass());

        // Leaving out numberOfThreads fails at build() with a ConfigException carrying exactly
        // this message.
        assertEquals("numberOfThreads is required", assertThrows(ConfigException.class,
                () -> FileContentRetrieverConfig.builder().sasApi(api).build()).getMessage());
    }
}
