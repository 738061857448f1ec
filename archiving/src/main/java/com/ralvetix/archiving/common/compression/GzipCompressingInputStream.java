package com.ralvetix.archiving.common.compression;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterInputStream;

/**
 * Reads the gzip (RFC 1952) form of its source while the source is read, so the length need not be
 * known in advance. Closing it closes the source.
 */
public class GzipCompressingInputStream extends InputStream {
    /**
     * Magic number, deflate method, no flags, no modification time, no extra flags, unknown OS.
     */
    private static final byte[] HEADER = {0x1f, (byte) 0x8b, Deflater.DEFLATED, 0, 0, 0, 0, 0, 0, (byte) 0xff};

    private final CRC32 crc = new CRC32();
    /**
     * nowrap true gives raw deflate data with no zlib header or checksum, because gzip adds its
     * own header and a CRC-32 trailer.
     */
    private final Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
    private final InputStream gzip;

    public GzipCompressingInputStream(InputStream uncompressed) {
        // The CheckedInputStream sits below the deflater, so the CRC covers the uncompressed
        // bytes, as gzip requires. The null only marks where the trailer goes.
        final Iterator<InputStream> parts = Arrays.asList(new ByteArrayInputStream(HEADER),
                new DeflaterInputStream(new CheckedInputStream(uncompressed, crc), deflater), null).iterator();
        // The trailer is made only when the deflated part is used up, so the checksum and size are final.
        gzip = new SequenceInputStream(new Enumeration<InputStream>() {
            @Override
            public boolean hasMoreElements() {
                return parts.hasNext();
            }

            @Override
            public InputStream nextElement() {
                InputStream part = parts.next();
                return part != null ? part : new ByteArrayInputStream(trailer());
            }
        });
    }

    private byte[] trailer() {
        long crcValue = crc.getValue();
        // The gzip size field keeps only the low 32 bits, so it holds the uncompressed length
        // modulo 2^32.
        long size = deflater.getBytesRead();
        byte[] trailer = new byte[8];
        // Both trailer fields are little-endian: a CRC of 0x11223344 is written as 44 33 22 11,
        // followed by the size in the same order.
        for (int i = 0; i < 4; i++) {
            trailer[i] = (byte) (crcValue >> (8 * i));
            trailer[i + 4] = (byte) (size >> (8 * i));
        }
        return trailer;
    }

    @Override
    public int read() throws IOException {
        return gzip.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return gzip.read(b, off, len);
    }

    @Override
    public void close() throws IOException {
        try {
            gzip.close();
        } finally {
            // end() releases the deflater's native memory. It is in finally so it still runs if
            // closing the source throws.
            deflater.end();
        }
    }
}
