/*
 * Drives the encryption executor end to end through the shared EncryptionApplicationInstance.
 * setUp stores a key pair, a secure passphrase file, strategy documents and C1's schedules in the
 * SII stub. The tests then look up strategies by date, encrypt and decrypt through the sample
 * plugin, read schemas and check which exception each failure raises. All tests share one
 * initialised instance and one stub server for the class. Output files last only until the
 * context's closeable resources are closed, so each test reads them first and closes afterwards.
 */
package com.ralvetix.eis.encryption.core;

import static com.ralvetix.eis.encryption.core.EncryptionTestSupport.arg;
import static com.ralvetix.eis.encryption.core.EncryptionTestSupport.clientArgument;
import static com.ralvetix.eis.encryption.core.EncryptionTestSupport.date;
import static com.ralvetix.eis.encryption.core.EncryptionTestSupport.schedule;
import static com.ralvetix.eis.encryption.core.EncryptionTestSupport.strategy;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvetix.eis.encryption.common.EncryptionArgumentSchema;
import com.ralvetix.eis.encryption.common.EncryptionPluginValidationException;
import com.ralvetix.eis.encryption.core.utils.EncryptionExecutionContext;
import com.ralvetix.eis.encryption.core.utils.ICloseableResource;
import com.ralvetix.eis.encryption.utils.EncryptionCoreException;
import com.ralvetix.eis.encryption.utils.EncryptionProvisioningException;
import com.ralvetix.eis.encryption.utils.SystemProvisioningException;
import com.ralvetix.eis.encryption.utils.dao.IEncryptionStrategyDAO;
import com.ralvetix.eis.psm.plugin.sdk.PSMPluginException;
import com.ralvetix.eis.sii.ext.artifact.mss.document.EncryptionDocument;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jobs 2-7 and 11 through EncryptionApplicationInstance, against the SII and PSM stand-ins and the
 * sample plugin. Company C1 runs AES1 (passphrase from a secure file) then AES2 (passphrase string)
 * in 2024, and AES2 alone from 2025.
 */
public class EncryptionExecutorImplTest {

	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();

	private static final Date JUNE_2024 = date("2024-06-01");
	private static final byte[] PLAIN = "a text to keep secret".getBytes(StandardCharsets.UTF_8);
	// salt, IV and GCM tag the sample plugin adds per pass
	private static final int PASS_OVERHEAD = 16 + 12 + 16;
	private static String passphraseFileId;

	@BeforeClass
	public static void setUp() throws Exception {
		EncryptionTestSupport.start(temp.getRoot());
		EncryptionApplicationInstance instance = EncryptionApplicationInstance.getInstance();
		instance.getRalvetixKeypairDao().insertRalvetixKeyPair(EncryptionTestSupport.keypair("k1", date("2023-01-01")));
		// The returned id is what C1's STREAM argument for AES1 points at; the secure-stream
		// argument service later fetches the text back by it.
		passphraseFileId = EncryptionTestSupport.storeSecureFile("stream secret", temp.getRoot());
		Date since = date("2020-01-01");
		IEncryptionStrategyDAO dao = instance.getStrategyDAO();
		dao.upsertEncryptionStrategy(strategy("C1", "AES1", clientArgument(since, null, arg("PASSPHRASE", "STREAM", passphraseFileId))));
		dao.upsertEncryptionStrategy(strategy("C1", "AES2", clientArgument(since, null, arg("PASSPHRASE", "STRING", "string secret"))));
		// ROT13 gets a strategy document for C1 but is not among the plugin domains, which the
		// failure test relies on.
		dao.upsertEncryptionStrategy(strategy("C1", "ROT13", clientArgument(since, null, arg("PASSPHRASE", "STRING", "x"))));
		dao.upsertEncryptionStrategy(strategy("C2", "AES1", clientArgument(since, date("2021-01-01"), arg("PASSPHRASE", "STRING", "old"))));
		EncryptionDocument schedules = new EncryptionDocument();
		schedules.setCompanyId("C1");
		schedules.setStrategySchedules(Arrays.asList(schedule(date("2024-01-01"), date("2025-01-01"), "AES1", "AES2"),
				schedule(date("2025-01-01"), null, "AES2")));
		dao.upsertEncryptionSchedule(schedules);
	}

	@AfterClass
	public static void tearDown() {
		EncryptionTestSupport.server.stop(0);
	}

	private static IEncryptionExecutor executor() throws EncryptionCoreException {
		return EncryptionApplicationInstance.getInstance().getEncryptionExecutor();
	}

	/**
	 * Every context uses JUNE_2024, so C1's first schedule and all three of its since-2020
	 * arguments apply.
	 */
	private static EncryptionExecutionContext context(byte[] input, String company, String... strategies) {
		return new EncryptionExecutionContext(new ByteArrayInputStream(input), Arrays.asList(strategies), JUNE_2024, company);
	}

	/**
	 * Closing the resources the executor registered deletes its temp files; the decrypt test
	 * checks that both outputs are gone afterwards.
	 */
	private static void close(EncryptionExecutionContext context) {
		for (ICloseableResource resource : context.getCloseableResources()) {
			resource.close();
		}
	}

	@Test
	public void strategiesForACompanyOnADate() throws Exception {
		assertEquals(Arrays.asList("AES1", "AES2"), executor().encryptionStrategiesForCompany("C1", JUNE_2024));
	}

	@Test
	public void theFirstScheduleCoveringTheDateWinsAndNoneGivesAnEmptyList() throws Exception {
		// The first schedule ends exactly at the start of 2025 and its end is exclusive, so only
		// the AES2 schedule covers that day. A day before the first start, or an unknown company,
		// gives an empty list rather than an error.
		assertEquals(Collections.singletonList("AES2"), executor().encryptionStrategiesForCompany("C1", date("2025-01-01")));
		assertEquals(Collections.emptyList(), executor().encryptionStrategiesForCompany("C1", date("2023-12-31")));
		assertEquals(Collections.emptyList(), executor().encryptionStrategiesForCompany("C9", JUNE_2024));
	}

