/*
 * Shared state and builder for requests that set SAS META data on a file: a typed file identifier,
 * start/end dates, and custom META data. Subclasses fix the identifier type and provide a concrete
 * builder whose me() returns itself, so the inherited setters chain with the subclass type. The
 * builder writes straight into the request fields, and validators in this package read them
 * through the final getters.
 */
package com.ralvetix.archiving.api;

import java.util.Calendar;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public abstract class SetSasMetaDataForFileRequest<T extends FileIdentifier> extends BaseRequest{

    /**
     * None of these fields has a default, so an unset field stays null;
     * SetMetaDataRequestValidator rejects null for each of the three.
     */
    T fileIdentifier;
    SasFileMetaData sasFileMetaData;
    SasCustomMetaData sasCustomMetaData;

    public final T getFileIdentifier() {
        return fileIdentifier;
    }

    public final SasCustomMetaData getSasCustomMetaData() {
        return sasCustomMetaData;
    }

    public final SasFileMetaData getSasFileMetaData() {
        return sasFileMetaData;
    }

    @Override
    public final String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("fileIdentifier", fileIdentifier)
                .append("sasFileMetaData", sasFileMetaData)
                .append("sasCustomMetaData", sasCustomMetaData)
                .toString();
    }

    /**
     * Z is the concrete builder type, and each setter returns me() to keep that type in a chain.
     * For example, SetSasMetaDataForFileIdentifiedByObjectIdRequest.builder().fileIdentifier(id)
     * still returns that request's Builder.
     */
    public static abstract class Builder<Z extends Builder, T extends FileIdentifier, V extends SetSasMetaDataForFileRequest<T>> extends BaseRequest.BaseBuilder<Z, V>{

        Builder(V request) {
            super(request);
        }

        public final Z fileIdentifier(T fileIdentifier){
            request.fileIdentifier = fileIdentifier;
            return me();
        }

        public final Z sasFileMetaData(SasFileMetaData sasFileMetaData){
            request.sasFileMetaData = sasFileMetaData;
            return me();
        }

        public final Z sasCustomMetaData(SasCustomMetaData sasCustomMetaData){
            request.sasCustomMetaData = sasCustomMetaData;
            return me();
        }

    }

    /**
     * Start and end dates of the file's data to be set.
     *
     * @see SasApi
     */
    public final static class SasFileMetaData {

        /**
         * No order between the two dates is enforced here; SetMetaDataRequestValidator checks the
         * range with DatesValidator.
         */
        private Calendar startDate;
        private Calendar endDate;

        private SasFileMetaData(){ }

        public static Builder builder(){
            return new Builder();
        }

        public Calendar getStartDate() {
            return startDate;
        }

        public Calendar getEndDate() {
            return endDate;
        }

        @Override
        public String toString(){
            return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                    .append("startDate", startDate)
                    .append("endDate", endDate)
                    .toString();
        }

        public final static class Builder {

            private final SasFileMetaData sasFileMetaData = new SasFileMetaData();

            private Builder(){
            }

            public Builder startDate(Calendar startDate) {
                sasFileMetaData.startDate = startDate;
                return this;
            }

            public Builder endDate(Calendar endDate){
                sasFileMetaData.endDate = endDate;
                return this;
            }

            /**
             * Returns the same instance on every call, so setters used after build change the
             * object already returned.
             */
            public SasFileMetaData build(){
                return sasFileMetaData;
            }

        }

    }

}
