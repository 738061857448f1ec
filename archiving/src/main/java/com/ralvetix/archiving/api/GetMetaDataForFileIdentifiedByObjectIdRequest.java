package com.ralvetix.archiving.api;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * The request for retrieving the metadata for a file identified by an object id. It will contain a
 * "fileIdentifier" object that represents that file. It is used in conjunction with the
 * {@link com.ralvetix.archiving.api.Client#getMetaDataForFile(GetMetaDataForFileRequest) getMetaDataForFile()}
 * operation of {@code com.ralvetix.archiving.api.Client}
 *
 */
public final class GetMetaDataForFileIdentifiedByObjectIdRequest
        extends GetMetaDataForFileRequest<ObjectIdFileIdentifier> {

    /**
     * Optional; no validator checks it, so a null userId passes validation and is printed as
     * such by toString().
     */
    private Long userId;

    /**
     * Private so that instances are created only through the builder.
     */
    private GetMetaDataForFileIdentifiedByObjectIdRequest() { }

    /**
     * Creates and returns a new {@link Builder}.
     *
     * @return The {@code Builder}
     */
    public static GetMetaDataForFileIdentifiedByObjectIdRequest.Builder builder() {
        return new GetMetaDataForFileIdentifiedByObjectIdRequest.Builder();
    }

    public Long getUserId() { return userId; }

    @Override
    public String toString() {
        // appendSuper() nests the base toString(), which holds fileIdentifier, ahead of userId in
        // the output.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("userId", userId)
                .toString();
    }

    /**
     *
     * Builder that aids in the creation of an instance of
     * {@link GetMetaDataForFileIdentifiedByObjectIdRequest}.
     *
     */
    public static final class Builder extends
            GetMetaDataForFileRequest.Builder<Builder, ObjectIdFileIdentifier,
                    GetMetaDataForFileIdentifiedByObjectIdRequest> {

        /**
         * Package-private, unlike the name/version builder, so code in this package can create one
         * without builder().
         */
        Builder() {
            super(new GetMetaDataForFileIdentifiedByObjectIdRequest());
        }

        @Override
        Builder me() {
            return this;
        }

        /**
         * Writes directly into the request this builder owns; calling it again replaces the
         * earlier value.
         */
        public Builder userId(Long userId) {
            this.request.userId = userId;
            return this;
        }
    }
}
