/*
 * Pairs the file metadata with its content stream in one value that the client hands to the
 * archive operation.
 */
package com.ralvetix.archiving.archive.client;

import com.ralvetix.archiving.archive.api.FileInfo;

import java.io.InputStream;

@Deprecated
class FileArchiveRequest {
    final FileInfo fileInfo;
    final InputStream inputStream;

    FileArchiveRequest(FileInfo fileInfo, InputStream inputStream) {
        this.fileInfo = fileInfo;
        this.inputStream = inputStream;
    }
}
