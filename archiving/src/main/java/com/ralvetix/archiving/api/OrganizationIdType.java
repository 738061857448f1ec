package com.ralvetix.archiving.api;

/**
 * The type of the identifier used to represent an organization
 *
 * @see Organization
 */
public enum OrganizationIdType {

    /**
     * Represents a PMN
     */
    PMN,

    /**
     * Represents a billing id
     */
    BILLING_ID
}
