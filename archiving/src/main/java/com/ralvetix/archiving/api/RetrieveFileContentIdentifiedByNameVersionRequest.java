/*
 * Request for a file's content by name and version. It adds an optional product code and an
 * optional organization to the identifier held by the RetrieveFileContentRequest base. Instances
 * come only from builder(), whose Builder adds setters for these two fields on top of the base
 * builder.
 */
package com.ralvetix.archiving.api;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public final class RetrieveFileContentIdentifiedByNameVersionRequest
        extends RetrieveFileContentRequest<NameVersionFileIdentifier> {

    private String productCode;
    /**
     * Optional field. RetrieveFileContentIdentifiedByNameVersionRequestValidator checks its id and
     * id type only when the organization is non-null.
     */
    private Organization organization;

    private RetrieveFileContentIdentifiedByNameVersionRequest() { }

    public Organization getOrganization() {
        return organization;
    }

    public String getProductCode() { return productCode; }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        // The output starts with the base class's text, then adds productCode and organization,
        // either of which may print as null.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("productCode", productCode)
                .append("organization", organization)
                .toString();
    }

    /**
     *
     * Builder that aids in the creation of an instance of
     * {@link RetrieveFileContentIdentifiedByNameVersionRequest}.
     *
     */
    public static final class Builder extends
            RetrieveFileContentRequest.Builder<Builder,
                    NameVersionFileIdentifier, RetrieveFileContentIdentifiedByNameVersionRequest> {

        Builder() {
            super(new RetrieveFileContentIdentifiedByNameVersionRequest());
        }

        @Override
        Builder me() {
            return this;
        }

        public Builder organization(Organization organization) {
            request.organization = organization;

            return me();
        }

        /**
         * No validator checks this field, so null or empty values are accepted.
         */
        public Builder productCode(String productCode) {
            request.productCode = productCode;
            return me();
        }


    }

}
