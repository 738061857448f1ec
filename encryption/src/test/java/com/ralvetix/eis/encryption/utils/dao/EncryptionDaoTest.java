/*
 * Exercises the three DAOs that EncryptionApplicationInstance builds at init, talking to the SII
 * stub server: the secure file store, the key pair DAO with its date and grace-period rules, and
 * the strategy DAO with its strategy and schedule documents. setUp starts the fixture once and
 * stores four key pairs whose user ids carry their start dates. All tests share that server, so
 * each strategy test uses its own company ids (D1, D2, D3) to keep documents from colliding.
 */
package com.ralvetix.eis.encryption.utils.dao;

import static com.ralvetix.eis.encryption.core.EncryptionTestSupport.arg;
import static com.ralvetix.eis.encryption.core.EncryptionTestSupport.clientArgument;
import static com.ralvetix.eis.encryption.core.EncryptionTestSupport.date;
import static com.ralvetix.eis.encryption.core.EncryptionTestSupport.keypair;
import static com.ralvetix.eis.encryption.core.EncryptionTestSupport.schedule;
import static com.ralvetix.eis.encryption.core.EncryptionTestSupport.strategy;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvetix.eis.encryption.core.EncryptionApplicationInstance;
import com.ralvetix.eis.encryption.core.EncryptionTestSupport;
import com.ralvetix.eis.encryption.utils.EncryptionCoreException;
import com.ralvetix.eis.encryption.utils.EncryptionDAOException;
import com.ralvetix.eis.sii.ext.artifact.mss.document.ClientArgument;
import com.ralvetix.eis.sii.ext.artifact.mss.document.EncryptionDocument;
import com.ralvetix.eis.sii.ext.artifact.mss.document.RalvetixKeypair;
import com.ralvetix.eis.sii.ext.artifact.mss.document.StrategyDocument;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jobs 8-10: the secure file store, key pair and strategy DAOs that init builds, against the SII
 * stand-in.
 */
public class EncryptionDaoTest {

	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();

	private static final Date JUNE_2024 = date("2024-06-01");

	@BeforeClass
	public static void setUp() throws Exception {
		EncryptionTestSupport.start(temp.getRoot());
		IRalvetixKeypairDAO keys = EncryptionApplicationInstance.getInstance().getRalvetixKeypairDao();
		for (String start : Arrays.asList("2024-02-22", "2024-05-02", "2024-05-22", "2024-07-01")) {
			// User ids are "k" plus the start date, so assertions on user ids read as start dates;
			// the July key starts after JUNE_2024.
			keys.insertRalvetixKeyPair(keypair("k" + start, date(start)));
		}
	}

	@AfterClass
	public static void tearDown() {
		EncryptionTestSupport.server.stop(0);
	}

	private static IEncryptionStrategyDAO strategies() throws EncryptionCoreException {
		return EncryptionApplicationInstance.getInstance().getStrategyDAO();
	}

	private static List<String> users(List<RalvetixKeypair> keypairs) {
		List<String> users = new ArrayList<>();
		for (RalvetixKeypair keypair : keypairs) {
			users.add(keypair.getUserId());
		}
		return users;
	}

	@Test
	public void secureFileStoreGivesBackTheInsertedFile() throws Exception {
		IDocumentEncryptionDAO dao = EncryptionApplicationInstance.getInstance().getDocumentDao();
		File file = temp.newFile();
		byte[] content = "key material".getBytes(StandardCharsets.UTF_8);
		Files.write(file.toPath(), content);
		File fetched = dao.getFileFromSecureDataStore(dao.insertFileIntoSecureDataStore(file.getPath()));
		assertArrayEquals(content, Files.readAllBytes(fetched.toPath()));
		// The fetched copy is written into the init temp directory, the same one this class's
		// folder rule created.
		assertEquals(temp.getRoot(), fetched.getParentFile());
	}

	@Test
	public void secureFileStoreRefusesMissingFiles() throws Exception {
		IDocumentEncryptionDAO dao = EncryptionApplicationInstance.getInstance().getDocumentDao();
		// Both a path that does not exist and a directory are rejected with
		// EncryptionDAOException.
		for (String missing : Arrays.asList(new File(temp.getRoot(), "missing").getPath(), temp.getRoot().getPath())) {
			try {
				dao.insertFileIntoSecureDataStore(missing);
				fail("inserted " + missing);
			} catch (EncryptionDAOException expected) {
			}
		}
		try {
			dao.getFileFromSecureDataStore("unknown-id");
			fail("fetched an unknown file");
		} catch (EncryptionDAOException expected) {
		}
	}

	@Test
	public void keyPairsValidOnADate() throws Exception {
		IRalvetixKeypairDAO dao = EncryptionApplicationInstance.getInstance().getRalvetixKeypairDao();
		// On JUNE_2024 the newest started key (May 22) comes first and is the active one. The May
		// 2 key follows, and with a grace of 20 the February key is not returned. The July key has
		// not started yet.
		assertEquals(Arrays.asList("k2024-05-22", "k2024-05-02"), users(dao.getAllValid(JUNE_2024, 20)));
		assertEquals("k2024-05-22", dao.getActive(JUNE_2024).getUserId());
	}

