/*
 * Immutable value pairing a file name with a version to address one stored file. Equality, hash
 * code and text form are all built from exactly these two fields, so two instances with the same
 * name and version are interchangeable as map keys or in assertions. The text form of ("a.txt",
 * "1") is "[fileName=a.txt,version=1]".
 */
package com.ralvetix.archiving.api;

import com.ralvetix.archiving.common.serialization.string.NoClassNameAndHashToStringStyle;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Identifies a SAS file by its file name and version.
 */
public class NameVersionFileIdentifier implements FileIdentifier {

    private final String fileName;
    private final String version;

    /**
     * Sets both fields to null; nothing here calls it, so it can be reached only by reflection.
     */
    @SuppressWarnings("UnusedDeclaration")
    private NameVersionFileIdentifier() {
        fileName = null;
        version = null;
    }

    public NameVersionFileIdentifier(String fileName, String version) {
        this.fileName = fileName;
        this.version = version;
    }

    public String getFileName() {
        return fileName;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) { return false; }
        if (obj == this) { return true; }
        // Exact class comparison, so a subclass instance never equals a base instance.
        if (obj.getClass() != getClass()) {
            return false;
        }
        NameVersionFileIdentifier rhs = (NameVersionFileIdentifier) obj;
        return new EqualsBuilder()
                .append(fileName, rhs.fileName)
                .append(version, rhs.version)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // HashCodeBuilder accepts null fields, so a null name or version still hashes, and equal
        // pairs hash alike because the same two fields feed equals.
        return new HashCodeBuilder()
                .append(fileName)
                .append(version)
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, new NoClassNameAndHashToStringStyle())
                .append("fileName", fileName)
                .append("version", version)
                .toString();
    }
}
