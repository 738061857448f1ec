/*
 * Wraps a file's byte stream together with its compression and encryption state. It gives
 * stream-level transformations: GZIP compress or decompress, and AES encrypt or decrypt. Each
 * transformation wraps the current stream in a new stream and returns a new FileContent describing
 * the new state, so no bytes are processed until the result is read. Compression and decompression
 * refuse encrypted content, so compression must be applied before encrypt() and removed after
 * decrypt().
 */
package com.ralvetix.archiving.api;

import com.ralvetix.archiving.common.compression.GzipCompressingInputStream;
import com.ralvetix.archiving.common.serialization.string.NoClassNameAndHashToStringStyle;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.builder.ToStringBuilder;

public final class FileContent {
	/**
	 * CBC mode needs an initialization vector, which encrypt() records in EncryptionInfo so
	 * decrypt() can supply the same one.
	 */
	private static final String ENCRYPTION_ALGORITHM = "AES/CBC/PKCS5PADDING";

	private final InputStream inputStream;
	private final CompressionType compressionType;
	private final EncryptionInfo encryptionInfo;

	private FileContent(InputStream inputStream, CompressionType compressionType, EncryptionInfo encryptionInfo) {
		this.inputStream = inputStream;
		this.compressionType = compressionType;
		this.encryptionInfo = encryptionInfo;
	}

	@ForInternalUseOnly
	public static FileContent from(InputStream inputStream, CompressionType compressionType, EncryptionInfo encryptionInfo) {
		return new FileContent(inputStream, compressionType, encryptionInfo);
	}

	public static FileContent fromUncompressedSource(InputStream inputStream) {
		return new FileContent(inputStream, CompressionType.NONE, null);
	}

	public static FileContent fromCompressedSource(InputStream inputStream) {
		return new FileContent(inputStream, CompressionType.GZIP, null);
	}

	private static Cipher newEncryptCipher(KeyProvider keyProvider) {
		try {
			Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);
			// No IV is passed in encrypt mode, so the cipher provider generates one; encrypt()
			// reads it back with getIV().
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyProvider.key(), "AES"));
			return cipher;
		} catch (Exception ex) {
			// Any failure, such as an unusable key length or an unavailable algorithm, surfaces as
			// the unchecked FileContentTransformException.
			throw new FileContentTransformException("Cannot encrypt input stream", ex);
		}
	}

	private static Cipher newDecryptCipher(KeyProvider keyProvider, byte[] iv) {
		try {
			Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);
			// Decryption needs the exact IV used during encryption, taken from the stored
			// EncryptionInfo.
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyProvider.key(), "AES"), new IvParameterSpec(iv));
			return cipher;
		} catch (Exception ex) {
			throw new FileContentTransformException("Cannot decrypt input stream", ex);
		}
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public CompressionType getCompressionType() {
		return compressionType;
	}

	public EncryptionInfo getEncryptionInfo() {
		return encryptionInfo;
	}

	/**
	 * Returns this when the state already matches; otherwise GZIP routes to compress() and NONE to
	 * decompress(). Example: a NONE content transformed to GZIP becomes a new GZIP-wrapped
	 * content. A null argument differs from the current type, matches neither branch, and ends in
	 * IllegalArgumentException.
	 */
	public FileContent transform(CompressionType compressionType) {
		if (this.compressionType == compressionType) {
			return this;
		} else if (compressionType == CompressionType.GZIP) {
			return compress();
		} else if (compressionType == CompressionType.NONE) {
			return decompress();
		} else {
			throw new IllegalArgumentException("Unsupported compression type: " + compressionType);
		}
	}

	public FileContent compress() {
		// Encrypted bytes are handled as opaque here, so compression is refused rather than
		// applied on top of ciphertext.
		if (isEncrypted()) {
			throw new FileContentTransformException("Cannot compress encrypted file content");
		}

		if (isCompressed()) {
			return this;
		}

		// The new content reads through the same underlying stream, so only the returned object
		// should be consumed after this call.
		return new FileContent(new GzipCompressingInputStream(inputStream), CompressionType.GZIP, encryptionInfo);
	}

	public FileContent decompress() {
		if (isEncrypted()) {
			throw new FileContentTransformException("Cannot decompress encrypted file content");
		}

		if (!isCompressed()) {
			return this;
		}

		try {
			// The GZIPInputStream constructor reads the gzip header immediately, which is why an
			// IOException can occur here before any content is read.
			return new FileContent(new GZIPInputStream(inputStream), CompressionType.NONE, encryptionInfo);
		} catch (IOException e) {
			throw new FileContentTransformException("Cannot decompress", e);
		}
	}

	public FileContent encrypt(KeyProvider keyProvider) {
		if (isEncrypted()) {
			return this;
		}

		Cipher cipher = newEncryptCipher(keyProvider);
		// compressionType is kept because it describes the plaintext under the encryption layer.
		// The IV and algorithm are recorded so the content can later be decrypted.
		return new FileContent(new CipherInputStream(inputStream, cipher), compressionType, new EncryptionInfo(cipher.getIV(), cipher.getAlgorithm()));
	}

	public FileContent decrypt(KeyProvider keyProvider) {
		if (!isEncrypted()) {
			return this;
		}

		// Relies on encryptionInfo carrying the IV recorded at encryption time; a null IV would
		// fail inside newDecryptCipher.
		Cipher cipher = newDecryptCipher(keyProvider, encryptionInfo.getInitializationVector());
		// Clearing encryptionInfo marks the result as plaintext, which allows compress() or
		// decompress() to run again.
		return new FileContent(new CipherInputStream(inputStream, cipher), compressionType, null);
	}

	/**
	 * Any value other than NONE counts as compressed.
	 */
	public boolean isCompressed() {
		return compressionType != CompressionType.NONE;
	}

	public boolean isEncrypted() {
		return encryptionInfo != null;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, new NoClassNameAndHashToStringStyle())
				.append("inputStream", inputStream)
				.append("compressionType", compressionType)
				.append("encryptionInfo", encryptionInfo)
				.toString();
	}

	public static final class FileContentTransformException extends SasApiException {
		/**
		 * Private constructors mean only FileContent itself can raise this exception.
		 */
		private FileContentTransformException(String message, Throwable cause) {
			super(message, cause);
		}

		private FileContentTransformException(String message) {
			super(message);
		}
	}

	/**
	 * Holds the IV byte array as given; callers share the same array reference returned by the
	 * getter.
	 */
	public static final class EncryptionInfo {
		private final byte[] initializationVector;
		private final String algorithm;

		public EncryptionInfo(byte[] initializationVector, String algorithm) {
			this.initializationVector = initializationVector;
			this.algorithm = algorithm;
		}

		public byte[] getInitializationVector() {
			return initializationVector;
		}

		public String getAlgorithm() {
			return algorithm;
		}

		@Override
		public String toString() {
			return new ToStringBuilder(this, new NoClassNameAndHashToStringStyle())
					.append("initializationVector", initializationVector)
					.append("algorithm", algorithm)
					.toString();
		}
	}
}
