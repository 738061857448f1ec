/*
 * Contract for an encryption plugin: it encrypts or decrypts an EncryptionContext into an
 * EncryptionResponse, exposes a name and an argument schema, and rejects an invalid
 * ValidationContext by throwing.
 */
package com.ralvetix.eis.encryption.common;

import com.ralvetix.eis.psm.plugin.sdk.IPSMPlugin;
import com.ralvetix.eis.psm.plugin.sdk.PSMPluginException;

public interface IEncryptionPlugin extends IPSMPlugin {

	public EncryptionResponse encrypt(EncryptionContext ctx) throws PSMPluginException;
	public EncryptionResponse decrypt(EncryptionContext ctx) throws PSMPluginException;
	public String getBusinessName();
	public EncryptionStrategySchema getEncryptionStrategySchema();
	public void validateEncryptionStrategy(ValidationContext ctx) throws EncryptionPluginValidationException;
	public void validateArguments(ValidationContext ctx) throws EncryptionPluginValidationException;
}
