/*
 * Checks the lifecycle of the EncryptionApplicationInstance singleton. Every getter refuses to
 * work before init, and init fails when it has neither a PSM URL nor a running PSM. A good init
 * starts PSM and builds DAOs that reach the SII stub server, and a second init changes nothing.
 * The singleton keeps its state, so these checks run in order inside one test method.
 */
package com.ralvetix.eis.encryption.core;

import static com.ralvetix.eis.encryption.core.EncryptionTestSupport.PSM_URL;
import static com.ralvetix.eis.encryption.core.EncryptionTestSupport.context;
import static com.ralvetix.eis.encryption.core.EncryptionTestSupport.plugins;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvetix.eis.encryption.utils.EncryptionCoreException;
import com.ralvetix.eis.encryption.utils.EncryptionInitContext;
import com.ralvetix.eis.psm.client.AppPluginSvcMngrFactory;
import com.ralvetix.stubs.servers.StubServers;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 1: init, in a JVM of its own (the instance stays initialised).
 */
public class EncryptionApplicationInstanceTest {

	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();

	@BeforeClass
	public static void setUp() throws Exception {
		// Port 0 picks a free port. The server goes in the shared static field because
		// EncryptionTestSupport.context reads its port to build the SII URL, so it must start
		// before any context is built.
		EncryptionTestSupport.server = StubServers.start(0);
	}

	@AfterClass
	public static void tearDown() {
		EncryptionTestSupport.server.stop(0);
	}

	@Test
	public void initStartsPsmAndBuildsTheDaosOnce() throws Exception {
		EncryptionApplicationInstance instance = EncryptionApplicationInstance.getInstance();
		// The explicit type witness turns each method reference into a Callable, so one loop can
		// try them all. Each one must throw EncryptionCoreException.
		for (Callable<?> getter : Arrays.<Callable<?>>asList(instance::getStrategyDAO, instance::getDocumentDao,
				instance::getRalvetixKeypairDao, instance::getExecutorFactory, instance::getEncryptionExecutor)) {
			try {
				getter.call();
				fail("a getter worked before init");
			} catch (EncryptionCoreException expected) {
			}
		}
		try {
			instance.init(context(null, plugins("AES1"), temp.getRoot()));
			fail("init without a PSM URL and without a started PSM");
		} catch (Exception expected) {
			assertFalse(AppPluginSvcMngrFactory.getInstance().isPSMAlive());
		}

		EncryptionInitContext first = context(PSM_URL, plugins("AES1"), temp.getRoot());
		instance.init(first);
		assertTrue(AppPluginSvcMngrFactory.getInstance().isPSMAlive());
		assertEquals(Collections.singleton("AES1"), instance.getExecutorFactory().getDomainNames());
		// the DAOs reach the SII stand-in: no schedule for an unknown company
		assertNull(instance.getStrategyDAO().findEncryptionSchedules("nobody"));
		assertTrue(instance.getRalvetixKeypairDao().getAllValid(new Date(), 60).isEmpty());

		// This context names only AES2, yet the stored context is still the first one and the
		// domain set is unchanged, so the call was ignored.
		instance.init(context(PSM_URL, plugins("AES2"), temp.getRoot()));
		assertSame(first, instance.getInitContext());
		assertEquals(Collections.singleton("AES1"), instance.getExecutorFactory().getDomainNames());
	}
}
