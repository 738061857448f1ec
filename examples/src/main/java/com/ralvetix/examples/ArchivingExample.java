/*
 * Command-line walk-through of the SAS archive client. It archives two files under a version made
 * from the current time, lists them by date range and by custom metadata, and reads and changes
 * the metadata of one. It then downloads both directly and through a two-thread
 * FileContentRetriever, deletes one and shows that downloading it fails. Finally it archives and
 * retrieves one more file with the deprecated archive and retrieve clients. Results go to standard
 * output, and the one argument, if given, replaces the default base URL.
 */
package com.ralvetix.examples;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.ralvetix.archiving.api.ArchiveFileRequest;
import com.ralvetix.archiving.api.CompressionType;
import com.ralvetix.archiving.api.DeleteFileIdentifiedByObjectIdRequest;
import com.ralvetix.archiving.api.FileContent;
import com.ralvetix.archiving.api.FileInfo;
import com.ralvetix.archiving.api.GetMetaDataForFileIdentifiedByObjectIdRequest;
import com.ralvetix.archiving.api.ListFilesByDatesRequest;
import com.ralvetix.archiving.api.ListFilesBySasCustomMetaDataRequest;
import com.ralvetix.archiving.api.NameVersionFileIdentifier;
import com.ralvetix.archiving.api.ObjectIdFileIdentifier;
import com.ralvetix.archiving.api.RetrieveFileContentIdentifiedByNameVersionRequest;
import com.ralvetix.archiving.api.RetrieveFileContentIdentifiedByObjectIdRequest;
import com.ralvetix.archiving.api.RetrieveFileContentResponse;
import com.ralvetix.archiving.api.SasApi;
import com.ralvetix.archiving.api.SasCustomMetaData;
import com.ralvetix.archiving.api.SetSasMetaDataForFileIdentifiedByObjectIdRequest;
import com.ralvetix.archiving.api.SetSasMetaDataForFileRequest;
import com.ralvetix.archiving.archive.client.FileArchivingClientConfigBuilder;
import com.ralvetix.archiving.archive.client.FileArchivingClients;
import com.ralvetix.archiving.client.SasClients;
import com.ralvetix.archiving.client.ServerValidationException;
import com.ralvetix.archiving.client.config.ClientConfig;
import com.ralvetix.archiving.client.config.ConnectionConfig;
import com.ralvetix.archiving.client.facade.FileContentRetriever;
import com.ralvetix.archiving.client.facade.FileContentRetrieverConfig;
import com.ralvetix.archiving.client.facade.RetrieveFileContentResponseProcessors;
import com.ralvetix.archiving.retrieve.api.FileIdentifier;
import com.ralvetix.archiving.retrieve.api.FileRetrieveRequest;
import com.ralvetix.archiving.retrieve.client.FileRetrievingClientConfigBuilder;
import com.ralvetix.archiving.retrieve.client.FileRetrievingClients;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;

/**
 * Archives, lists, describes, downloads and deletes files through the SAS archive client, and uses
 * the deprecated archive/retrieve clients once. Argument: the stand-in base URL, e.g. http://127.0.0.1:8089
 */
public final class ArchivingExample {

    private ArchivingExample() {
    }

