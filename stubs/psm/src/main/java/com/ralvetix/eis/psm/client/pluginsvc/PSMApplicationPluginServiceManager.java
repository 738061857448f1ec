/*
 * Stand-in for the plugin service manager (PSM) SDK, not the real SDK: the plugin services of one
 * application, one per domain.
 */
package com.ralvetix.eis.psm.client.pluginsvc;

import com.ralvetix.eis.psm.client.pluginsvc.core.AbstractPluginService;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Built by AppPluginSvcMngrFactory.create; destroy empties it.
 */
public class PSMApplicationPluginServiceManager {

	private final String application;
	private final Map<String, AbstractPluginService> services = new LinkedHashMap<>();

	public PSMApplicationPluginServiceManager(String application) {
		this.application = application;
	}

	public String getApplication() {
		return application;
	}

	/**
	 * The domains with an active plugin.
	 */
	public synchronized Collection<String> getAllDomains() {
		return Collections.unmodifiableSet(new LinkedHashSet<>(services.keySet()));
	}

	/**
	 * The service of the domain's active plugin, or null for an unknown domain.
	 */
	public synchronized AbstractPluginService lookupService(String domain) {
		return services.get(domain);
	}

	public synchronized void addService(String domain, AbstractPluginService service) {
		services.put(domain, service);
	}

	/**
	 * Deactivates every service and returns the domains it had.
	 */
	public synchronized Collection<String> removeAll() {
		Collection<String> domains = getAllDomains();
		for (AbstractPluginService service : services.values()) {
			service.setPlugin(null);
		}
		services.clear();
		return domains;
	}
}
