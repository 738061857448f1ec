package com.ralvetix.archiving.api;

/**
 * Interface to implement to allow the key to be supplied on demand rather than upon client instantiation.
 */
public interface KeyProvider {

    /**
     * Provides the key to use to secure the contents of the byte array.
     *
     * @return The key to use
     */
    byte[] key();
}
