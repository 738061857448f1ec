/*
 * Sample stand-in, not a real deployed plugin: an encryption plugin for the PSM stand-in that
 * encrypts with AES-GCM under a key derived from the client argument PASSPHRASE (PBKDF2), JDK
 * javax.crypto only. Output file: salt (16 bytes), IV (12 bytes), ciphertext with tag.
 */
package com.ralvetix.stubs.plugin;

import com.ralvetix.eis.encryption.common.EncryptionArgumentSchema;
import com.ralvetix.eis.encryption.common.EncryptionContext;
import com.ralvetix.eis.encryption.common.EncryptionPluginValidationException;
import com.ralvetix.eis.encryption.common.EncryptionResponse;
import com.ralvetix.eis.encryption.common.EncryptionStrategySchema;
import com.ralvetix.eis.encryption.common.IEncryptionArgumentService;
import com.ralvetix.eis.encryption.common.IEncryptionPlugin;
import com.ralvetix.eis.encryption.common.ValidationContext;
import com.ralvetix.eis.psm.plugin.sdk.PSMPluginException;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * PASSPHRASE may be a STRING or a STREAM argument; both are read with getAsString. A wrong
 * passphrase fails the GCM tag check on decrypt. The input stream is read, not closed: its owner
 * closes it. The output goes to a new temp file that the caller deletes.
 */
public class PassphraseEncryptionPlugin implements IEncryptionPlugin {

	public static final String PASSPHRASE = "PASSPHRASE";
	private static final int SALT_LENGTH = 16;
	private static final int IV_LENGTH = 12;
	private static final int ITERATIONS = 10000;
	private static final SecureRandom RANDOM = new SecureRandom();

	@Override
	public EncryptionResponse encrypt(EncryptionContext ctx) throws PSMPluginException {
		byte[] salt = new byte[SALT_LENGTH];
		byte[] iv = new byte[IV_LENGTH];
		RANDOM.nextBytes(salt);
		RANDOM.nextBytes(iv);
		File out = newOutputFile();
		try (OutputStream os = new FileOutputStream(out)) {
			os.write(salt);
			os.write(iv);
			copy(new CipherInputStream(ctx.getInputStream(), cipher(Cipher.ENCRYPT_MODE, ctx.getClientArguments(), salt, iv)), os);
		} catch (Exception e) {
			out.delete();
			throw new PSMPluginException("Encryption failed: " + e.getMessage(), e);
		}
		return response(out);
	}

	@Override
	public EncryptionResponse decrypt(EncryptionContext ctx) throws PSMPluginException {
		File out = newOutputFile();
		try (OutputStream os = new FileOutputStream(out)) {
			DataInputStream in = new DataInputStream(ctx.getInputStream());
			byte[] salt = new byte[SALT_LENGTH];
			byte[] iv = new byte[IV_LENGTH];
			in.readFully(salt);
			in.readFully(iv);
			copy(new CipherInputStream(in, cipher(Cipher.DECRYPT_MODE, ctx.getClientArguments(), salt, iv)), os);
		} catch (Exception e) {
			out.delete();
			throw new PSMPluginException("Decryption failed (wrong passphrase or damaged input): " + e.getMessage(), e);
		}
		return response(out);
	}

	@Override
	public String getBusinessName() {
		return "Sample passphrase AES encryption";
	}

	@Override
	public EncryptionStrategySchema getEncryptionStrategySchema() {
		EncryptionArgumentSchema passphrase = new EncryptionArgumentSchema(PASSPHRASE, PASSPHRASE, false);
		passphrase.setRequired(true);
		passphrase.setEncrypted(true);
		EncryptionStrategySchema schema = new EncryptionStrategySchema();
		schema.getArgumentSchema().add(passphrase);
		return schema;
	}

	@Override
	public void validateEncryptionStrategy(ValidationContext ctx) throws EncryptionPluginValidationException {
		String value;
		try {
			value = passphrase(ctx.getClientArguments());
		} catch (Exception e) {
			throw new EncryptionPluginValidationException("Cannot read argument " + PASSPHRASE, e);
		}
		if (value == null || value.isEmpty()) {
			throw new EncryptionPluginValidationException("Argument " + PASSPHRASE + " is missing");
		}
	}

	@Override
	public void validateArguments(ValidationContext ctx) throws EncryptionPluginValidationException {
		validateEncryptionStrategy(ctx);
	}

	private static String passphrase(Map<String, IEncryptionArgumentService> args) throws Exception {
		IEncryptionArgumentService arg = args != null ? args.get(PASSPHRASE) : null;
		return arg != null ? arg.getAsString() : null;
	}

	private static Cipher cipher(int mode, Map<String, IEncryptionArgumentService> args, byte[] salt, byte[] iv)
			throws Exception {
		String value = passphrase(args);
		if (value == null) {
			throw new GeneralSecurityException("Argument " + PASSPHRASE + " is missing");
		}
		SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
		byte[] key = factory.generateSecret(new PBEKeySpec(value.toCharArray(), salt, ITERATIONS, 256)).getEncoded();
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
		return cipher;
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
	}

	private static File newOutputFile() throws PSMPluginException {
		try {
			return File.createTempFile("psm-aes", ".out");
		} catch (Exception e) {
			throw new PSMPluginException("Cannot create the output file", e);
		}
	}

	private static EncryptionResponse response(File file) {
		EncryptionResponse response = new EncryptionResponse();
		response.setFile(file);
		return response;
	}
}
