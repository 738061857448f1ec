/*
 * Stand-in for the plugin service manager (PSM) SDK, not the real SDK: the service through which an
 * application calls the active plugin of a domain.
 */
package com.ralvetix.eis.psm.client.pluginsvc.core;

import com.ralvetix.eis.psm.exception.PluginException;
import com.ralvetix.eis.psm.plugin.sdk.IPSMPlugin;
import com.ralvetix.eis.psm.plugin.sdk.PSMPluginException;

/**
 * The stand-in knows no plugin interface, so each application names a subclass (property
 * PSM_SERVICE) that binds the method keys to the methods of its plugin interface. The factory
 * builds one per domain through its public no-arg constructor and gives it the domain's plugin.
 */
public abstract class AbstractPluginService {

	private IPSMPlugin plugin;

	/**
	 * Runs the method bound to the argument's method key on the active plugin and returns its
	 * result (null for a void method). What the plugin throws comes out as is.
	 */
	public Object executePlugin(PluginArgument argument) throws PluginException, PSMPluginException {
		IPSMPlugin active = plugin;
		if (active == null) {
			throw new PluginException("PSM_NO_PLUGIN", "No active plugin for method " + argument.getMethodKey());
		}
		Object[] args = argument.getArgs() != null ? argument.getArgs() : new Object[0];
		return invoke(active, argument.getMethodKey(), args);
	}

	/**
	 * Calls the plugin method bound to the method key; an unknown key is a PluginException.
	 */
	protected abstract Object invoke(IPSMPlugin plugin, String methodKey, Object[] args)
			throws PluginException, PSMPluginException;

	/**
	 * Makes the plugin the active one; null deactivates the service.
	 */
	public void setPlugin(IPSMPlugin plugin) {
		this.plugin = plugin;
	}
}
