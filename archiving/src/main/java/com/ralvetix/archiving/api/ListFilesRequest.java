package com.ralvetix.archiving.api;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * This class and its subclasses represent a request to get a collection of files belonging to a required product code
 * and version that meet the criteria determined by the request type that is passed in
 *
 * <p> </p>
 * This class is currently used in the following operation:
 * <ul>
 * <li>{@link Client#listFiles(ListFilesRequest) listFiles()}</li>
 * </ul>
 */
public abstract class ListFilesRequest extends BaseRequest {
    /**
     * These fields are package-private so that the shared builder can assign them directly.
     */
    String productCode;
    String version;
    /**
     * Optional; when it is set, the validator requires both its id and its id type.
     */
    Organization organization;

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    ListFilesRequest() {

    }

    /**
     * A string representing the filter to apply upon the product code of the files to retrieve.
     *
     * @return The product code
     */
    public final String getProductCode() {
        return productCode;
    }

    /**
     * A string representing the filter to apply upon the version of the files to retrieve
     *
     * @return The version
     */
    public final String getVersion() {
        return version;
    }

    /**
     * The object representing the organization converted to business terms and the unique organization id type.
     *
     * @return The organization
     *
     * @see Organization
     */
    public final Organization getOrganization() {
        return organization;
    }

    @Override
    public String toString() {
        // Prints only the common filters; subclasses append their own fields after this output
        // through appendSuper().
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("productCode", productCode)
                .append("version", version)
                .append("organization", organization)
                .toString();
    }

    /**
     * The base builder containing the minimum of what is required to construct a {@code ListFilesRequest}.
     *
     * @param <T> The type of the {@code ListFilesRequest} or subclass that contains the list function
     * @param <W> The type of the builder
     */
    abstract static class Builder<T extends ListFilesRequest, W extends Builder>
            extends BaseBuilder<W, T> {

        /**
         * Takes the request that the subclass builder created; each setter fills it in place.
         */
        Builder(T request) {
            super(request);
        }

        /**
         * Populates the {@code productCode} field with the provided string
         *
         * <p> </p>
         * This method is required.
         *
         * @param productCode The string representing the filter to apply upon the product code of the files to retrieve
         * @return This {@code Builder}
         */
        public final W productCode(String productCode) {
            request.productCode = productCode;
            return me();
        }

        /**
         * Populates the {@code version} field with the provided string
         *
         * <p> </p>
         * This method is required.
         *
         * @param version the string representing the filter to apply upon the version of the files to retrieve
         * @return This {@code Builder}
         */
        public final W version(String version) {
            request.version = version;
            return me();
        }

        /**
         * Populates the {@code organization} field with the provided {@code Organization}
         *
         * <p> </p>
         * This method is not required.
         *
         * @param organization the {@code Organization} available for use
         * @return This {@code Builder}
         *
         * @see Organization
         */
        public final W organization(Organization organization) {
            request.organization = organization;
            return me();
        }
    }


}
