package com.ralvetix.archiving.api;

/**
 * The request for retrieving the metadata for a file identified by a combination of name and version. It will contain a
 * "fileIdentifier" object that represents that file. It is used in conjunction with the
 * {@link com.ralvetix.archiving.api.Client#getMetaDataForFile(GetMetaDataForFileRequest) getMetaDataForFile()}
 * operation of {@code com.ralvetix.archiving.api.Client}
 *
 */
public final class GetMetaDataForFileIdentifiedByNameVersionRequest extends GetMetaDataForFileRequest<NameVersionFileIdentifier> {
    /**
     * Private so that instances come only from builder(), which hands the empty request to the
     * base builder to fill in.
     */
    private GetMetaDataForFileIdentifiedByNameVersionRequest() { }

    /**
     * Creates and returns a new {@link Builder}.
     *
     * @return The {@code Builder}
     */
    public static GetMetaDataForFileIdentifiedByNameVersionRequest.Builder builder() {
        // Each call returns a fresh builder that owns its own new request, so builders are never
        // shared between requests.
        return new GetMetaDataForFileIdentifiedByNameVersionRequest.Builder();
    }

    /**
     *
     * Builder that aids in the creation of an instance of
     * {@link GetMetaDataForFileIdentifiedByNameVersionRequest}.
     *
     */
    public static final class Builder extends
            GetMetaDataForFileRequest.Builder<GetMetaDataForFileIdentifiedByNameVersionRequest.Builder,
                    NameVersionFileIdentifier,
                    GetMetaDataForFileIdentifiedByNameVersionRequest> {
        /**
         * The builder creates the request it fills; setters write straight into that instance
         * rather than into a copy.
         */
        private Builder() {
            super(new GetMetaDataForFileIdentifiedByNameVersionRequest());
        }

        @Override
        GetMetaDataForFileIdentifiedByNameVersionRequest.Builder me() {
            return this;
        }
    }
}
