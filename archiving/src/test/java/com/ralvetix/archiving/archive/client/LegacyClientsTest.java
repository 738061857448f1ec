/*
 * Checks that the deprecated archiving and retrieving clients still work against an in-process
 * HTTP stub. Both clients are built once from one ConnectionConfig that points at the stub. The
 * tests archive plain and pre-gzipped content and fetch it back with and without compression. They
 * also check that server and validation failures map to each client's own exception types.
 */
package com.ralvetix.archiving.archive.client;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.ralvetix.archiving.archive.api.CompressionType;
import com.ralvetix.archiving.archive.api.FileInfo;
import com.ralvetix.archiving.archive.api.Operator;
import com.ralvetix.archiving.archive.api.OperatorIdType;
import com.ralvetix.archiving.archive.api.SasCustomMetaDataBuilder;
import com.ralvetix.archiving.client.config.ConnectionConfig;
import com.ralvetix.archiving.retrieve.api.FileIdentifier;
import com.ralvetix.archiving.retrieve.api.FileRetrieveRequest;
import com.ralvetix.archiving.retrieve.client.FileRetrieveResponse;
import com.ralvetix.archiving.retrieve.client.FileRetrievingClient;
import com.ralvetix.archiving.retrieve.client.FileRetrievingClientConfigBuilder;
import com.ralvetix.archiving.retrieve.client.FileRetrievingClients;
import com.ralvetix.stubs.servers.StubServers;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

@SuppressWarnings("deprecation")
public class LegacyClientsTest {
    private static HttpServer server;
    private static FileArchivingClient archiving;
    private static FileRetrievingClient retrieving;

    @BeforeClass
    public static void start() throws IOException {
        // Port 0 lets the stub take any free port, and the URI is then built from the port it
        // actually bound.
        server = StubServers.start(0);
        ConnectionConfig connectionConfig = ConnectionConfig.builder().uri("http://127.0.0.1:" + server.getAddress().getPort() + "/sas")
                .connectTimeout(5000).socketTimeout(5000).connectionRequestTimeout(5000).maxConnections(2).build();
        archiving = FileArchivingClients.create(FileArchivingClientConfigBuilder.create().withConnectionConfig(connectionConfig).build());
        retrieving = FileRetrievingClients.create(FileRetrievingClientConfigBuilder.create().withConnectionConfig(connectionConfig).build());
    }

    @AfterClass
    public static void stop() {
        // A delay of 0 stops the server at once.
        server.stop(0);
    }

    private static InputStream stream(byte[] bytes) {
        return new ByteArrayInputStream(bytes);
    }

    /**
     * Closes the stream once it is read and decodes it as UTF-8.
     */
    private static String text(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return IOUtils.toString(stream, UTF_8);
        }
    }

    @Test
    public void archivesAndRetrievesPlainAndGzip() throws IOException {
        // The name mixes a non-ASCII letter, a space and a plus sign, and all of them must come
        // back unchanged in the retrieved file name.
        archiving.archive(new FileInfo.Builder().fileName("legacy ä+1.txt").version("1").operator(new Operator("op1", OperatorIdType.PMN))
                .productCode("PL").sasCustomMetaData(new SasCustomMetaDataBuilder().withNameAndValues("owner", "acme").build()).build(),
                stream("plain text".getBytes(UTF_8)));
        ByteArrayOutputStream gzip = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gzip)) {
            out.write("zipped text".getBytes(UTF_8));
        }
        // The extra CompressionType.GZIP declares the body as gzip data, which matches the bytes
        // written by GZIPOutputStream above.
        archiving.archive(new FileInfo("zipped.txt", "2", "PL", CompressionType.GZIP), stream(gzip.toByteArray()));

        FileRetrieveResponse plain = retrieving.retrieve(new FileRetrieveRequest(new FileIdentifier("legacy ä+1.txt", "1")));
        assertEquals("legacy ä+1.txt", plain.getFileName());
        assertEquals("plain text", text(plain.getFileContent()));
        // Asking for GZIP returns the plain-archived content compressed, so it is unwrapped with
        // GZIPInputStream before comparing.
        assertEquals("plain text", text(new GZIPInputStream(retrieving.retrieve(new FileRetrieveRequest(new FileIdentifier("legacy ä+1.txt", "1"),
                com.ralvetix.archiving.retrieve.api.CompressionType.GZIP)).getFileContent())));
        // Asking for NONE returns the gzip-archived content already decompressed.
        assertEquals("zipped text", text(retrieving.retrieve(new FileRetrieveRequest(new FileIdentifier("zipped.txt", "2"),
                com.ralvetix.archiving.retrieve.api.CompressionType.NONE)).getFileContent()));
    }

    @Test
    public void mapsErrorsToTheArchiveAndRetrieveExceptions() {
        archiving.archive(new FileInfo("once.txt", "1", "PL"), stream(new byte[] {1}));

        // The server refuses a second archive of the same name and version with HTTP 409.
        ServerValidationException conflict = assertThrows(ServerValidationException.class,
                () -> archiving.archive(new FileInfo("once.txt", "1", "PL"), stream(new byte[] {2})));
        assertEquals(Integer.valueOf(409), conflict.getHttpCode());
        // Client-side validation catches the empty file name, and its message has the form "field
        // : message".
        assertEquals("fileName : may not be empty", assertThrows(ClientValidationException.class,
                () -> archiving.archive(new FileInfo("", "1", "PL"), stream(new byte[0]))).getMessage());

        com.ralvetix.archiving.retrieve.client.ServerValidationException notFound = assertThrows(
                com.ralvetix.archiving.retrieve.client.ServerValidationException.class,
                () -> retrieving.retrieve(new FileRetrieveRequest(new FileIdentifier("nope", "1"))));
        // The message joins the bracketed server name, the HTTP reason with its code, and the
        // server's text naming the name/version pair.
        assertEquals("[sas-stand-in] - Not Found (404) - File nope/1 not found", notFound.getMessage());
        // The retrieve client has its own validation exception, which reports the empty version.
        assertEquals("version : may not be empty", assertThrows(com.ralvetix.archiving.retrieve.client.ClientValidationException.class,
                () -> retrieving.retrieve(new FileRetrieveRequest(new FileIdentifier("f", "")))).getMessage());
    }
}
