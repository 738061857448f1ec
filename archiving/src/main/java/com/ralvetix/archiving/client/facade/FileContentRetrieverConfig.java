/*
 * Collects the SasApi and thread count for FileContentRetriever through a Builder whose build
 * throws ConfigException when either is missing.
 */
package com.ralvetix.archiving.client.facade;

import com.ralvetix.archiving.api.SasApi;
import com.ralvetix.archiving.client.config.ConfigException;

public final class FileContentRetrieverConfig {

    /**
     * Package-private so FileContentRetriever, in the same package, reads these directly without
     * getters.
     */
    SasApi sasApi;
    /**
     * Boxed so null means never set; the builder takes an int, so only a skipped call leaves it
     * null.
     */
    Integer numberOfThreads;

    //To have access to the static builder method use class name
    private FileContentRetrieverConfig() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final FileContentRetrieverConfig fileContentRetrieverConfig;

        private Builder() {
            fileContentRetrieverConfig = new FileContentRetrieverConfig();
        }

        public Builder sasApi(SasApi sasApi) {
            fileContentRetrieverConfig.sasApi = sasApi;
            return this;
        }

        public Builder numberOfThreads(int numberOfThreads) {
            fileContentRetrieverConfig.numberOfThreads = numberOfThreads;
            return this;
        }

        public FileContentRetrieverConfig build() {
            validate();
            return fileContentRetrieverConfig;
        }

        private void validate() {
            if (fileContentRetrieverConfig.sasApi == null) {
                throw new ConfigException("sasApi is required");
            }
            // Only presence is checked; a zero or negative count passes here and fails later when
            // the pool is created.
            if (fileContentRetrieverConfig.numberOfThreads == null) {
                throw new ConfigException("numberOfThreads is required");
            }
        }
    }
}
