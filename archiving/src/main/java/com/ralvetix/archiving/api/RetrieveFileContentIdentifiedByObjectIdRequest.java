package com.ralvetix.archiving.api;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Request to retrieve (download) the content of a file identified by its object id.
 *
 * <p>{@link Builder#fileIdentifier(ObjectIdFileIdentifier)} is used to set the file identifier.
 *
 * <p>Field {@code compressionType} tells which compression to use when
 * sending the file. Defaults to {@link CompressionType#NONE} when not set.
 *
 * <p>Field {@code preferClientSideCompression} tells that the client
 * would like to perform the compression itself if possible.
 *
 * <p>Field {@code userId} is optional.
 *
 * <p>A request is considered valid if {@code fileIdentifier} is specified and is itself valid.
 *
 * @see RetrieveFileContentResponse
 */
public final class RetrieveFileContentIdentifiedByObjectIdRequest extends RetrieveFileContentRequest<ObjectIdFileIdentifier> {

    /**
     * Optional; stays null when the builder never sets it, and toString then shows it as null.
     */
    private Long userId;

    private RetrieveFileContentIdentifiedByObjectIdRequest(){
    }

    /**
     * @return builder to create an instance of the request
     */
    public static Builder builder(){
        return new Builder();
    }

    /**
     * @return id of the user.
     */
    public Long getUserId() {
        return userId;
    }

    @Override
    public String toString(){
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("userId", userId)
                .toString();
    }

    /**
     * Builder to instantiate {@link RetrieveFileContentIdentifiedByObjectIdRequest} request.
     */
    public static final class Builder extends RetrieveFileContentRequest.Builder<Builder, ObjectIdFileIdentifier, RetrieveFileContentIdentifiedByObjectIdRequest>{

        private Builder() {
            // The builder writes straight into this one instance, so every setter call mutates the
            // same request object.
            super(new RetrieveFileContentIdentifiedByObjectIdRequest());
        }

        @Override
        Builder me() {
            // Lets the inherited setters return this concrete builder type, so userId can be
            // chained after fileIdentifier.
            return this;
        }

        /**
         * Set id of the user.
         *
         * @param userId user id
         * @return instance of the builder
         */
        public Builder userId(Long userId){
            // Setting null again clears a previously given user id.
            request.userId = userId;
            return this;
        }

    }

}
