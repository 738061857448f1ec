package com.ralvetix.archiving.api;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * This class and its subclasses represent a request to retrieve a file's metadata using a particular file identifier
 * type that is represented by the "fileIdentifier" object within the request.
 * <p> </p>
 * Instances of the subclasses contain the required information that uniquely identifies the file and can only be
 * constructed using the Builder patterns found within those subclasses.
 * <p> </p>
 * The following are the identifier types that are currently supported:
 * <ul>
 * <li>{@link NameVersionFileIdentifier File Name and Version}</li>
 * <li>{@link ObjectIdFileIdentifier Object Id}</li>
 * </ul>
 * <p> </p>
 * All instances of this type contain a required field for file identification called "fileIdentifier."
 * <p> </p>
 * This class is currently used in the following operation:
 * <ul>
 * <li>{@link Client#getMetaDataForFile(GetMetaDataForFileRequest) getMetaDataForFile()}</li>
 * </ul>
 *
 * @param <T>
 *            The type of the object that uniquely identifies the file
 */
public abstract class GetMetaDataForFileRequest <T extends FileIdentifier> extends BaseRequest{
    /**
     * Package-private so that the builder can set it directly; it stays null until
     * fileIdentifier() is called.
     */
    T fileIdentifier;

    /**
     * Returns the unique identifier object that identifies the file.
     *
     * @return The identifier object as defined in the "fileIdentifier" field
     *
     * @see Builder#fileIdentifier(FileIdentifier)
     * @see FileIdentifier
     * @see NameVersionFileIdentifier
     * @see ObjectIdFileIdentifier
     */
    public final T getFileIdentifier() {
        return fileIdentifier;
    }

    @Override
    public String toString() {
        // Only fileIdentifier is printed; subclasses add their own fields through appendSuper().
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("fileIdentifier", fileIdentifier)
                .toString();
    }

    /**
     * The base builder containing the minimum of what is required to construct a {@code GetMetaDataForFileRequest}.
     * Clients of this class are expected to call the {@code fileIdentifier()} method.
     *
     * @param <T> The type of the {@code FileIdentifier} object that is used to uniquely identify the file
     * @param <V> The type of subclass from {@code GetMetaDataForFileRequest} that defines the file identifier behavior
     *            and attributes
     * @param <Z> The type of the builder
     */
    public static abstract class Builder<Z extends Builder, T extends FileIdentifier,
                                         V extends GetMetaDataForFileRequest<T>>
                                                    extends BaseBuilder<Z, V> {

        /**
         * The request is created by the subclass builder and passed in here; every setter writes
         * into that one instance.
         */
        Builder(V request) {
            super(request);
        }

        /**
         * Sets the object that represents the file's information or a method used to identify the file.
         *
         * @param fileIdentifier The identifier object that identifies the file
         * @return This {@code Builder}
         *
         * @see FileIdentifier
         */
        public final Z fileIdentifier(T fileIdentifier) {
            request.fileIdentifier = fileIdentifier;
            // Returns me() instead of this so the caller gets the concrete builder type.
            return me();
        }
    }

}