	@Test
	public void encryptRunsEachStrategyInTurn() throws Exception {
		EncryptionExecutionContext context = context(PLAIN, "C1", "AES1", "AES2");
		byte[] encrypted = Files.readAllBytes(executor().encrypt(context).toPath());
		// PLAIN is 21 bytes and each of the two passes adds 44, so the file must be 21 + 88 = 109
		// bytes. ISO-8859-1 maps every byte to a char, so the text search cannot trip on malformed
		// input.
		assertEquals(PLAIN.length + 2 * PASS_OVERHEAD, encrypted.length);
		assertFalse(new String(encrypted, StandardCharsets.ISO_8859_1).contains("secret"));
		close(context);
	}

	@Test
	public void decryptWithTheStrategiesReversedGivesTheOriginal() throws Exception {
		EncryptionExecutionContext encryption = context(PLAIN, "C1", "AES1", "AES2");
		// The encrypted file is read through a FileInputStream, so it must still exist; the
		// encryption context is closed only at the end.
		File encrypted = executor().encrypt(encryption);
		// Decryption removes the layers from the outside in, so the order is the reverse of
		// encryption: AES2 first, then AES1.
		EncryptionExecutionContext decryption = new EncryptionExecutionContext(new FileInputStream(encrypted),
				Arrays.asList("AES2", "AES1"), JUNE_2024, "C1");
		File decrypted = executor().decrypt(decryption);
		assertArrayEquals(PLAIN, Files.readAllBytes(decrypted.toPath()));
		close(decryption);
		close(encryption);
		assertFalse(decrypted.exists());
		assertFalse(encrypted.exists());
	}

	@Test
	public void schemaOfAStrategyComesFromItsPlugin() throws Exception {
		List<EncryptionArgumentSchema> schema = executor().getEncryptionStrategySchema("AES1").getArgumentSchema();
		assertEquals(1, schema.size());
		assertEquals("PASSPHRASE", schema.get(0).getArgumentName());
		assertTrue(schema.get(0).isRequired());
	}

	@Test
	public void strategyNamesAreThePsmDomains() throws Exception {
		// Domain names come from the PSM_PLUGIN entries of the init properties, so ROT13 is
		// absent.
		assertEquals(new HashSet<>(Arrays.asList("AES1", "AES2")),
				EncryptionApplicationInstance.getInstance().getExecutorFactory().getDomainNames());
	}

	@Test
	public void failuresStopTheChainWithTheirOwnException() throws Exception {
		// C2's only PASSPHRASE argument ended in 2021, so it is dropped and the plugin rejects the strategy
		assertThrows(EncryptionPluginValidationException.class, context(PLAIN, "C2", "AES1", "AES2"));
		// C9 has no strategy documents, while ROT13 has one but no PSM plugin; each case maps to
		// its own provisioning exception.
		assertThrows(EncryptionProvisioningException.class, context(PLAIN, "C9", "AES1"));
		assertThrows(SystemProvisioningException.class, context(PLAIN, "C1", "ROT13"));
		EncryptionExecutionContext encryption = context(PLAIN, "C1", "AES1", "AES2");
		byte[] encrypted = Files.readAllBytes(executor().encrypt(encryption).toPath());
		close(encryption);
		try {
			// the outer layer is AES2's, so AES1's passphrase is the wrong one
			executor().decrypt(context(encrypted, "C1", "AES1", "AES2"));
			fail("decrypted with the wrong passphrase");
		} catch (EncryptionCoreException expected) {
			// A plain plugin failure, unlike a validation failure, arrives wrapped in
			// EncryptionCoreException with the plugin exception as its cause.
			assertTrue(expected.getCause() instanceof PSMPluginException);
		}
		try {
			executor().getEncryptionStrategySchema("ROT13");
			fail("schema of a domain PSM does not know");
		} catch (EncryptionCoreException expected) {
		}
	}

	/**
	 * fail raises an AssertionError, which is not an Exception, so it passes the catch. An
	 * exception of another type is rethrown so the test reports it, and the context is closed on
	 * every path.
	 */
	private static void assertThrows(Class<? extends Exception> type, EncryptionExecutionContext context) throws Exception {
		try {
			executor().encrypt(context);
			fail("expected " + type.getSimpleName());
		} catch (Exception e) {
			if (!type.isInstance(e)) {
				throw e;
			}
		} finally {
			close(context);
		}
	}

	@Test
	public void argumentServicesGiveTheirValuesAndCloseDeletesTheTempFile() throws Exception {
		StringArgumentServiceImpl string = new StringArgumentServiceImpl("value");
		// The string service returns its value unchanged, and also as a UTF-8 stream.
		assertEquals("value", string.getAsString());
		assertEquals("value", IOUtils.toString(string.getAsStream(), StandardCharsets.UTF_8));
		string.close();

		// Listing the folder before and after shows the secure-stream service fetched exactly one
		// file into the init temp directory, which close then deletes.
		List<File> before = Arrays.asList(temp.getRoot().listFiles());
		SecureStreamArgumentServiceImpl secure = new SecureStreamArgumentServiceImpl(passphraseFileId);
		assertEquals("stream secret", secure.getAsString());
		List<File> fetched = new ArrayList<>(Arrays.asList(temp.getRoot().listFiles()));
		fetched.removeAll(before);
		assertEquals(1, fetched.size());
		secure.close();
		assertFalse(fetched.get(0).exists());
	}
}