    public static void main(String[] args) throws Exception {
        String base = args.length > 0 ? args[0] : "http://127.0.0.1:8089";
        // The SAS client and the deprecated clients share this configuration under the /sas path
        // of the base URL: 5-second connect and pool timeouts, a 30-second socket timeout and at
        // most four connections.
        ConnectionConfig connectionConfig = ConnectionConfig.builder().uri(base + "/sas").connectTimeoutInSec(5)
                .socketTimeoutInSec(30).connectionRequestTimeoutInSec(5).maxConnections(4).build();
        SasApi sas = SasClients.create(ClientConfig.builder().connectionConfig(connectionConfig).build());
        // a new version per run, so the example can run again against the same stand-in
        String version = String.valueOf(System.currentTimeMillis());
        // The +01:00 offset stays as the calendar's zone, so the report's range starts at midnight
        // in that offset, not in UTC.
        Calendar start = date("2024-01-01T00:00:00+01:00");
        Calendar end = date("2024-01-31T00:00:00+01:00");

        // compress() is applied to the report's content before upload; the later by-name download
        // asks for CompressionType.NONE so the result can be printed as text.
        sas.archiveFile(ArchiveFileRequest.builder()
                .fileInfo(FileInfo.builder().fileName("report.txt").version(version).productCode("EXAMPLE")
                        .startDate(start).endDate(end).build())
                .fileContent(content("January report, stored gzip").compress()).build());
        // Only this call returns an identifier; its object id drives the metadata, object-id
        // download and delete steps below.
        String objectId = sas.archiveFileAndReturnObjectId(ArchiveFileRequest.builder()
                .fileInfo(FileInfo.builder().fileName("notes.txt").version(version).productCode("EXAMPLE")
                        .sasCustomMetaData(SasCustomMetaData.builder().withNameAndValues("owner", "acme").build()).build())
                .fileContent(content("Notes with custom metadata")).build()).getFileIdentifier().getObjectId();
        System.out.println("archived report.txt (gzip) and notes.txt (object id " + objectId + "), version " + version);

        // The listing range is wider than the report's January range. notes.txt carries no dates,
        // only the owner=acme custom metadata that the second listing filters on.
        System.out.println("listed by dates: " + sas.listFiles(ListFilesByDatesRequest.builder().productCode("EXAMPLE")
                .version(version).startDateAndEndDate(date("2023-12-01T00:00:00Z"), date("2024-02-01T00:00:00Z")).build()).getFiles().size()
                + " file(s)");
        System.out.println("listed by owner=acme: " + sas.listFiles(ListFilesBySasCustomMetaDataRequest.builder().productCode("EXAMPLE")
                .version(version).sasCustomMetaData(SasCustomMetaData.builder().withNameAndValues("owner", "acme").build()).build())
                .getFiles().size() + " file(s)");

        // The same request object is reused for both metadata reads, before and after the change.
        GetMetaDataForFileIdentifiedByObjectIdRequest metaDataRequest = GetMetaDataForFileIdentifiedByObjectIdRequest.builder()
                .fileIdentifier(new ObjectIdFileIdentifier(objectId)).build();
        System.out.println("metadata: " + sas.getMetaDataForFile(metaDataRequest).getSasMetaData());
        // Gives the notes file the report's start and end dates and sends owner with acme and
        // example; printing the metadata again shows the change.
        sas.setSasMetaDataForFile(SetSasMetaDataForFileIdentifiedByObjectIdRequest.builder().fileIdentifier(new ObjectIdFileIdentifier(objectId))
                .sasFileMetaData(SetSasMetaDataForFileRequest.SasFileMetaData.builder().startDate(start).endDate(end).build())
                .sasCustomMetaData(SasCustomMetaData.builder().withNameAndValues("owner", "acme", "example").build()).build());
        System.out.println("metadata changed: " + sas.getMetaDataForFile(metaDataRequest).getSasMetaData());

        RetrieveFileContentIdentifiedByNameVersionRequest reportRequest = RetrieveFileContentIdentifiedByNameVersionRequest.builder()
                .fileIdentifier(new NameVersionFileIdentifier("report.txt", version)).compressionType(CompressionType.NONE).build();
        RetrieveFileContentIdentifiedByObjectIdRequest notesRequest = RetrieveFileContentIdentifiedByObjectIdRequest.builder()
                .fileIdentifier(new ObjectIdFileIdentifier(objectId)).build();
        RetrieveFileContentResponse report = sas.retrieveFileContent(reportRequest);
        System.out.println("downloaded " + report.getFileName() + " by name: " + text(report.getFileContent().getInputStream()));
        RetrieveFileContentResponse notes = sas.retrieveFileContent(notesRequest);
        System.out.println("downloaded " + notes.getFileName() + " by object id: " + text(notes.getFileContent().getInputStream()));

        File folder = Files.createTempDirectory("archiving-example").toFile();
        // Two worker threads. persist(folder) writes each downloaded file into the temp folder and
        // returns the saved File. The by-object-id form takes a list and returns a list, hence
        // get(0).
        FileContentRetriever retriever = new FileContentRetriever(FileContentRetrieverConfig.builder().sasApi(sas).numberOfThreads(2).build());
        try {
            File saved = retriever.byNameVersion(reportRequest).retrieveFileContent(RetrieveFileContentResponseProcessors.persist(folder));
            File savedById = retriever.byObjectId(Arrays.asList(notesRequest)).retrieveFileContent(RetrieveFileContentResponseProcessors.persist(folder)).get(0);
            System.out.println("saved in parallel: " + saved + ", " + savedById);
        } finally {
            // Runs even when a download throws, so the retriever is always shut down.
            retriever.shutdown();
        }

        sas.deleteFile(DeleteFileIdentifiedByObjectIdRequest.builder().fileIdentifier(new ObjectIdFileIdentifier(objectId)).build());
        // A download of the deleted file is expected to fail with ServerValidationException; if it
        // succeeds, nothing is printed and the run goes on.
        try {
            sas.retrieveFileContent(notesRequest);
        } catch (ServerValidationException e) {
            System.out.println("deleted notes.txt; downloading it now gives: " + e.getMessage());
        }

        legacy(connectionConfig, version);
        System.out.println("done");
    }

    @SuppressWarnings("deprecation")
    private static void legacy(ConnectionConfig connectionConfig, String version) throws IOException {
        // The legacy FileInfo takes only name, version and product code, and reuses the same
        // version as the SAS files.
        FileArchivingClients.create(FileArchivingClientConfigBuilder.create().withConnectionConfig(connectionConfig).build())
                .archive(new com.ralvetix.archiving.archive.api.FileInfo("legacy.txt", version, "EXAMPLE"),
                        new ByteArrayInputStream("Archived by the legacy client".getBytes(UTF_8)));
        // This retrieval asks for GZIP, so the stream is unwrapped with GZIPInputStream before it
        // is read as text.
        InputStream gzip = FileRetrievingClients.create(FileRetrievingClientConfigBuilder.create().withConnectionConfig(connectionConfig).build())
                .retrieve(new FileRetrieveRequest(new FileIdentifier("legacy.txt", version),
                        com.ralvetix.archiving.retrieve.api.CompressionType.GZIP)).getFileContent();
        System.out.println("legacy clients archived and retrieved (as gzip) legacy.txt: " + text(new GZIPInputStream(gzip)));
    }

    private static FileContent content(String text) {
        return FileContent.fromUncompressedSource(new ByteArrayInputStream(text.getBytes(UTF_8)));
    }

    private static Calendar date(String iso) {
        // Parses an ISO date-time with an offset and keeps its zone in the calendar.
        return GregorianCalendar.from(ZonedDateTime.parse(iso));
    }

    private static String text(InputStream in) throws IOException {
        try (Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token, and an empty stream gives "". Closing the Scanner also closes
            // the stream passed in.
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }
}
