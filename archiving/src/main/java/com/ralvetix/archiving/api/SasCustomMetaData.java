package com.ralvetix.archiving.api;

import com.ralvetix.archiving.archive.api.SasCustomMetaDataBuilder;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Client-defined attributes of a file: each attribute name maps to its set of values.
 *
 * <pre>
 * SasCustomMetaData sasCustomMetaData = SasCustomMetaData.builder()
 *          .withNameAndValues("dataApplication", "myApp", "weeklyTest")
 *          .withNameAndValues("owner", "acme")
 *          .build();
 * </pre>
 *
 * It is a read-only {@link Map}, so an empty one counts as empty for the validators and it is
 * written to JSON as {@code {"owner":["acme"]}}.
 */
public final class SasCustomMetaData extends AbstractMap<String, Set<String>> {

    /**
     * Only put() changes this map; every other access goes through the unmodifiable view.
     */
    private final Map<String, Set<String>> map;

    /**
     * Used when the JSON form is read; entries then come through {@link #put}.
     */
    @SuppressWarnings("UnusedDeclaration")
    private SasCustomMetaData() {
        // Insertion order is kept, so names iterate in the order they were put.
        this(new LinkedHashMap<String, Set<String>>());
    }

    private SasCustomMetaData(Map<String, Set<String>> map) {
        // Stored as given, not copied.
        this.map = map;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * @return the attribute names with their values, not modifiable
     */
    public Map<String, Set<String>> asMap() {
        return Collections.unmodifiableMap(map);
    }

    @Override
    public Set<Entry<String, Set<String>>> entrySet() {
        // AbstractMap builds get, size and containsKey on this set; remove and clear go through
        // the unmodifiable view and throw UnsupportedOperationException.
        return asMap().entrySet();
    }

    /**
     * Only for reading the JSON form; use the {@link Builder} to create one.
     */
    @Override
    @ForInternalUseOnly
    public Set<String> put(String name, Set<String> values) {
        // Replaces any earlier set for the same name and returns that set, or null if there was
        // none.
        return map.put(name, values);
    }

    /**
     * Values given for the same name are merged into one deduplicated Set.
     */
    @SuppressWarnings("deprecation")
    public static final class Builder {
        private final SasCustomMetaDataBuilder builder = new SasCustomMetaDataBuilder();

        private Builder() {
        }

        public Builder withNameAndValues(String name, String... values) {
            builder.withNameAndValues(name, values);
            return this;
        }

        public SasCustomMetaData build() {
            return new SasCustomMetaData(builder.build());
        }
    }
}
