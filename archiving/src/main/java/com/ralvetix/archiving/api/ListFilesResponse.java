package com.ralvetix.archiving.api;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.ListUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * The response of the
 * {@link Client#listFiles(com.ralvetix.archiving.api.ListFilesRequest)} operation.
 * It contains the information to uniquely identify each matching SAS file.
 */
public final class ListFilesResponse {
    private final List<File> files;

    /**
     * Private; the list it receives is the unmodifiable wrapper made in build().
     */
    private ListFilesResponse(List<File> files) {
        this.files = files;
    }

    @ForInternalUseOnly
    public static Builder builder() {
        return new Builder();
    }

    /**
     * The files that met the filter criteria of the request
     *
     * @return A list objects, each defining a distinct file
     */
    public List<File> getFiles() {
        // The returned list cannot be modified; add(), for example, throws
        // UnsupportedOperationException.
        return files;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("files", files)
                .toString();
    }

    /**
     * Aids in the creation of a {@code ListFilesResponse}
     */
    public static class Builder {
        /**
         * Builds into a mutable list; build() wraps that same list without copying it.
         */
        private final List<File> files;

        private Builder() {
            files = new ArrayList<>();
        }

        /**
         * Null and duplicate files are added as given.
         */
        public Builder file(File file) {
            files.add(file);
            return this;
        }

        /**
         * Calling file() after build() still adds to the wrapped list, so a response that has
         * already been built would change.
         */
        public ListFilesResponse build() {
            return new ListFilesResponse(ListUtils.unmodifiableList(files));
        }
    }

    /**
     * The representation of a file that exists within the archive.
     *
     * It contains the file's unique identifying information.
     */
    public static final class File {
        /**
         * Either identifier, or both, may be set; both stay null if the builder sets neither.
         */
        private NameVersionFileIdentifier nameVersionFileIdentifier;
        private ObjectIdFileIdentifier objectIdFileIdentifier;

        private File() { }

        /**
         * Returns the {@code NameVersionFileIdentifier} object that has the names and version required to uniquely
         * identify a file upon retrieval of the listFiles response.
         *
         * @return the object that uniquely identifies a file
         */
        public NameVersionFileIdentifier getNameVersionFileIdentifier() {
            return nameVersionFileIdentifier;
        }

        /**
         * Returns the {@code ObjectIdFileIdentifier} object that has the Object ID required to uniquely
         * identify a file upon retrieval of the listFiles response.
         *
         * @return the object that uniquely identifies a file
         */
        public ObjectIdFileIdentifier getObjectIdFileIdentifier() {
            return objectIdFileIdentifier;
        }

        public static final class Builder {
            private final File target;

            public Builder() {
                target = new File();
            }

            /**
             * Overloaded by argument type: calling fileIdentifier() with a null literal needs a
             * cast to choose between the two versions.
             */
            public Builder fileIdentifier(NameVersionFileIdentifier nameVersionFileIdentifier) {
                target.nameVersionFileIdentifier = nameVersionFileIdentifier;
                return this;
            }

            public Builder fileIdentifier(ObjectIdFileIdentifier objectIdFileIdentifier) {
                target.objectIdFileIdentifier = objectIdFileIdentifier;
                return this;
            }

            /**
             * Returns the same File every time, not a copy, so fileIdentifier() calls made after
             * build() change that File.
             */
            public File build() {
                return target;
            }
        }
    }
}
