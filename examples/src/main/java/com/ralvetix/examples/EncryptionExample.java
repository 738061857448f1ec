/*
 * Sets up the encryption application instance, gives it data for one company, then encrypts a text
 * and decrypts it again. init receives a PSM context that maps two strategy names to the
 * passphrase plugin, plus an SII context and a temp directory; every DAO and the executor used
 * below come from that initialised instance. An RSA key pair and a passphrase file go into the
 * secure data store. Two strategies and one schedule listing both are upserted, so the executor
 * can resolve the company's strategies for today. The text is encrypted through those strategies
 * and decrypted with the list reversed, the contexts' resources are closed, and the instance and
 * logging service are torn down.
 */
package com.ralvetix.examples;

import com.ralvetix.eis.encryption.common.EncryptionArgumentSchema;
import com.ralvetix.eis.encryption.core.EncryptionApplicationInstance;
import com.ralvetix.eis.encryption.core.IEncryptionExecutor;
import com.ralvetix.eis.encryption.core.utils.EncryptionExecutionContext;
import com.ralvetix.eis.encryption.core.utils.ICloseableResource;
import com.ralvetix.eis.encryption.utils.EncryptionInitContext;
import com.ralvetix.eis.encryption.utils.PSMContext;
import com.ralvetix.eis.encryption.utils.SIIContext;
import com.ralvetix.eis.encryption.utils.dao.IDocumentEncryptionDAO;
import com.ralvetix.eis.encryption.utils.dao.IEncryptionStrategyDAO;
import com.ralvetix.eis.logsvc.utils.LogUtils;
import com.ralvetix.eis.sii.ext.artifact.mss.document.ArgumentInfo;
import com.ralvetix.eis.sii.ext.artifact.mss.document.ClientArgument;
import com.ralvetix.eis.sii.ext.artifact.mss.document.EncryptionDocument;
import com.ralvetix.eis.sii.ext.artifact.mss.document.RalvetixKeypair;
import com.ralvetix.eis.sii.ext.artifact.mss.document.StrategyDocument;
import com.ralvetix.eis.sii.ext.artifact.mss.document.StrategyOrder;
import com.ralvetix.eis.sii.ext.artifact.mss.document.StrategySchedule;
import com.ralvetix.stubs.plugin.EncryptionPluginService;
import com.ralvetix.stubs.plugin.PassphraseEncryptionPlugin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Encryption framework against the SII stand-in at {@code <base URL>/sii}, with the in-process PSM
 * stand-in serving the sample passphrase plugin for two strategies. Usage: {@code EncryptionExample <base URL>}.
 */
public final class EncryptionExample {

    /**
     * Company id shared by both strategy documents, the schedule and both execution contexts;
     * encryptionStrategiesForCompany can only find the upserted data when all of them carry the
     * same id.
     */
    private static final String COMPANY = "ACME";

    private EncryptionExample() {
    }

