/*
 * Holds two string maps of storage META data, system and user. Each map is copied at construction
 * and exposed only as a read-only view.
 */
package com.ralvetix.archiving.api;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public final class StorageMetaData {

    private final Map<String, String> storageSystemMetaData;
    private final Map<String, String> storageUserMetaData;

    public StorageMetaData(Map<String, String> storageSystemMetaData, Map<String, String> storageUserMetaData) {
        // Copying into a new HashMap detaches the stored map from the caller's map, so later
        // caller changes do not show through. The unmodifiable wrapper makes any change through
        // the getters throw UnsupportedOperationException. A null argument fails here with
        // NullPointerException from the HashMap constructor.
        this.storageSystemMetaData = Collections.unmodifiableMap(new HashMap<>(storageSystemMetaData));
        this.storageUserMetaData = Collections.unmodifiableMap(new HashMap<>(storageUserMetaData));
    }

    public Map<String, String> getStorageSystemMetaData() {
        return storageSystemMetaData;
    }

    public Map<String, String> getStorageUserMetaData() {
        return storageUserMetaData;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("storageSystemMetaData", storageSystemMetaData)
                .append("storageUserMetaData", storageUserMetaData)
                .toString();
    }
}
