package com.ralvetix.archiving.api;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * A specialization of {@link ListFilesRequest} which filters files based on attributes contained in
 * {@link SasCustomMetaData} objects
 * <p> </p>
 *
 */
public final class ListFilesBySasCustomMetaDataRequest extends ListFilesRequest {
    /**
     * Null until sasCustomMetaData() is called; the validator requires it to be non-empty.
     */
    private SasCustomMetaData sasCustomMetaData;

    /**
     * Private so that instances are created only through the builder.
     */
    private ListFilesBySasCustomMetaDataRequest() { }

    /**
     * Creates and returns a new {@link Builder}.
     *
     * @return The {@code Builder}
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * The object which contains attributes to filter on
     *
     * @return The {@code SasCustomMetaData}
     */
    public SasCustomMetaData getSasCustomMetaData() {
        return sasCustomMetaData;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("sasCustomMetaData", sasCustomMetaData)
                .toString();
    }

    /**
     *
     * Builder that aids in the creation of an instance of
     * {@link ListFilesBySasCustomMetaDataRequest}.
     *
     */
    public static final class Builder
            extends ListFilesRequest.Builder<ListFilesBySasCustomMetaDataRequest, Builder> {

        /**
         * Private, so builder() is the only way to obtain one.
         */
        private Builder() {
            super(new ListFilesBySasCustomMetaDataRequest());
        }

        @Override
        Builder me() {
            return this;
        }

        /**
         * Populates the {@code SasCustomMetaData} object with the provided object
         *
         * @param sasCustomMetaData The object containing the client-defined attributes
         * @return This {@code Builder}
         */
        public Builder sasCustomMetaData(SasCustomMetaData sasCustomMetaData) {
            this.request.sasCustomMetaData = sasCustomMetaData;
            return this;
        }
    }
}