    public static void main(String[] args) throws Exception {
        // Falls back to a local base URL when no argument is given; the SII root is this URL plus
        // "/sii".
        String baseUrl = args.length > 0 ? args[0] : "http://127.0.0.1:8089";
        // One directory serves as the instance's working path and as the place where store writes
        // files before uploading them.
        File tempDir = Files.createTempDirectory("encryption-example").toFile();
        Map<String, String> psm = new HashMap<>();
        // The keys are PSM_SERVICE plus one PSM_PLUGIN.<name> entry per strategy; the names after
        // the dot must match the strategy names upserted and scheduled below.
        psm.put("PSM_SERVICE", EncryptionPluginService.class.getName());
        psm.put("PSM_PLUGIN.AES-FILE", PassphraseEncryptionPlugin.class.getName());
        psm.put("PSM_PLUGIN.AES-TEXT", PassphraseEncryptionPlugin.class.getName());
        SIIContext sii = new SIIContext(baseUrl + "/sii", "example-token", "example-client", "MSS", "Encryption", "Strategy", "3.0");
        EncryptionApplicationInstance instance = EncryptionApplicationInstance.getInstance();
        instance.init(new EncryptionInitContext("encryption-example", new PSMContext("MSS_ENCRYPT", "psm://in-process", psm), sii,
                tempDir.getPath()));
        // Prints the strategy names the executor factory got from the PSM map, here the two
        // PSM_PLUGIN suffixes.
        System.out.println("initialised; PSM strategies: " + instance.getExecutorFactory().getDomainNames());

        IDocumentEncryptionDAO files = instance.getDocumentDao();
        Date now = new Date();
        // Uses the provider's default RSA key size; the encoded public and private keys are stored
        // as separate files.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        RalvetixKeypair keypair = new RalvetixKeypair();
        keypair.setUserId("example@acme");
        keypair.setStartDate(now);
        keypair.setPublicKeyFileId(store(files, tempDir, keys.getPublic().getEncoded()));
        keypair.setPrivateKeyFileId(store(files, tempDir, keys.getPrivate().getEncoded()));
        // The three file ids returned by store are what the key pair record keeps, not the key
        // bytes.
        keypair.setPrivateKeyPassphraseFileId(store(files, tempDir, "key passphrase".getBytes(StandardCharsets.UTF_8)));
        instance.getRalvetixKeypairDao().insertRalvetixKeyPair(keypair);
        String passphraseFileId = store(files, tempDir, "passphrase from a secure file".getBytes(StandardCharsets.UTF_8));
        System.out.println("stored a key pair and the passphrase file " + passphraseFileId);

        // One day before now, in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000, computed as a
        // long. Strategies and the schedule start here so that now falls inside their validity.
        Date since = new Date(now.getTime() - 24L * 60 * 60 * 1000);
        IEncryptionStrategyDAO strategies = instance.getStrategyDAO();
        // AES-FILE gets its passphrase as a STREAM argument whose value is a secure-store file id;
        // AES-TEXT gets the passphrase text itself as a STRING.
        strategies.upsertEncryptionStrategy(strategy("AES-FILE", since, "STREAM", passphraseFileId));
        strategies.upsertEncryptionStrategy(strategy("AES-TEXT", since, "STRING", "passphrase in the strategy"));
        List<StrategyOrder> orders = new ArrayList<>();
        // The orders keep array order, so the schedule lists AES-FILE before AES-TEXT.
        for (String name : new String[] {"AES-FILE", "AES-TEXT"}) {
            StrategyOrder order = new StrategyOrder();
            order.setStrategyName(name);
            orders.add(order);
        }
        StrategySchedule schedule = new StrategySchedule();
        schedule.setStartDate(since);
        schedule.setStrategyOrders(orders);
        EncryptionDocument schedules = new EncryptionDocument();
        schedules.setCompanyId(COMPANY);
        schedules.setStrategySchedules(Collections.singletonList(schedule));
        strategies.upsertEncryptionSchedule(schedules);

        IEncryptionExecutor executor = instance.getEncryptionExecutor();
        // Resolves which strategies the schedule lists for the company at now; this list drives
        // encryption and, reversed, decryption.
        List<String> names = executor.encryptionStrategiesForCompany(COMPANY, now);
        System.out.println("strategies of " + COMPANY + " today: " + names);
        String text = "Quarterly payroll of " + COMPANY;
        // The plaintext goes in as UTF-8 bytes; the context also carries the strategy names, the
        // date and the company id.
        EncryptionExecutionContext encryption = new EncryptionExecutionContext(
                new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), names, now, COMPANY);
        File encrypted = executor.encrypt(encryption);
        // The output is binary, so it is printed as Base64.
        System.out.println("encrypted: " + Base64.getEncoder().encodeToString(Files.readAllBytes(encrypted.toPath())));

        // A copy is reversed so that decryption walks the strategies in the opposite order: with
        // [AES-FILE, AES-TEXT], AES-TEXT is undone first.
        List<String> reversed = new ArrayList<>(names);
        Collections.reverse(reversed);
        EncryptionExecutionContext decryption = new EncryptionExecutionContext(new FileInputStream(encrypted), reversed, now, COMPANY);
        File decrypted = executor.decrypt(decryption);
        System.out.println("decrypted: " + new String(Files.readAllBytes(decrypted.toPath()), StandardCharsets.UTF_8));
        // Releases the resources each context collected during its run, decryption first.
        close(decryption);
        close(encryption);

        // Prints each argument the AES-FILE schema declares, with its required flag.
        for (EncryptionArgumentSchema argument : executor.getEncryptionStrategySchema("AES-FILE").getArgumentSchema()) {
            System.out.println("schema of AES-FILE: " + argument.getArgumentName() + " (required " + argument.isRequired() + ")");
        }
        // Destroying the instance is the first step of shut-down, and it does not stop the logging
        // service.
        instance.destroy();
        // the host also stops the logging service the SII client started, so the JVM can exit
        LogUtils.destroy();
        System.out.println("destroyed");
    }

    /**
     * Writes the bytes to a new temp file in dir and uploads that path into the secure data store;
     * the returned id is what strategies and the key pair refer to.
     */
    private static String store(IDocumentEncryptionDAO files, File dir, byte[] content) throws Exception {
        File file = File.createTempFile("secure", ".bin", dir);
        Files.write(file.toPath(), content);
        return files.insertFileIntoSecureDataStore(file.getPath());
    }

    /**
     * Builds a strategy for COMPANY with one client argument valid from since; that argument holds
     * a single PASSPHRASE value of the given type.
     */
    private static StrategyDocument strategy(String name, Date since, String type, String passphrase) {
        ArgumentInfo info = new ArgumentInfo();
        info.setArgName("PASSPHRASE");
        info.setTypeAndValue(type, passphrase);
        ClientArgument argument = new ClientArgument();
        argument.setStartDate(since);
        argument.setArgumentInfo(Collections.singletonList(info));
        StrategyDocument document = new StrategyDocument();
        document.setCompanyId(COMPANY);
        document.setStrategyName(name);
        document.setCreateUser("example");
        document.setClientArguments(Collections.singletonList(argument));
        return document;
    }

    /**
     * Closes every resource the context reports; call it only after the run whose output files are
     * still being read.
     */
    private static void close(EncryptionExecutionContext context) {
        for (ICloseableResource resource : context.getCloseableResources()) {
            resource.close();
        }
    }
}
