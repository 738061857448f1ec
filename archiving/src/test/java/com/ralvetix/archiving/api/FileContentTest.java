/*
 * Tests FileContent transforms and GzipCompressingInputStream without a server: round trips
 * through gzip and encryption, refusal of transform orders that cannot work, and closing
 * behaviour. The output is checked with the JDK's GZIPInputStream, so the gzip produced must be in
 * the standard format.
 */
package com.ralvetix.archiving.api;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ralvetix.archiving.common.compression.GzipCompressingInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

public class FileContentTest {
    /**
     * Supplies 32 bytes as the key; the same provider both encrypts and decrypts.
     */
    private static final KeyProvider KEY = () -> "0123456789abcdef0123456789abcdef".getBytes(UTF_8);

    /**
     * Seed 7 makes the 200,000 bytes the same on every run. Setting every third byte to 'a'
     * (66,667 positions: 0, 3, 6, …) adds enough redundancy for the gzip output to come out
     * shorter, as asserted later.
     */
    private static byte[] data() {
        byte[] data = new byte[200_000];
        new Random(7).nextBytes(data);
        for (int i = 0; i < data.length; i += 3) {
            data[i] = 'a';
        }
        return data;
    }

    private static byte[] bytes(InputStream in) throws IOException {
        return IOUtils.toByteArray(in);
    }

    @Test
    public void compressesEncryptsAndTransformsBackWithoutServer() throws IOException {
        byte[] data = data();

        // Compression comes before encryption, because the reverse order is refused in the next
        // test.
        FileContent prepared = FileContent.fromUncompressedSource(new ByteArrayInputStream(data)).compress().encrypt(KEY);
        assertEquals(CompressionType.GZIP, prepared.getCompressionType());
        assertEquals("AES/CBC/PKCS5PADDING", prepared.getEncryptionInfo().getAlgorithm());
        assertEquals(16, prepared.getEncryptionInfo().getInitializationVector().length);
        byte[] stored = bytes(prepared.getInputStream());

        // Rebuilding the content needs the compression type and the same EncryptionInfo, with its
        // 16-byte IV, that encryption produced.
        FileContent restored = FileContent.from(new ByteArrayInputStream(stored), CompressionType.GZIP, prepared.getEncryptionInfo())
                .decrypt(KEY).transform(CompressionType.NONE);
        assertFalse(restored.isEncrypted());
        assertArrayEquals(data, bytes(restored.getInputStream()));

        FileContent gzipped = FileContent.fromUncompressedSource(new ByteArrayInputStream(data)).transform(CompressionType.GZIP);
        byte[] gzip = bytes(gzipped.getInputStream());
        assertTrue(gzip.length < data.length);
        assertArrayEquals(data, bytes(new GZIPInputStream(new ByteArrayInputStream(gzip))));
        assertArrayEquals(data, bytes(FileContent.fromCompressedSource(new ByteArrayInputStream(gzip)).decompress().getInputStream()));
        // Empty input must still give a complete header and trailer, which GZIPInputStream reads
        // back as zero bytes.
        assertArrayEquals(new byte[0], bytes(new GZIPInputStream(new GzipCompressingInputStream(new ByteArrayInputStream(new byte[0])))));
    }

    @Test
    public void refusesTransformsThatCannotWork() {
        FileContent encrypted = FileContent.fromUncompressedSource(new ByteArrayInputStream(new byte[1])).encrypt(KEY);
        assertEquals("Cannot compress encrypted file content",
                assertThrows(FileContent.FileContentTransformException.class, encrypted::compress).getMessage());
        // A 5-byte key makes encrypt fail with this message.
        assertEquals("Cannot encrypt input stream", assertThrows(FileContent.FileContentTransformException.class,
                () -> FileContent.fromUncompressedSource(new ByteArrayInputStream(new byte[1])).encrypt(() -> new byte[5])).getMessage());
    }

    @Test
    public void closingTheGzipStreamClosesItsSource() throws IOException {
        boolean[] closed = {false};
        InputStream source = new ByteArrayInputStream(new byte[10]) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        // Closing without reading anything must still reach the source's close.
        new GzipCompressingInputStream(source).close();
        assertTrue(closed[0]);
    }
}
