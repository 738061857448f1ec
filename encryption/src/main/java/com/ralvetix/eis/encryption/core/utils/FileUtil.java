package com.ralvetix.eis.encryption.core.utils;

import com.ralvetix.eis.encryption.utils.EncryptionCoreException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Hex;

/**
 * 
 * This is a utility class - which has common file functions required for EIS product
 */
public class FileUtil {
	
    private FileUtil() {
        // do nothing, prevents object instantiation    
    }
    
	/**
	 * Gets the File checksum.
	 *
	 * @param file the file
	 * @return the checksum
	 * @throws EncryptionCoreException the encryption core exception
	 */
	public static String getChecksum(File file) throws EncryptionCoreException {
        try (FileInputStream inputStream = new FileInputStream(file)) {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            try (DigestInputStream digestInputStream = new DigestInputStream(inputStream, messageDigest)) {
                while (digestInputStream.read() != -1);
                return Hex.encodeHexString(messageDigest.digest());
            }
        } catch (IOException |NoSuchAlgorithmException  e) {
            throw new EncryptionCoreException(e);
        }
        
    }
}
