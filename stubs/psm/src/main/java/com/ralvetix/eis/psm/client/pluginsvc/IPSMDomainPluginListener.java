/*
 * Stand-in for the plugin service manager (PSM) SDK, not the real SDK: told before and after the
 * plugins of a domain are activated.
 */
package com.ralvetix.eis.psm.client.pluginsvc;

import com.ralvetix.eis.psm.plugin.sdk.IPSMPlugin;

import java.util.List;

/**
 * Gets the domain name and the plugin classes being activated for it.
 */
public interface IPSMDomainPluginListener {

	void preDomainPluginActivation(String domain, List<Class<? extends IPSMPlugin>> pluginList);

	void postDomainPluginActivation(String domain, List<Class<? extends IPSMPlugin>> pluginList);
}
