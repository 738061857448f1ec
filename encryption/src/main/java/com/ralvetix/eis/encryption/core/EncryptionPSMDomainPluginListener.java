/*
 * Receives plugin activation callbacks for a domain from the plugin service manager, which
 * registers it during application init. Both hooks only log the domain at debug level and leave
 * the plugin list untouched.
 */
package com.ralvetix.eis.encryption.core;

import com.ralvetix.eis.psm.client.pluginsvc.IPSMDomainPluginListener;
import com.ralvetix.eis.psm.plugin.sdk.IPSMPlugin;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EncryptionPSMDomainPluginListener implements IPSMDomainPluginListener {

    private static final Logger logger = LoggerFactory.getLogger(EncryptionPSMDomainPluginListener.class);

    @Override
    public void preDomainPluginActivation(String domain, List<Class<? extends IPSMPlugin>> pluginList) {
        // No specific pre-activation tasks; the request is only logged.
        logger.debug("Received a Pre Domain Plugin Activation request for the domain "+domain);
    }

    @Override
    public void postDomainPluginActivation(String domain, List<Class<? extends IPSMPlugin>> pluginList) {
        // No specific post-activation tasks; the request is only logged.
        logger.debug("Received a Post Domain Plugin Activation request for the domain "+domain);
    }
}
