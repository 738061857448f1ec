package com.ralvetix.archiving.api;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * When a {@link GetMetaDataForFileRequest Get Meta Data For File Request} is made, this is
 * the resulting response. The meta data from the SAS and Meta
 * Data Archiving Service server is made up of {@code SasMetaData} and {@code StorageMetaData}.
 */
public final class GetMetaDataForFileResponse {
    private final SasMetaData sasMetaData;
    private final StorageMetaData storageMetaData;

    /**
     * The no-argument constructor leaves both fields null; only reflective creation could reach
     * it.
     */
    @SuppressWarnings("UnusedDeclaration")
    private GetMetaDataForFileResponse() {
        sasMetaData = null;
        storageMetaData = null;
    }

    @ForInternalUseOnly
    public GetMetaDataForFileResponse(SasMetaData sasMetaData, StorageMetaData storageMetaData) {
        this.sasMetaData = sasMetaData;
        this.storageMetaData = storageMetaData;
    }

    /**
     * The meta data set by the SAS client when the file was first archived.
     * Contains meta data about the source
     *
     * @return The SAS meta data
     */
    public SasMetaData getSasMetaData() {
        return sasMetaData;
    }

    /**
     * The meta data captured when the file was stored on the storage provider.
     * Contains meta data about the storage infrastructure.
     *
     * @return The storage meta data
     */
    public StorageMetaData getStorageMetaData() {
        return storageMetaData;
    }

    @Override
    public String toString() {
        // Prints both metadata objects through their own toString(); null fields appear as null.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("sasMetaData", sasMetaData)
                .append("storageMetaData", storageMetaData)
                .toString();
    }
}
