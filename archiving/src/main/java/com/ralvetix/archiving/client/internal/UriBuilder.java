/*
 * Builds a relative URI with no scheme or host from path elements, matrix-style path parameters
 * and query parameters, rendered in toString. Path pieces are each prefixed with "/", query pairs
 * keep insertion order and may repeat, and every ";" in the result is written as "%3B".
 */
package com.ralvetix.archiving.client.internal;

import com.ralvetix.archiving.api.ForInternalUseOnly;
import com.ralvetix.archiving.common.serialization.string.CalendarIso8601ToStringSerializer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.http.client.utils.URIBuilder;

@ForInternalUseOnly
public final class UriBuilder {

    private static final String PATH_SEPARATOR = "/";

    private final StringBuilder pathBuilder = new StringBuilder();
    private final List<Pair<String, String>> parameters = new ArrayList<>();

    private UriBuilder() {
    }

    public static UriBuilder create() {
        return new UriBuilder();
    }

    /**
     * The element is appended as given, e.g. "docs" adds "/docs".
     */
    public UriBuilder pathElement(String pathElement) {
        pathBuilder.append(PATH_SEPARATOR).append(pathElement);
        return this;
    }

    public UriBuilder pathElementParameters(PathElementParameters pathElementParameters) {
        pathBuilder.append(PATH_SEPARATOR).append(pathElementParameters);
        return this;
    }

    public UriBuilder parameter(String name, String value) {
        parameters.add(Pair.of(name, value));
        return this;
    }

    public UriBuilder parameter(String name, Calendar value) {
        // The calendar is written as ISO 8601 text before being stored like any string parameter.
        return parameter(name, new CalendarIso8601ToStringSerializer().serialize(value));
    }

    @Override
    public String toString() {
        URIBuilder uriBuilder = new URIBuilder();
        uriBuilder.setPath(pathBuilder.toString());
        for (Pair<String, String> parameter : parameters) {
            uriBuilder.addParameter(parameter.getKey(), parameter.getValue());
        }
        // The replacement covers the whole string, so a ";" in a query value is rewritten too.
        return encodePathElementSeparator(uriBuilder.toString());
    }

    private String encodePathElementSeparator(String path) {
        return path.replace(PathElementParameters.SEPARATOR, "%3B"); // not encoded by default
    }

    public static class PathElementParameters {

        /**
         * Ends every name=value pair, including the last.
         */
        private static final String SEPARATOR = ";";

        private final StringBuilder matrixVariablesBuilder = new StringBuilder();

        private PathElementParameters() {
        }

        public static final PathElementParameters create() {
            return new PathElementParameters();
        }

        /**
         * E.g. parameters a=1 and b=2 give "a=1;b=2;", which toString of UriBuilder turns into
         * "a=1%3Bb=2%3B".
         */
        public PathElementParameters parameter(String name, String value) {
            matrixVariablesBuilder.append(name).append("=").append(value).append(SEPARATOR);
            return this;
        }

        @Override
        public String toString() {
            return matrixVariablesBuilder.toString();
        }
    }
}
