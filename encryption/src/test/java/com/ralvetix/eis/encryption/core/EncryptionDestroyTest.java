/*
 * Checks that destroy shuts PSM down and empties the executor factory's domain set. After that,
 * plugin calls fail with EncryptionCoreException, and a repeated destroy does not throw.
 */
package com.ralvetix.eis.encryption.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvetix.eis.encryption.utils.EncryptionCoreException;
import com.ralvetix.eis.psm.client.AppPluginSvcMngrFactory;
import com.ralvetix.stubs.servers.StubServers;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 13: destroy, in a JVM of its own. Here the host starts PSM itself and init gets no PSM URL.
 */
public class EncryptionDestroyTest {

	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();

	@BeforeClass
	public static void setUp() throws Exception {
		EncryptionTestSupport.server = StubServers.start(0);
		// The plugin map is mutable, so the REST URL is added to it before the host starts PSM
		// directly through AppPluginSvcMngrFactory.
		Map<String, String> psm = EncryptionTestSupport.plugins("AES1");
		psm.put("PSM_REST_URL", EncryptionTestSupport.PSM_URL);
		AppPluginSvcMngrFactory.getInstance().init(psm);
		// With a null PSM URL and null properties, init must reuse the PSM that is already alive.
		// That is why PSM is started first; without it, init fails as in the instance test.
		EncryptionApplicationInstance.getInstance().init(EncryptionTestSupport.context(null, null, temp.getRoot()));
	}

	@AfterClass
	public static void tearDown() {
		EncryptionTestSupport.server.stop(0);
	}

	@Test
	public void destroyStopsPsmAndItsPlugins() throws Exception {
		EncryptionApplicationInstance instance = EncryptionApplicationInstance.getInstance();
		assertTrue(instance.getExecutorFactory().getDomainNames().contains("AES1"));
		instance.destroy();
		assertFalse(AppPluginSvcMngrFactory.getInstance().isPSMAlive());
		assertTrue(instance.getExecutorFactory().getDomainNames().isEmpty());
		try {
			instance.getEncryptionExecutor().getEncryptionStrategySchema("AES1");
			fail("a plugin answered after destroy");
		} catch (EncryptionCoreException expected) {
		}
		// a second destroy fails inside PSM and is only logged
		instance.destroy();
	}
}
