package com.ralvetix.archiving.api;

import com.ralvetix.archiving.common.serialization.string.NoClassNameAndHashToStringStyle;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * The object that represents the organization in business terms and uniquely identifies it. It is used by the
 * {@link ListFilesRequest} operations to select files that belong to a particular organization
 */
public final class Organization {

    private final String organizationId;
    private final OrganizationIdType organizationIdType;

    /**
     * Leaves both fields null; only reflective creation could reach it.
     */
    @SuppressWarnings("UnusedDeclaration")
    private Organization() {
        organizationId = null;
        organizationIdType = null;
    }

    /**
     * Constructs an instance of an Organization with the passed in values.
     *
     * @param organizationId The id of the organization to use
     * @param organizationIdType The type of the organization id to use
     */
    public Organization(String organizationId, OrganizationIdType organizationIdType) {
        this.organizationId = organizationId;
        this.organizationIdType = organizationIdType;
    }

    /**
     * Gets the ID of the organization to use.
     *
     * @return the organizationId
     */
    public String getOrganizationId() {
        return organizationId;
    }

    /**
     * Gets the {@link OrganizationIdType type of the organization id} to use
     *
     * @return the organizationIdType
     */
    public OrganizationIdType getOrganizationIdType() {
        return organizationIdType;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) { return false; }
        if (obj == this) { return true; }
        // Compares exact classes rather than using instanceof; the class is final, so the two give
        // the same result.
        if (obj.getClass() != getClass()) {
            return false;
        }

        Organization rhs = (Organization) obj;
        // Two organizations are equal when both the id and the id type match; null fields compare
        // equal to null.
        return new EqualsBuilder()
                .append(organizationId, rhs.organizationId)
                .append(organizationIdType, rhs.organizationIdType)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals() compares, so equal organizations produce equal
        // hash codes.
        return new HashCodeBuilder()
                .append(organizationId)
                .append(organizationIdType)
                .toHashCode();
    }

    @Override
    public String toString() {
        // The style leaves out the class name and hash, so only the two field values are printed.
        return new ToStringBuilder(this, new NoClassNameAndHashToStringStyle())
                .append("organizationId", organizationId)
                .append("organizationIdType", organizationIdType)
                .toString();
    }
}
