/*
 * Integration tests of the SasApi client built by SasClients, run against an in-process HTTP stub
 * that is started once for the whole class on a free port. All tests share that one server and its
 * stored files. Each test therefore uses its own product code and file names that appear in no
 * other test, so list results and name/version conflicts do not depend on test order. The static
 * helpers build requests and turn responses into text. Two tests make their own clients: one for a
 * port with no listener and one for a stub that requires Basic credentials.
 */
package com.ralvetix.archiving.client;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ralvetix.archiving.api.ArchiveFileRequest;
import com.ralvetix.archiving.api.ArchiveFileRequestValidator;
import com.ralvetix.archiving.api.CompressionType;
import com.ralvetix.archiving.api.DeleteFileIdentifiedByNameVersionRequest;
import com.ralvetix.archiving.api.DeleteFileIdentifiedByObjectIdRequest;
import com.ralvetix.archiving.api.FileContent;
import com.ralvetix.archiving.api.FileInfo;
import com.ralvetix.archiving.api.GetMetaDataForFileIdentifiedByNameVersionRequest;
import com.ralvetix.archiving.api.GetMetaDataForFileIdentifiedByObjectIdRequest;
import com.ralvetix.archiving.api.GetMetaDataForFileResponse;
import com.ralvetix.archiving.api.KeyProvider;
import com.ralvetix.archiving.api.ListFilesByDatesRequest;
import com.ralvetix.archiving.api.ListFilesBySasCustomMetaDataRequest;
import com.ralvetix.archiving.api.ListFilesResponse;
import com.ralvetix.archiving.api.NameVersionFileIdentifier;
import com.ralvetix.archiving.api.ObjectIdFileIdentifier;
import com.ralvetix.archiving.api.Organization;
import com.ralvetix.archiving.api.OrganizationIdType;
import com.ralvetix.archiving.api.RequestValidationException;
import com.ralvetix.archiving.api.RetrieveFileContentIdentifiedByNameVersionRequest;
import com.ralvetix.archiving.api.RetrieveFileContentIdentifiedByObjectIdRequest;
import com.ralvetix.archiving.api.RetrieveFileContentResponse;
import com.ralvetix.archiving.api.SasApi;
import com.ralvetix.archiving.api.SasCustomMetaData;
import com.ralvetix.archiving.api.SasFileMetaData;
import com.ralvetix.archiving.api.SetSasMetaDataForFileIdentifiedByNameVersionRequest;
import com.ralvetix.archiving.api.SetSasMetaDataForFileIdentifiedByObjectIdRequest;
import com.ralvetix.archiving.api.SetSasMetaDataForFileRequest;
import com.ralvetix.archiving.api.UserNamePasswordCredentials;
import com.ralvetix.archiving.client.config.ClientConfig;
import com.ralvetix.archiving.client.config.ConfigException;
import com.ralvetix.archiving.client.config.ConnectionConfig;
import com.ralvetix.stubs.servers.StubServers;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SasClientTest {
    /**
     * Supplies 16 bytes; one provider both encrypts on archive and decrypts on retrieve.
     */
    static final KeyProvider KEY = () -> "0123456789abcdef".getBytes(UTF_8);

    private static HttpServer server;
    private static SasApi api;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StubServers.start(0);
        api = client(server);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * Builds a client for any started stub by the port it actually bound, which lets the secured
     * server in the credentials test get its own client.
     */
    static SasApi client(HttpServer server) {
        return client("http://127.0.0.1:" + server.getAddress().getPort() + "/sas");
    }

    /**
     * Each client gets short timeouts and a pool of at most 4 connections.
     */
    private static SasApi client(String uri) {
        return SasClients.create(ClientConfig.builder().connectionConfig(ConnectionConfig.builder().uri(uri)
                .connectTimeoutInSec(5).socketTimeout(5000).connectionRequestTimeout(5000).maxConnections(4).build())
                .build());
    }

    /**
     * Every file archived through this helper has version "1", which is why byName and the
     * metadata requests also use version "1".
     */
    static FileInfo.Builder info(String fileName, String productCode) {
        return FileInfo.builder().fileName(fileName).version("1").productCode(productCode);
    }

    static FileContent plain(String text) {
        return FileContent.fromUncompressedSource(new ByteArrayInputStream(text.getBytes(UTF_8)));
    }

    static ArchiveFileRequest archive(FileInfo.Builder info, FileContent content) {
        return ArchiveFileRequest.builder().fileInfo(info.build()).fileContent(content).build();
    }

    /**
     * Keeps the offset written in the text, so "2020-02-01T00:00:00+01:00" becomes a calendar at
     * 2020-01-31T23:00Z in a +01:00 zone.
     */
    private static Calendar date(String iso) {
        return GregorianCalendar.from(ZonedDateTime.parse(iso));
    }

    /**
     * Returns the builder, so a test can still add compression, a decryption key or credentials
     * before calling build.
     */
    private static RetrieveFileContentIdentifiedByNameVersionRequest.Builder byName(String fileName) {
        return RetrieveFileContentIdentifiedByNameVersionRequest.builder()
                .fileIdentifier(new NameVersionFileIdentifier(fileName, "1"));
    }

    private static RetrieveFileContentIdentifiedByObjectIdRequest.Builder byObjectId(String objectId) {
        return RetrieveFileContentIdentifiedByObjectIdRequest.builder().fileIdentifier(new ObjectIdFileIdentifier(objectId));
    }

    private static String text(RetrieveFileContentResponse response) throws IOException {
        return text(response.getFileContent().getInputStream());
    }

    /**
     * Closes the stream after reading, even when reading fails, and decodes it as UTF-8.
     */
    private static String text(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return IOUtils.toString(stream, UTF_8);
        }
    }

    /**
     * Keeps the order of the response, so that assertions can compare against a list.
     */
    private static List<String> names(ListFilesResponse response) {
        List<String> names = new ArrayList<>();
        for (ListFilesResponse.File file : response.getFiles()) {
            names.add(file.getNameVersionFileIdentifier().getFileName());
        }
        return names;
    }

    @Test
    public void createsClientFromConfigAndRejectsBadConfig() {
        // Listing an empty range shows that the client reaches the server before any file exists
        // under P1.
        assertTrue(api.listFiles(ListFilesByDatesRequest.builder().productCode("P1").version("1")
                .startDateAndEndDate(date("2020-01-01T00:00:00Z"), date("2020-02-01T00:00:00Z")).build()).getFiles().isEmpty());

        // Config builders report a bad setting through ConfigException as "field : message"; here
        // the setting is an empty URI.
        assertEquals("uri : may not be empty", assertThrows(ConfigException.class, () -> ConnectionConfig.builder().uri("")
                .connectTimeout(1).socketTimeout(1).connectionRequestTimeout(1).maxConnections(1).build()).getMessage());
        // Leaving out only maxConnections, with everything else set, gives the null message.
        assertEquals("maxConnections : may not be null", assertThrows(ConfigException.class, () -> ConnectionConfig.builder()
                .uri("http://x").connectTimeout(1).socketTimeout(1).connectionRequestTimeout(1).build()).getMessage());
        assertEquals("connectionConfig : may not be null",
                assertThrows(ConfigException.class, () -> ClientConfig.builder().build()).getMessage());
    }

    @Test
    public void archivesFileAndArchivesFileReturningObjectId() throws IOException {
        // Both calls store content, but only the second returns the assigned object id. That id
        // then retrieves the second file, while the first file is found by name.
        api.archiveFile(archive(info("a.txt", "P2"), plain("first")));
        String objectId = api.archiveFileAndReturnObjectId(archive(info("b.txt", "P2"), plain("second")))
                .getFileIdentifier().getObjectId();

        assertNotNull(objectId);
        assertEquals("second", text(api.retrieveFileContent(byObjectId(objectId).build())));
        assertEquals("first", text(api.retrieveFileContent(byName("a.txt").build())));
    }

    @Test
    public void retrievesPlainGzipConvertedAndEncryptedContent() throws IOException {
        // The name holds a non-ASCII letter, a space and a semicolon, and it must come back
        // unchanged as the response's file name.
        String fileName = "bericht ä;1.txt";
        api.archiveFile(archive(info(fileName, "P3"), plain("hello")));
        // This content is gzipped before archiving, so the plain retrieval below has to decompress
        // it.
        String gzipId = api.archiveFileAndReturnObjectId(archive(info("z.txt", "P3"), plain("zipped").compress()))
                .getFileIdentifier().getObjectId();
        // Compressed and then encrypted with KEY; decrypting it later needs the same provider.
        api.archiveFile(archive(info("secret.txt", "P3"), plain("secret").compress().encrypt(KEY)));

        // Requesting GZIP gives content marked GZIP, whose bytes GZIPInputStream turns back into
        // "hello".
        RetrieveFileContentResponse gzipped = api.retrieveFileContent(byName(fileName).compressionType(CompressionType.GZIP).build());
        assertEquals(fileName, gzipped.getFileName());
        assertEquals(CompressionType.GZIP, gzipped.getFileContent().getCompressionType());
        assertEquals("hello", text(new GZIPInputStream(gzipped.getFileContent().getInputStream())));
        // Preferring client-side compression must give the same gzip result.
        RetrieveFileContentResponse clientSide = api.retrieveFileContent(byName(fileName)
                .compressionType(CompressionType.GZIP).preferClientSideCompression().build());
        assertEquals("hello", text(new GZIPInputStream(clientSide.getFileContent().getInputStream())));

        // With no compression type requested, the gzip-archived file comes back as plain text, and
        // the response still carries its file name.
        RetrieveFileContentResponse unzipped = api.retrieveFileContent(byObjectId(gzipId).build());
        assertEquals("z.txt", unzipped.getFileName());
        assertEquals("zipped", text(unzipped));
        assertEquals("zipped", text(api.retrieveFileContent(byObjectId(gzipId).preferClientSideCompression().build())));

        assertEquals("secret", text(api.retrieveFileContent(byName("secret.txt").decryptionKeyProvider(KEY).build())));
        // Without a key, encrypted content is refused with a RequestValidationException instead of
        // being returned.
        assertEquals("Requested file content is encrypted. Please provide the decryption key.",
                assertThrows(RequestValidationException.class, () -> api.retrieveFileContent(byName("secret.txt").build())).getMessage());
    }

    @Test
    public void listsFilesWhoseDatesFallInTheRange() {
        // In UTC, jan runs from 2020-01-01T00:00 to 2020-01-31T00:00, and feb starts at
        // 2020-01-31T23:00 because of its +01:00 offset and ends at 2020-02-28T00:00; none has no
        // dates.
        api.archiveFile(archive(info("jan", "P4").startDate(date("2020-01-01T00:00:00Z")).endDate(date("2020-01-31T00:00:00Z")), plain("1")));
        api.archiveFile(archive(info("feb", "P4").startDate(date("2020-02-01T00:00:00+01:00")).endDate(date("2020-02-28T00:00:00Z")), plain("2")));
        api.archiveFile(archive(info("none", "P4"), plain("3")));

        // The queried range is 2020-01-31T22:30Z to 2020-02-29T23:00Z. jan ended before the range
        // starts and feb lies wholly inside it, and none is not listed either, so only feb is
        // returned.
        ListFilesResponse response = api.listFiles(ListFilesByDatesRequest.builder().productCode("P4").version("1")
                .startDateAndEndDate(date("2020-01-31T22:30:00Z"), date("2020-03-01T00:00:00+01:00")).build());

        assertEquals(Collections.singletonList("feb"), names(response));
        // Listed files also carry an object id identifier.
        assertNotNull(response.getFiles().get(0).getObjectIdFileIdentifier().getObjectId());
    }

    @Test
    public void listsFilesByCustomMetaDataAndRejectsEmptyMetaData() {
        // x has region values eu and us, while y has region eu only.
        api.archiveFile(archive(info("x", "P5").sasCustomMetaData(SasCustomMetaData.builder()
                .withNameAndValues("owner", "acme").withNameAndValues("region", "eu", "us").build()), plain("x")));
        api.archiveFile(archive(info("y", "P5").sasCustomMetaData(SasCustomMetaData.builder()
                .withNameAndValues("region", "eu").build()), plain("y")));
        // The same builder is reused, with a new metadata filter set for each query below.
        ListFilesBySasCustomMetaDataRequest.Builder request = ListFilesBySasCustomMetaDataRequest.builder().productCode("P5").version("1");

        // The two region calls merge into the set {eu, us}; only x holds both values, so y, with
        // eu alone, does not match.
        assertEquals(Collections.singletonList("x"), names(api.listFiles(request.sasCustomMetaData(SasCustomMetaData.builder()
                .withNameAndValues("region", "us").withNameAndValues("region", "eu").build()).build())));
        // Asking for eu alone matches both files.
        assertEquals(2, api.listFiles(request.sasCustomMetaData(SasCustomMetaData.builder().withNameAndValues("region", "eu")
                .build()).build()).getFiles().size());
        // An empty filter fails validation.
        assertEquals("sasCustomMetaData : may not be empty", assertThrows(RequestValidationException.class,
                () -> api.listFiles(request.sasCustomMetaData(SasCustomMetaData.builder().build()).build())).getMessage());
    }

    @Test
    public void readsMetaDataByNameVersionAndByObjectId() {
        Organization organization = new Organization("4711", OrganizationIdType.PMN);
        // Archives with an organization, a date range in +01:00, a policy code and one custom
        // attribute, and keeps the object id for the checks below.
        String objectId = api.archiveFileAndReturnObjectId(archive(info("meta.txt", "P6").organization(organization)
                .startDate(date("2020-01-01T00:00:00+01:00")).endDate(date("2020-01-02T00:00:00+01:00")).policyCode("POL")
                .sasCustomMetaData(SasCustomMetaData.builder().withNameAndValues("owner", "acme").build()), plain("12345")))
                .getFileIdentifier().getObjectId();

        GetMetaDataForFileResponse response = api.getMetaDataForFile(GetMetaDataForFileIdentifiedByNameVersionRequest.builder()
                .fileIdentifier(new NameVersionFileIdentifier("meta.txt", "1")).build());
        SasFileMetaData fileMetaData = response.getSasMetaData().getSasFileMetaData();
        assertEquals(objectId, fileMetaData.getObjectId());
        assertEquals("P6", fileMetaData.getProductCode());
        assertEquals(organization, fileMetaData.getOrganization());
        // The start date was given as 2020-01-01T00:00+01:00, which is 2019-12-31T23:00Z;
        // comparing milliseconds checks the instant whatever zone the calendar comes back in.
        assertEquals(date("2019-12-31T23:00:00Z").getTimeInMillis(), fileMetaData.getStartDate().getTimeInMillis());
        assertEquals(Collections.singleton("acme"), response.getSasMetaData().getSasCustomMetaData().asMap().get("owner"));
        // Storage metadata holds values as text: the size "5" is the byte length of "12345", and
        // the policy code is among the user metadata.
        assertEquals("5", response.getStorageMetaData().getStorageSystemMetaData().get("size"));
        assertEquals("POL", response.getStorageMetaData().getStorageUserMetaData().get("policyCode"));

        // Looking up by object id reaches the same file, whose name is also kept in the storage
        // user metadata.
        assertEquals("meta.txt", api.getMetaDataForFile(GetMetaDataForFileIdentifiedByObjectIdRequest.builder()
                .fileIdentifier(new ObjectIdFileIdentifier(objectId)).build()).getStorageMetaData().getStorageUserMetaData().get("fileName"));
    }

    @Test
    public void setsSasMetaDataThenReadsItBack() {
        String objectId = api.archiveFileAndReturnObjectId(archive(info("set.txt", "P7")
                .sasCustomMetaData(SasCustomMetaData.builder().withNameAndValues("owner", "acme").build()), plain("s")))
                .getFileIdentifier().getObjectId();
        NameVersionFileIdentifier nameVersion = new NameVersionFileIdentifier("set.txt", "1");

        // Sets new dates and replaces the owner values through the object id, then reads them back
        // by name and version.
        api.setSasMetaDataForFile(SetSasMetaDataForFileIdentifiedByObjectIdRequest.builder().fileIdentifier(new ObjectIdFileIdentifier(objectId))
                .sasFileMetaData(SetSasMetaDataForFileRequest.SasFileMetaData.builder().startDate(date("2021-05-01T00:00:00Z"))
                        .endDate(date("2021-05-02T12:00:00+02:00")).build())
                .sasCustomMetaData(SasCustomMetaData.builder().withNameAndValues("owner", "other", "third").build()).build());
        GetMetaDataForFileResponse response = api.getMetaDataForFile(GetMetaDataForFileIdentifiedByNameVersionRequest.builder()
                .fileIdentifier(nameVersion).build());
        // 2021-05-02T12:00+02:00 is the same instant as 2021-05-02T10:00Z.
        assertEquals(date("2021-05-02T10:00:00Z").getTimeInMillis(),
                response.getSasMetaData().getSasFileMetaData().getEndDate().getTimeInMillis());
        // Two owner values remain, so the new set replaced acme rather than being added to it,
        // which would have given three.
        assertEquals(2, response.getSasMetaData().getSasCustomMetaData().asMap().get("owner").size());

        // Sending empty file metadata and empty custom metadata clears both: afterwards there is
        // no start date and no custom attribute. Unlike the list filter, empty custom metadata is
        // accepted here.
        api.setSasMetaDataForFile(SetSasMetaDataForFileIdentifiedByNameVersionRequest.builder().fileIdentifier(nameVersion)
                .sasFileMetaData(SetSasMetaDataForFileRequest.SasFileMetaData.builder().build())
                .sasCustomMetaData(SasCustomMetaData.builder().build()).build());
        response = api.getMetaDataForFile(GetMetaDataForFileIdentifiedByNameVersionRequest.builder().fileIdentifier(nameVersion).build());
        assertEquals(null, response.getSasMetaData().getSasFileMetaData().getStartDate());
        assertTrue(response.getSasMetaData().getSasCustomMetaData().isEmpty());
    }

    @Test
    public void deletesFileThenRetrieveGivesNotFound() {
        api.archiveFile(archive(info("gone.txt", "P8"), plain("g")));
        String objectId = api.archiveFileAndReturnObjectId(archive(info("gone2.txt", "P8"), plain("g"))).getFileIdentifier().getObjectId();

        // One file is deleted by name and version and the other by object id, which covers both
        // request types.
        api.deleteFile(DeleteFileIdentifiedByNameVersionRequest.builder().fileIdentifier(new NameVersionFileIdentifier("gone.txt", "1")).build());
        api.deleteFile(DeleteFileIdentifiedByObjectIdRequest.builder().fileIdentifier(new ObjectIdFileIdentifier(objectId)).build());

        ServerValidationException notFound = assertThrows(ServerValidationException.class,
                () -> api.retrieveFileContent(byName("gone.txt").build()));
        // Besides the HTTP code, the exception exposes the server name, a request id and a time.
        assertEquals(Integer.valueOf(404), notFound.getHttpCode());
        assertEquals("sas-stand-in", notFound.getServerName());
        assertNotNull(notFound.getRequestId());
        assertNotNull(notFound.getDateTime());
        // The message carries the server name, reason and code, followed by text naming the file;
        // the assertion prints the full message if the prefix differs.
        assertTrue(notFound.getMessage(), notFound.getMessage().startsWith("[sas-stand-in] - Not Found (404) - File fileName=gone.txt;"));
        // The deletion by object id also shows up as a 404 on a metadata lookup.
        assertEquals(Integer.valueOf(404), assertThrows(ServerValidationException.class, () -> api.getMetaDataForFile(
                GetMetaDataForFileIdentifiedByObjectIdRequest.builder().fileIdentifier(new ObjectIdFileIdentifier(objectId)).build())).getHttpCode());
    }

    @Test
    public void validatesRequestsBeforeSendingThem() throws IOException {
        SasApi offline;
        // The socket binds a free port and is closed on leaving the block, which leaves a port
        // with no listener for the offline client.
        try (ServerSocket closed = new ServerSocket(0)) {
            offline = client("http://127.0.0.1:" + closed.getLocalPort() + "/sas");
        }
        // A valid request fails with CommunicationException, so each validation message below
        // shows that its request was refused before any connection attempt.
        assertThrows(CommunicationException.class, () -> offline.archiveFile(archive(info("ok", "P10"), plain("."))));

        assertEquals("productCode : may not be empty", assertThrows(RequestValidationException.class,
                () -> offline.archiveFile(archive(info("f", ""), plain(".")))).getMessage());
        // Builds 769 'n' characters, one more than the 768-character limit.
        assertEquals("fileName : may not be longer than 768 characters", assertThrows(RequestValidationException.class,
                () -> offline.archiveFile(archive(info(new String(new char[769]).replace('\0', 'n'), "P"), plain(".")))).getMessage());
        // Calls the validator directly with null content; validateFileInfo reports the
        // organization's null id type, not the null content.
        assertEquals("organization.organizationIdType : may not be null", assertThrows(RequestValidationException.class,
                () -> new ArchiveFileRequestValidator(archive(info("f", "P").organization(new Organization("1", null)), null)).validateFileInfo()).getMessage());
        assertEquals("fileContent : may not be null", assertThrows(RequestValidationException.class,
                () -> offline.archiveFileAndReturnObjectId(archive(info("f", "P"), null))).getMessage());
        // An end date one month before the start date is refused.
        assertEquals("endDate : may not be before startDate", assertThrows(RequestValidationException.class,
                () -> offline.archiveFile(archive(info("f", "P").startDate(date("2020-02-01T00:00:00Z"))
                        .endDate(date("2020-01-01T00:00:00Z")), plain(".")))).getMessage());
        // 51 'k' characters is one more than the 50-character limit for an attribute name,
        // reported under "sasCustomMetaData.key".
        assertEquals("sasCustomMetaData.key : may not be longer than 50 characters", assertThrows(RequestValidationException.class,
                () -> offline.archiveFile(archive(info("f", "P").sasCustomMetaData(SasCustomMetaData.builder()
                        .withNameAndValues(new String(new char[51]).replace('\0', 'k'), "v").build()), plain(".")))).getMessage());
        // An empty string among an attribute's values is reported under the path
        // "sasCustomMetaData.value.item".
        assertEquals("sasCustomMetaData.value.item : may not be empty", assertThrows(RequestValidationException.class,
                () -> offline.setSasMetaDataForFile(SetSasMetaDataForFileIdentifiedByObjectIdRequest.builder()
                        .fileIdentifier(new ObjectIdFileIdentifier("1")).sasFileMetaData(SetSasMetaDataForFileRequest.SasFileMetaData.builder().build())
                        .sasCustomMetaData(SasCustomMetaData.builder().withNameAndValues("k", "").build()).build())).getMessage());
        assertEquals("fileIdentifier.objectId : may not be empty", assertThrows(RequestValidationException.class,
                () -> offline.retrieveFileContent(byObjectId("").build())).getMessage());
        assertEquals("fileIdentifier.version : may not be null", assertThrows(RequestValidationException.class,
                () -> offline.deleteFile(DeleteFileIdentifiedByNameVersionRequest.builder().fileIdentifier(new NameVersionFileIdentifier("f", null)).build())).getMessage());
        // A date range with a null end is rejected even though the start is set.
        assertEquals("endDate : may not be null", assertThrows(RequestValidationException.class,
                () -> offline.listFiles(ListFilesByDatesRequest.builder().productCode("P").version("1").startDateAndEndDate(date("2020-01-01T00:00:00Z"), null).build())).getMessage());
    }

    @Test
    public void reportsServerErrors() {
        api.archiveFile(archive(info("twice.txt", "P12"), plain("1")));

        // The second archive of twice.txt version 1 conflicts with HTTP 409; getServerMessage
        // holds only the server's own text, without the bracketed prefix that getMessage adds.
        ServerValidationException conflict = assertThrows(ServerValidationException.class,
                () -> api.archiveFile(archive(info("twice.txt", "P12"), plain("2"))));
        assertEquals(Integer.valueOf(409), conflict.getHttpCode());
        assertEquals("File twice.txt/1 already exists", conflict.getServerMessage());
        // An object id the server never issued gives 404.
        assertEquals(Integer.valueOf(404), assertThrows(ServerValidationException.class,
                () -> api.retrieveFileContent(byObjectId("unknown").build())).getHttpCode());
    }

    @Test
    public void sendsBasicCredentialsWhenTheRequestCarriesThem() throws IOException {
        // The properties are set only around this start and cleared right after, so no later
        // StubServers.start call sees them.
        System.setProperty("stubs.sas.user", "ann");
        System.setProperty("stubs.sas.password", "s3cret ä");
        HttpServer secured = StubServers.start(0);
        System.clearProperty("stubs.sas.user");
        System.clearProperty("stubs.sas.password");
        try {
            SasApi securedApi = client(secured);
            // The credentials travel with the request itself. The password includes a space and a
            // non-ASCII letter, which tests how the Basic header is encoded.
            ArchiveFileRequest request = ArchiveFileRequest.builder().fileInfo(info("c.txt", "P13").build())
                    .fileContent(plain("c")).credentials(new UserNamePasswordCredentials("ann", "s3cret ä")).build();
            assertFalse(securedApi.archiveFileAndReturnObjectId(request).getFileIdentifier().getObjectId().isEmpty());

            // Without credentials the secured stub answers 401.
            assertEquals(Integer.valueOf(401), assertThrows(ServerValidationException.class,
                    () -> securedApi.retrieveFileContent(byName("c.txt").build())).getHttpCode());
            // A wrong password also gives 401, while the right one returns the archived content.
            assertEquals(Integer.valueOf(401), assertThrows(ServerValidationException.class, () -> securedApi.retrieveFileContent(
                    byName("c.txt").credentials(new UserNamePasswordCredentials("ann", "wrong")).build())).getHttpCode());
            assertEquals("c", text(securedApi.retrieveFileContent(byName("c.txt")
                    .credentials(new UserNamePasswordCredentials("ann", "s3cret ä")).build())));
        } finally {
            // The finally block stops the secured server even when an assertion fails.
            secured.stop(0);
        }
    }
}
