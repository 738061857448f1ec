/*
 * Static factory that hides the package-private default implementation; each create call builds a
 * new client with its own HTTP client and connection pool.
 */
package com.ralvetix.archiving.archive.client;

/**
 * Factory class of {@link FileArchivingClient}.
 */
@Deprecated
public final class FileArchivingClients {
    private FileArchivingClients() {
    }

    public static FileArchivingClient create(FileArchivingClientConfig fileArchivingClientConfig) {
        return new DefaultFileArchivingClient(fileArchivingClientConfig);
    }
}
