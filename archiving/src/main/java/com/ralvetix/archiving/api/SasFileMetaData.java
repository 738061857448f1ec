package com.ralvetix.archiving.api;

import com.ralvetix.archiving.common.serialization.string.CalendarIso8601ToStringSerializer;

import java.util.Calendar;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Basic META data of a file.
 *
 * <br/><br/>Instances of this class contain the following attributes:
 * <ol>
 * <li> <b>{@code objectId}</b> - object id of the file.</li>
 * <li> <b>{@code productCode}</b> - product code.</li>
 * <li> <b>{@code version}</b> - version.</li>
 * <li> <b>{@code organization}</b> - {@link Organization} of the file.</li>
 * <li> <b>{@code startDate}</b> - start date of the file's data.</li>
 * <li> <b>{@code endDate}</b> - end date of the file's data.</li>
 * </ol>
 *
 * @see SasApi
 */
public final class SasFileMetaData {

    private String objectId;
    private String productCode;
    private String version;
    private Organization organization;

    private Calendar startDate;
    private Calendar endDate;

    /**
     * Only the builder creates instances; fields stay null unless set.
     */
    private SasFileMetaData() { }

    public String getObjectId() {
        return objectId;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getVersion() {
        return version;
    }

    public Organization getOrganization() {
        return organization;
    }

    public Calendar getStartDate() {
        return startDate;
    }

    public Calendar getEndDate() {
        return endDate;
    }

    @Override
    public String toString(){
        // A new serializer per call keeps toString free of shared state; dates are printed in ISO
        // 8601 form rather than the raw Calendar dump.
        CalendarIso8601ToStringSerializer calendarIso8601ToStringSerializer = new CalendarIso8601ToStringSerializer();
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("objectId", objectId)
                .append("productCode", productCode)
                .append("version", version)
                .append("organization", organization)
                .append("startDate", calendarIso8601ToStringSerializer.serialize(startDate))
                .append("endDate", calendarIso8601ToStringSerializer.serialize(endDate))
                .toString();
    }

    /**
     * Builder class to instantiate {@code SasFileMetaData} objects.
     */
    public final static class Builder {

        /**
         * One shared instance: build returns it as is, and later setter calls keep mutating it.
         */
        private final SasFileMetaData sasFileMetaData = new SasFileMetaData();

        public Builder objectId(String objectId){
            sasFileMetaData.objectId = objectId;
            return this;
        }

        public Builder productCode(String productCode){
            sasFileMetaData.productCode = productCode;
            return this;
        }

        public Builder version(String version){
            sasFileMetaData.version = version;
            return this;
        }

        public Builder organization(Organization organization) {
            sasFileMetaData.organization = organization;
            return this;
        }

        /**
         * The Calendar is stored by reference, so later changes by the caller show through
         * getStartDate.
         */
        public Builder startDate(Calendar startDate) {
            sasFileMetaData.startDate = startDate;
            return this;
        }

        public Builder endDate(Calendar endDate){
            sasFileMetaData.endDate = endDate;
            return this;
        }

        public SasFileMetaData build(){
            return sasFileMetaData;
        }

    }

}
