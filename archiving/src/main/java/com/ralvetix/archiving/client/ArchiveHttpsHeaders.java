/*
 * Collects the custom X-sas request headers for the archive operations as Apache HttpClient
 * headers, in the order they are added. A fresh Builder comes from builder(), and each of its
 * setter methods appends one BasicHeader. build() wraps the list, and toArray() then gives the
 * array that the operations return from httpHeaders.
 */
package com.ralvetix.archiving.client;

import com.ralvetix.archiving.api.CompressionType;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.codec.binary.Hex;
import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

class ArchiveHttpsHeaders {

    private final Collection<Header> headers;
    
    
    private ArchiveHttpsHeaders(final Collection<Header> headers) {
        this.headers = headers;
    }
    
    
    static Builder builder() {
        return new Builder();
    }
    
    
    Header[] toArray() {
        return headers.toArray(new Header[headers.size()]);
    }
    
    
    static class Builder {
        private final Collection<Header> headers = new ArrayList<>();
        
        
        private Builder() { }
        
        
        Builder xSasSupportsDbBypass(final boolean xSasSupportsDbBypass) {
            // Boolean.toString gives "true" or "false".
            addHeader("X-sas-supports-db-bypass", Boolean.toString(xSasSupportsDbBypass));
            return this;
        }
        
        
        Builder xSasCompressionType(final CompressionType compressionType) {
            addHeader("X-sas-compression-type", compressionType.name());
            return this;
        }
        
        
        Builder xSasEncryptionAlgorithm(final String algorithm) {
            addHeader("X-sas-encryption-algorithm", algorithm);
            return this;
        }

        
        Builder xSasEncryptionIv(final byte[] initVector) {
            // Bytes become lowercase hex, two characters each: an IV of bytes 0x0A and 0xFF is
            // sent as "0aff".
            addHeader("X-sas-encryption-iv", Hex.encodeHexString(initVector));
            return this;
        }
        
        
        ArchiveHttpsHeaders build() {
            return new ArchiveHttpsHeaders(headers);
        }
        
        
        /**
         * Calling a setter twice adds a second header of the same name rather than replacing the
         * first.
         */
        private void addHeader(final String name, final String value) {
            headers.add(new BasicHeader(name, value));
        }
    }
}
