/*
 * Wraps a PSM plugin service manager so that encryption code can list the configured domains and
 * run plugin methods for a strategy. Each executor is bound to the plugin service looked up for
 * one strategy name at creation time. It packs a method key and one optional argument into a
 * PluginArgument. Plugin failures become EncryptionCoreException, while validation exceptions pass
 * through unchanged.
 */
package com.ralvetix.eis.encryption.core.factory;

import com.ralvetix.eis.encryption.common.EncryptionPluginValidationException;
import com.ralvetix.eis.encryption.core.utils.IEncryptionPluginExecutor;
import com.ralvetix.eis.encryption.utils.EncryptionCoreException;
import com.ralvetix.eis.psm.client.pluginsvc.PSMApplicationPluginServiceManager;
import com.ralvetix.eis.psm.client.pluginsvc.core.AbstractPluginService;
import com.ralvetix.eis.psm.client.pluginsvc.core.PluginArgument;
import com.ralvetix.eis.psm.exception.PluginException;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class creates instances of access to PSM plugin services
 *
 */
public class EncryptionPluginExecutorFactory {

	private final PSMApplicationPluginServiceManager pluginServiceManager;

	private static final Logger logger = LoggerFactory.getLogger(EncryptionPluginExecutorFactory.class);

	public EncryptionPluginExecutorFactory(PSMApplicationPluginServiceManager pluginServiceManager) {
		this.pluginServiceManager = pluginServiceManager;
	}

	/**
	 * Returns a fresh mutable set, empty when the manager reports null domains, with duplicate
	 * domain names collapsed.
	 */
	public Set<String> getDomainNames() {
		if (pluginServiceManager.getAllDomains() != null) {
			return new HashSet<String>(pluginServiceManager.getAllDomains());
		}
		return new HashSet<String>();
	}

	/**
	 * Returns null instead of throwing when the strategy has no service, so callers must check the
	 * result.
	 */
	public IEncryptionPluginExecutor getEncryptionPluginExecutor(final String encryptionStrategy) {
		final AbstractPluginService pluginService = pluginServiceManager.lookupService(encryptionStrategy);

		if (pluginService == null) {
			logger.warn("Encryption strategy {} not configured in PSM as domain ", encryptionStrategy);
			return null;
		}

		return new IEncryptionPluginExecutor() {

			@Override
			public Object execute(String methodKey, Object arg)
					throws EncryptionCoreException, EncryptionPluginValidationException {
				// A null arg sends a null argument array rather than an array holding null;
				// execute("m", x) sends {x}.
				PluginArgument argument = new PluginArgument(methodKey, arg != null ? new Object[] { arg } : null);
				Object object = null;
				try {
					object = pluginService.executePlugin(argument);
				} catch (PluginException e) {
					// The plugin's error code and description are only logged, not carried in the
					// wrapped exception's message.
					logger.warn(e.getMessage()+"Error code"+e.getErrCd()+" error description "+e.getErrDsc());
					throw new EncryptionCoreException(e.getMessage(), e);
				} catch (EncryptionPluginValidationException e) {
					// Rethrown as is, so callers can tell validation failures apart from core
					// failures.
					throw e;
				} catch (Throwable thr) {
					// Any other throwable, including Errors, is wrapped so that only the two
					// declared exception types leave execute.
					throw new EncryptionCoreException(thr.getMessage(), thr);
				}
				return object;
			}
		};
	}

}
