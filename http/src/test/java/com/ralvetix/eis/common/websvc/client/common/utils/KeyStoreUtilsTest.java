/*
 * Checks KeyStoreUtils against the test store tls/server.jks. getStoreURL resolves a class-path
 * name and a file: URL to the same file and returns null for anything else. getStoreAsBytes
 * returns the file's exact bytes, which load as a JKS store holding the server key.
 */
package com.ralvetix.eis.common.websvc.client.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;

import org.junit.Test;

public class KeyStoreUtilsTest {

	@Test
	public void resolvesFileAndClasspathLocationsAndReadsAStoreAsBytes() throws Exception {
		File store = new File(KeyStoreUtils.getStoreURL("tls/server.jks").toURI());
		assertTrue(store.isFile());
		// The leading space and the capital F show that the file: prefix is trimmed and matched
		// ignoring case.
		assertEquals(store, new File(KeyStoreUtils.getStoreURL(" File:" + store.getAbsolutePath()).toURI()));

		byte[] bytes = KeyStoreUtils.getStoreAsBytes("tls/server.jks");
		assertArrayEquals(Files.readAllBytes(store.toPath()), bytes);
		assertArrayEquals(bytes, KeyStoreUtils.getStoreAsBytes("file:" + store.getAbsolutePath()));
		KeyStore keyStore = KeyStore.getInstance("JKS");
		keyStore.load(new ByteArrayInputStream(bytes), "changeit".toCharArray());
		assertTrue(keyStore.isKeyEntry("server"));

		// unknown names, and bare file-system paths, are not found
		assertNull(KeyStoreUtils.getStoreURL("tls/missing.jks"));
		assertNull(KeyStoreUtils.getStoreURL(store.getAbsolutePath()));
	}
}
