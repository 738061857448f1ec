package com.ralvetix.eis.encryption.core.utils;

/**
 * Fat Interface. Repo for all constants within this package.
 *
 */
public interface EncryptionUtilConstants {
	@SuppressWarnings("all")
	public String PsmEncryptDomain="MSS_ENCRYPT";
	/**
	 * Timestamp pattern with a literal Z, so values are taken as UTC only if formatted with a UTC
	 * time zone.
	 */
	public String DateFormatInDataStore="yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
}
