/*
 * Checks FileUtil.getChecksum: the bytes of "abc" must give the lower-case hex MD5 in the
 * assertion, and a file that does not exist must raise EncryptionCoreException rather than return
 * a value.
 */
package com.ralvetix.eis.encryption.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ralvetix.eis.encryption.utils.EncryptionCoreException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 12: the MD5 checksum of a file.
 */
public class FileUtilTest {

	/**
	 * A fresh folder for each test, unlike the class-wide folders in the other tests.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void checksumIsTheLowerCaseHexMd5() throws Exception {
		File file = temp.newFile();
		Files.write(file.toPath(), "abc".getBytes(StandardCharsets.US_ASCII));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtil.getChecksum(file));
		try {
			FileUtil.getChecksum(new File(temp.getRoot(), "missing"));
			fail("checksum of a missing file");
		} catch (EncryptionCoreException expected) {
		}
	}
}
