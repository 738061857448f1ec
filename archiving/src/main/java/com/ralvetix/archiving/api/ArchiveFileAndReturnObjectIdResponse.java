/*
 * Immutable-from-outside result that pairs an object-id file identifier with a user id. Values can
 * only be set through the nested Builder, which fills one hidden instance and hands it back from
 * build().
 */
package com.ralvetix.archiving.api;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public final class ArchiveFileAndReturnObjectIdResponse {
    private ObjectIdFileIdentifier fileIdentifier;
    private Long userId;

    /**
     * The private constructor forces callers to go through builder().
     */
    private ArchiveFileAndReturnObjectIdResponse() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public ObjectIdFileIdentifier getFileIdentifier() {
        return fileIdentifier;
    }

    public Long getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("fileIdentifier", fileIdentifier)
                .append("userId", userId)
                .toString();
    }

    public static final class Builder {
        /**
         * The Builder creates one response up front and mutates it in place. build() returns that
         * same object, so setter calls made after build() still change the returned response.
         */
        private final ArchiveFileAndReturnObjectIdResponse response = new ArchiveFileAndReturnObjectIdResponse();

        private Builder() {
        }

        public Builder fileIdentifier(ObjectIdFileIdentifier fileIdentifier) {
            response.fileIdentifier = fileIdentifier;
            return this;
        }

        public Builder userId(Long userId) {
            response.userId = userId;
            return this;
        }

        public ArchiveFileAndReturnObjectIdResponse build() {
            return response;
        }
    }
}
