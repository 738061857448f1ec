/*
 * Immutable, final value wrapping the object id that a server assigned to a file, with equals,
 * hashCode and toString all derived from that one field. Two instances with the same id are equal
 * and hash alike, and two null ids are also equal because EqualsBuilder treats two nulls as equal.
 * For the id "abc", toString gives "[objectId=abc]".
 */
package com.ralvetix.archiving.api;

import com.ralvetix.archiving.common.serialization.string.NoClassNameAndHashToStringStyle;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Identifies a SAS file by the object id the server gave it.
 */
public final class ObjectIdFileIdentifier implements FileIdentifier {

    private final String objectId;

    /**
     * Leaves the field null; only reflective creation could reach it.
     */
    @SuppressWarnings("UnusedDeclaration")
    private ObjectIdFileIdentifier() {
        objectId = null;
    }

    public ObjectIdFileIdentifier(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectId() {
        return objectId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) { return false; }
        if (obj == this) { return true; }
        // Passing this class check guarantees that the cast below succeeds.
        if (obj.getClass() != getClass()) {
            return false;
        }
        ObjectIdFileIdentifier rhs = (ObjectIdFileIdentifier) obj;
        return new EqualsBuilder()
                .append(objectId, rhs.objectId)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(objectId)
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, new NoClassNameAndHashToStringStyle())
                .append("objectId", objectId)
                .toString();
    }
}
