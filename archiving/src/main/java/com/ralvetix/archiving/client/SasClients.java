/*
 * Public entry point: create builds a DefaultSasClient from the given ClientConfig and returns it
 * typed as SasApi.
 */
package com.ralvetix.archiving.client;

import com.ralvetix.archiving.api.SasApi;
import com.ralvetix.archiving.client.config.ClientConfig;

public final class SasClients {

    private SasClients() {
    }

    public static SasApi create(ClientConfig clientConfig) {
        return new DefaultSasClient(clientConfig);
    }

}
