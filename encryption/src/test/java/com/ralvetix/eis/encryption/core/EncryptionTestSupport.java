/*
 * Shared fixture for the encryption tests. start brings up the stub servers and initialises the
 * singleton with the sample plugin, and the other static helpers build init contexts and the SII
 * documents the tests store. The static server field links them: context reads its port, so start
 * (or a test's own StubServers.start) must run first. storeSecureFile also needs an initialised
 * instance.
 */
package com.ralvetix.eis.encryption.core;

import com.ralvetix.eis.encryption.utils.EncryptionInitContext;
import com.ralvetix.eis.encryption.utils.PSMContext;
import com.ralvetix.eis.encryption.utils.SIIContext;
import com.ralvetix.eis.sii.ext.artifact.mss.document.ArgumentInfo;
import com.ralvetix.eis.sii.ext.artifact.mss.document.ClientArgument;
import com.ralvetix.eis.sii.ext.artifact.mss.document.RalvetixKeypair;
import com.ralvetix.eis.sii.ext.artifact.mss.document.StrategyDocument;
import com.ralvetix.eis.sii.ext.artifact.mss.document.StrategyOrder;
import com.ralvetix.eis.sii.ext.artifact.mss.document.StrategySchedule;
import com.ralvetix.stubs.plugin.EncryptionPluginService;
import com.ralvetix.stubs.plugin.PassphraseEncryptionPlugin;
import com.ralvetix.stubs.servers.StubServers;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the SII stand-in in-process and builds the framework's contexts and test documents.
 */
public final class EncryptionTestSupport {

	public static final String PSM_URL = "psm://in-process";
	public static HttpServer server;

	private EncryptionTestSupport() {
	}

	/** Starts the stand-ins and initialises the framework with the sample plugin for AES1 and AES2. */
	public static void start(File tempDir) throws Exception {
		server = StubServers.start(0);
		EncryptionApplicationInstance.getInstance().init(context(PSM_URL, plugins("AES1", "AES2"), tempDir));
	}

	public static EncryptionInitContext context(String psmUrl, Map<String, String> psmProperties, File tempDir) {
		// The SII URL uses the stub server's actual port under the /sii path; the other SII
		// settings are fixed for every test.
		SIIContext sii = new SIIContext("http://127.0.0.1:" + server.getAddress().getPort() + "/sii", "token", "client",
				"MSS", "Encryption", "Strategy", "3.0");
		// A null psmUrl is allowed; the init tests use it to show that init then depends on a PSM
		// that is already running.
		return new EncryptionInitContext("encryption-test", new PSMContext("MSS_ENCRYPT", psmUrl, psmProperties), sii,
				tempDir.getAbsolutePath());
	}

	/** PSM stand-in properties that serve each domain with the sample plugin. */
	public static Map<String, String> plugins(String... domains) {
		// This is a HashMap so callers can add entries, as the destroy test adds the REST URL.
		// plugins("AES1", "AES2") gives three entries: PSM_SERVICE plus one PSM_PLUGIN key per
		// domain, both domain keys naming the same plugin class.
		Map<String, String> props = new HashMap<>();
		props.put("PSM_SERVICE", EncryptionPluginService.class.getName());
		for (String domain : domains) {
			props.put("PSM_PLUGIN." + domain, PassphraseEncryptionPlugin.class.getName());
		}
		return props;
	}

	public static Date date(String isoDate) {
		// Midnight UTC, so date("2024-06-01") is the same instant whatever the JVM's default zone,
		// and dates compare exactly against stored start and end dates.
		return Date.from(LocalDate.parse(isoDate).atStartOfDay(ZoneOffset.UTC).toInstant());
	}

	public static ArgumentInfo arg(String name, String type, String value) {
		ArgumentInfo info = new ArgumentInfo();
		info.setArgName(name);
		// The tests pass STRING for a literal value or STREAM for a secure-file id.
		info.setTypeAndValue(type, value);
		return info;
	}

	public static ClientArgument clientArgument(Date start, Date end, ArgumentInfo... args) {
		ClientArgument argument = new ClientArgument();
		argument.setStartDate(start);
		argument.setEndDate(end);
		argument.setArgumentInfo(Arrays.asList(args));
		return argument;
	}

	public static StrategyDocument strategy(String companyId, String name, ClientArgument... args) {
		StrategyDocument document = new StrategyDocument();
		document.setCompanyId(companyId);
		document.setStrategyName(name);
		document.setCreateUser("test");
		document.setClientArguments(Arrays.asList(args));
		return document;
	}

	public static StrategySchedule schedule(Date start, Date end, String... names) {
		List<StrategyOrder> orders = new ArrayList<>();
		for (String name : names) {
			StrategyOrder order = new StrategyOrder();
			order.setStrategyName(name);
			orders.add(order);
		}
		StrategySchedule schedule = new StrategySchedule();
		schedule.setStartDate(start);
		schedule.setEndDate(end);
		schedule.setStrategyOrders(orders);
		return schedule;
	}

	public static RalvetixKeypair keypair(String userId, Date start) {
		RalvetixKeypair keypair = new RalvetixKeypair();
		keypair.setUserId(userId);
		keypair.setStartDate(start);
		// File ids are derived from the user id; the DAO test clears the public one to check that
		// insert refuses an incomplete pair.
		keypair.setPublicKeyFileId("pub-" + userId);
		keypair.setPrivateKeyFileId("priv-" + userId);
		keypair.setPrivateKeyPassphraseFileId("pwd-" + userId);
		return keypair;
	}

	/** Stores the text as a file in the SII secure file store and returns its id. */
	public static String storeSecureFile(String content, File dir) throws Exception {
		// The temp file stays in dir, so it is removed along with that folder rather than here.
		File file = File.createTempFile("secure", ".txt", dir);
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return EncryptionApplicationInstance.getInstance().getDocumentDao().insertFileIntoSecureDataStore(file.getPath());
	}
}
