package com.ralvetix.archiving.archive.client;

/**
 * The base class of every exception thrown from within
 * {@link FileArchivingClient#archive(com.ralvetix.archiving.archive.api.FileInfo, java.io.InputStream)}.
 */
@Deprecated
public abstract class FileArchiveException extends RuntimeException {
    /**
     * Root of the public exception hierarchy; unchecked, so callers are not forced to catch it.
     */
    protected FileArchiveException() {
    }

    protected FileArchiveException(String message) {
        super(message);
    }

    protected FileArchiveException(String message, Throwable cause) {
        super(message, cause);
    }

    protected FileArchiveException(Throwable cause) {
        super(cause);
    }
}
