package com.ralvetix.archiving.api;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Base class for any request to retrieve (download) the content of a file.
 *
 * @param <T> type of file identifier
 */
public abstract class RetrieveFileContentRequest<T extends FileIdentifier> extends BaseRequest{

    /**
     * Returned by getCompressionType whenever no compression was set or null was passed to the
     * builder.
     */
    private static final CompressionType DEFAULT_COMPRESSION_TYPE = CompressionType.NONE;

    /**
     * Package-private so builders in this package can assign fields directly on the request being
     * built.
     */
    T fileIdentifier;
    CompressionType compressionType;
    boolean preferClientSideCompression;
    KeyProvider decryptionKeyProvider;

    /**
     * @return file identifier
     */
    public final T getFileIdentifier() {
        return fileIdentifier;
    }

    /**
     * @return compression requested by the client.
     *         Default value is {@link CompressionType#NONE}.
     */
    public final CompressionType getCompressionType() {
        // The stored field may stay null; callers always get a non-null value, while toString
        // still prints the raw null.
        if (compressionType == null){
            return DEFAULT_COMPRESSION_TYPE;
        }
        return compressionType;
    }

    /**
     * @return {@code true} if the client prefers to perform the compression itself
     */
    public final boolean isPreferClientSideCompression() {
        return preferClientSideCompression;
    }

    /**
     * @return {@code KeyProvider} used for the decryption
     */
    public KeyProvider getDecryptionKeyProvider(){
        return decryptionKeyProvider;
    }

    @Override
    public String toString(){
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("fileIdentifier", fileIdentifier)
                .append("compressionType", compressionType)
                .append("preferClientSideCompression", preferClientSideCompression)
                .append("decryptionKey", decryptionKeyProvider)
                .toString();
    }

    /**
     * Base builder superclass.
     *
     * @param <Z> type of builder superclass(current class)
     * @param <T> type of file identifier
     * @param <V> type of entity to be built by the builder
     */
    public static abstract class Builder<Z extends Builder, T extends FileIdentifier, V extends RetrieveFileContentRequest<T>> extends BaseRequest.BaseBuilder<Z, V>{
        /**
         * The builder keeps and mutates this instance; it is not copied on build.
         */
        Builder(V request) {
            super(request);
        }

        /**
         * Set file identifier.
         *
         * @param fileIdentifier file identifier
         * @return instance of the builder
         */
        public final Z fileIdentifier(T fileIdentifier){
            request.fileIdentifier = fileIdentifier;
            return me();
        }

        /**
         * Set compression requested.
         *
         * @param compressionType type of the compression from {@link CompressionType}.
         * @return instance of the builder
         */
        public final Z compressionType(CompressionType compressionType){
            request.compressionType = compressionType;
            return me();
        }

        /**
         * Set flag to tell the server that the client would like to perform the compression itself if possible.
         *
         * @return instance of the builder
         */
        public final Z preferClientSideCompression(){
            request.preferClientSideCompression = true;
            return me();
        }

        /**
         * Set {@code KeyProvider} for the decryption
         *
         * @param decryptionKeyProvider decryption key provider
         * @return instance of the builder
         */
        public final Z decryptionKeyProvider(KeyProvider decryptionKeyProvider){
            request.decryptionKeyProvider = decryptionKeyProvider;
            return me();
        }

    }

}
