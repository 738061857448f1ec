/*
 * Factory for ready-made processors; persist checks the target directory immediately and throws
 * PersisterException if it is unusable.
 */
package com.ralvetix.archiving.client.facade;

import java.io.File;

public final class RetrieveFileContentResponseProcessors {

    private RetrieveFileContentResponseProcessors() {
    }

    public static RetrieveFileContentResponseProcessor<File> persist(File targetDirectory) {
        return new RetrievedFileContentPersister(targetDirectory);
    }
}
