package com.ralvetix.archiving.api;

import com.ralvetix.archiving.common.serialization.string.CalendarIso8601ToStringSerializer;

import java.util.Calendar;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * A specialization of {@link ListFilesRequest} which filters by start and end dates. Use this object in conjunction
 * with {@link Client#listFiles(ListFilesRequest) listFiles()} operation
 * <p> </p>
 *
 */
public final class ListFilesByDatesRequest extends ListFilesRequest {
    /**
     * Both dates are null until startDateAndEndDate() is called, and the validator rejects a null
     * in either.
     */
    private Calendar startDate;
    private Calendar endDate;

    /**
     * Private so that instances come only from builder().
     */
    private ListFilesByDatesRequest() { }

    /**
     * Creates and returns a new {@link Builder}.
     *
     * @return The {@code Builder}
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * The start of the date range the list files operation uses to filter the files in the response.
     *
     * @return The start date
     */
    public Calendar getStartDate() {
        return startDate;
    }

    /**
     * The end of the date range the list files operation uses to filter the files in the response.
     *
     * @return The endDate
     */
    public Calendar getEndDate() {
        return endDate;
    }

    @Override
    public String toString() {
        // Dates are printed as ISO 8601 strings by the serializer rather than through Calendar's
        // own toString().
        CalendarIso8601ToStringSerializer calendarIso8601ToStringSerializer = new CalendarIso8601ToStringSerializer();

        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("startDate", calendarIso8601ToStringSerializer.serialize(startDate))
                .append("endDate", calendarIso8601ToStringSerializer.serialize(endDate))
                .toString();
    }

    /**
     *
     * Builder that aids in the creation of an instance of {@link ListFilesByDatesRequest}.
     *
     */
    public static final class Builder extends ListFilesRequest.Builder<ListFilesByDatesRequest, Builder> {

        Builder() {
            super(new ListFilesByDatesRequest());
        }

        @Override
        Builder me() {
            return this;
        }

        /**
         * Populates the start and end dates and time zones of the {@code ListFilesByDatesRequest}.
         *
         * @param startDate The start date and time of the range
         * @param endDate The end date and time of the range
         * @return This {@code Builder}
         */
        public Builder startDateAndEndDate(Calendar startDate, Calendar endDate) {
            // The Calendar references are stored as given, so later changes the caller makes to
            // them show up in the request.
            this.request.startDate = startDate;
            this.request.endDate = endDate;

            return this;
        }
    }
}
