/*
 * Collects a connection config through a fluent setter and copies it into a new
 * FileArchivingClientConfig on each build call.
 */
package com.ralvetix.archiving.archive.client;

import com.ralvetix.archiving.client.config.ConnectionConfig;

@Deprecated
public class FileArchivingClientConfigBuilder {
    private ConnectionConfig connectionConfig;

    private FileArchivingClientConfigBuilder() {
    }

    public static FileArchivingClientConfigBuilder create() {
        return new FileArchivingClientConfigBuilder();
    }

    public FileArchivingClientConfigBuilder withConnectionConfig(ConnectionConfig connectionConfig) {
        this.connectionConfig = connectionConfig;
        return this;
    }

    public FileArchivingClientConfig build() {
        FileArchivingClientConfig fileArchivingClientConfig = new FileArchivingClientConfig();
        // Each build returns a new config object, so a later withConnectionConfig call leaves
        // configs already built unchanged; the ConnectionConfig reference itself is shared between
        // them.
        fileArchivingClientConfig.connectionConfig = connectionConfig;
        return fileArchivingClientConfig;
    }
}