	@Test
	public void keyPairRules() throws Exception {
		IRalvetixKeypairDAO dao = EncryptionApplicationInstance.getInstance().getRalvetixKeypairDao();
		// at most three keys, however long the grace period
		assertEquals(Arrays.asList("k2024-05-22", "k2024-05-02", "k2024-02-22"), users(dao.getAllValid(JUNE_2024, 60)));
		// Before the first start there is no valid key: getAllValid returns an empty list, but
		// getActive throws.
		assertTrue(dao.getAllValid(date("2024-01-01"), 60).isEmpty());
		try {
			dao.getActive(date("2024-01-01"));
			fail("an active key before the first one started");
		} catch (EncryptionCoreException expected) {
		}
		RalvetixKeypair incomplete = keypair("k", JUNE_2024);
		incomplete.setPublicKeyFileId(null);
		try {
			dao.insertRalvetixKeyPair(incomplete);
			fail("inserted a key pair without a public key");
		} catch (EncryptionCoreException expected) {
		}
	}

	@Test
	public void strategyAndScheduleDocuments() throws Exception {
		IEncryptionStrategyDAO dao = strategies();
		dao.upsertEncryptionStrategy(strategy("D1", "S1", clientArgument(JUNE_2024, null, arg("A", "STRING", "1"))));
		// Same company and strategy name, so this replaces the first document, and the later read
		// sees value 2.
		dao.upsertEncryptionStrategy(strategy("D1", "S1", clientArgument(JUNE_2024, null, arg("A", "STRING", "2"))));
		// An empty varargs call leaves this argument with an empty argument list.
		dao.upsertEncryptionStrategy(strategy("D1", "S2", clientArgument(JUNE_2024, null)));
		dao.upsertEncryptionStrategy(strategy("D2", "S1", clientArgument(JUNE_2024, null)));
		TreeSet<String> names = new TreeSet<>();
		for (StrategyDocument document : dao.getEncryptionStrategyDetails("D1")) {
			// Document keys join company and strategy name with a bar; D2's S1 is not returned for
			// D1.
			names.add(document.getKey());
		}
		assertEquals(new TreeSet<>(Arrays.asList("D1|S1", "D1|S2")), names);
		StrategyDocument s1 = dao.getEncryptionStrategyDetails("D1", "S1");
		assertEquals("2", s1.getClientArguments().get(0).getArgumentInfo().get(0).getValue());
		assertEquals("S1", dao.getEncryptionStrategyDetailsByEffectiveDate("D1", "S1", JUNE_2024).getStrategyName());
		// An unknown strategy gives null, not an exception.
		assertNull(dao.getEncryptionStrategyDetails("D1", "S3"));

		EncryptionDocument document = new EncryptionDocument();
		document.setCompanyId("D1");
		document.setStrategySchedules(Collections.singletonList(schedule(JUNE_2024, null, "S2")));
		assertEquals("D1", dao.upsertEncryptionSchedule(document).getCompanyId());
		assertEquals(JUNE_2024, dao.findEncryptionSchedules("D1").getStrategySchedules().get(0).getStartDate());
		// Returns the StrategyOrder list of the schedule that covers the date.
		assertEquals("S2", dao.findEncryptionStrategiesByEffectiveDate("D1", JUNE_2024).get(0).getStrategyName());
		List<String> companies = new ArrayList<>();
		for (EncryptionDocument each : dao.findAllEncryptionDocuments()) {
			companies.add(each.getCompanyId());
		}
		// Other tests may add companies, so only D1's presence is checked.
		assertTrue(companies.contains("D1"));
	}

	@Test
	public void strategyOnADateKeepsOnlyCurrentUndeletedArgumentsAndIsReadOnly() throws Exception {
		// This argument ends exactly on JUNE_2024 and is dropped, so end dates are exclusive. The
		// current one starts on that day and is kept, so start dates are inclusive.
		ClientArgument expired = clientArgument(date("2020-01-01"), date("2024-06-01"), arg("OLD", "STRING", "o"));
		// deleted, although its dates hold the date
		ClientArgument deleted = clientArgument(date("2024-01-01"), null, arg("DEL", "STRING", "d"));
		deleted.setDeleted(true);
		// Starts the day after, so it is not yet in force.
		ClientArgument future = clientArgument(date("2024-06-02"), null, arg("NEW", "STRING", "n"));
		ClientArgument current = clientArgument(date("2024-06-01"), null, arg("CUR", "STREAM", "ref"));
		strategies().upsertEncryptionStrategy(strategy("D3", "S", expired, deleted, future, current));
		StrategyDocument document = strategies().getEncryptionStrategyDetailsByEffectiveDate("D3", "S", JUNE_2024);
		List<String> kept = new ArrayList<>();
		for (ClientArgument argument : document.getClientArguments()) {
			kept.add(argument.getArgumentInfo().get(0).getArgName());
		}
		assertEquals(Arrays.asList("CUR"), kept);
		assertEquals("ref", document.getClientArguments().get(0).getArgumentInfo().get(0).getValue());
		// Edits to the date-filtered copy are refused with UnsupportedOperationException, so
		// callers cannot change it in place.
		try {
			document.setStrategyName("other");
			fail("changed a strategy read for a date");
		} catch (UnsupportedOperationException expected) {
		}
		// A missing strategy gives null here too.
		assertNull(strategies().getEncryptionStrategyDetailsByEffectiveDate("D3", "missing", JUNE_2024));
	}
}
