/*
 * Sample stand-in, not a real PSM plugin service: binds the method keys the encryption framework
 * sends through the PSM stand-in to the methods of IEncryptionPlugin. Name it in the PSM property
 * PSM_SERVICE.
 */
package com.ralvetix.stubs.plugin;

import com.ralvetix.eis.encryption.common.EncryptionContext;
import com.ralvetix.eis.encryption.common.IEncryptionPlugin;
import com.ralvetix.eis.encryption.common.ValidationContext;
import com.ralvetix.eis.psm.client.pluginsvc.core.AbstractPluginService;
import com.ralvetix.eis.psm.exception.PluginException;
import com.ralvetix.eis.psm.plugin.sdk.IPSMPlugin;
import com.ralvetix.eis.psm.plugin.sdk.PSMPluginException;

/**
 * ENCRYPT, DECRYPT, VALIDATE_ENCRYPTION_STRATEGY and SCHEMA, as the framework sends them.
 */
public class EncryptionPluginService extends AbstractPluginService {

	@Override
	protected Object invoke(IPSMPlugin plugin, String methodKey, Object[] args) throws PluginException, PSMPluginException {
		IEncryptionPlugin encryptionPlugin = (IEncryptionPlugin) plugin;
		switch (String.valueOf(methodKey)) {
		case "ENCRYPT":
			return encryptionPlugin.encrypt((EncryptionContext) args[0]);
		case "DECRYPT":
			return encryptionPlugin.decrypt((EncryptionContext) args[0]);
		case "VALIDATE_ENCRYPTION_STRATEGY":
			encryptionPlugin.validateEncryptionStrategy((ValidationContext) args[0]);
			return null;
		case "SCHEMA":
			return encryptionPlugin.getEncryptionStrategySchema();
		default:
			throw new PluginException("PSM_UNKNOWN_METHOD", "Unknown method key " + methodKey);
		}
	}
}
