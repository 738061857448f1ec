/*
 * Writes a retrieved file's content into a fixed directory and returns the written File. The
 * directory is checked once at construction, and each response must carry a non-empty file name.
 * That name is URL-encoded before being joined to the directory, so separator characters in it are
 * escaped rather than read as path parts.
 */
package com.ralvetix.archiving.client.facade;

import com.ralvetix.archiving.api.RetrieveFileContentResponse;
import com.ralvetix.archiving.client.ClientInternalException;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class RetrievedFileContentPersister implements RetrieveFileContentResponseProcessor<File> {

    private static final Logger LOGGER = LoggerFactory.getLogger(RetrievedFileContentPersister.class);
    private final File targetDirectory;

    RetrievedFileContentPersister(File targetDirectory) {
        validateTargetDirectory(targetDirectory);
        this.targetDirectory = targetDirectory;
    }

    @Override
    public File process(RetrieveFileContentResponse response) {
        validateResponse(response);
        // Example: directory /data and name "a/b c.txt" give /data/a%2Fb+c.txt.
        File target = new File(FilenameUtils.normalizeNoEndSeparator(targetDirectory.getPath() + File.separator + fileSystemIndependentFileName(response)));

        LOGGER.debug("Persisting file to " + target.getPath());

        try {
            // Opens the target for writing from the start, so an existing file with the same
            // encoded name is replaced.
            FileUtils.copyInputStreamToFile(response.getFileContent().getInputStream(), target);
        } catch (IOException e) {
            throw new ClientInternalException("Cannot persist retrieved file", e);
        }

        return target;
    }

    private String fileSystemIndependentFileName(RetrieveFileContentResponse response) {
        try {
            // UTF-8 is a charset every Java platform must support, so the catch below is not
            // expected to run.
            return URLEncoder.encode(response.getFileName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new PersisterException("Cannot encode file name: " + response.getFileName(), e);
        }
    }

    private void validateTargetDirectory(File targetDirectory) {
        // isDirectory is also false for a missing path, so a nonexistent location fails here.
        if (!targetDirectory.isDirectory()) {
            throw new PersisterException("Provided location is not a directory: " + targetDirectory);
        }

        if (!targetDirectory.canWrite()) {
            throw new PersisterException("Provided location is not writable: " + targetDirectory);
        }
    }

    private void validateResponse(RetrieveFileContentResponse response) {
        // StringUtils.isEmpty is true for both a null and an empty name.
        if (StringUtils.isEmpty(response.getFileName())) {
            throw new PersisterException("Server response does not contain file name");
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public static class PersisterException extends RuntimeException {
        private PersisterException(String message) {
            super(message);
        }

        private PersisterException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
