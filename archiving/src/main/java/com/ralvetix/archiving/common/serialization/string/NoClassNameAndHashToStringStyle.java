/*
 * ToStringStyle that drops the class name and the identity hash, so only the bracketed field=value
 * pairs are printed.
 */
package com.ralvetix.archiving.common.serialization.string;

import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Prints only the fields, e.g. "[organizationId=4711,organizationIdType=PMN]".
 */
public class NoClassNameAndHashToStringStyle extends ToStringStyle {
    private static final long serialVersionUID = 1L;

    public NoClassNameAndHashToStringStyle() {
        setUseClassName(false);
        setUseIdentityHashCode(false);
    }
}
