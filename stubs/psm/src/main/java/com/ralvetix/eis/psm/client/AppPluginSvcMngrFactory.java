/*
 * Stand-in for the plugin service manager (PSM) SDK, not the real SDK. The real SDK talks to a PSM
 * host at PSM_REST_URL that deploys plugins; this stand-in runs in-process and loads the plugins
 * named in the properties given to init:
 *   PSM_PLUGIN.<domain>=<IPSMPlugin class>       one per domain (for the encryption framework: per strategy)
 *   PSM_SERVICE=<AbstractPluginService subclass>  binds the method keys to the plugin interface
 * PSM_REST_URL is required and kept, but nothing is sent to it.
 */
package com.ralvetix.eis.psm.client;

import com.ralvetix.eis.psm.client.pluginsvc.IPSMDomainChangesListener;
import com.ralvetix.eis.psm.client.pluginsvc.IPSMDomainPluginListener;
import com.ralvetix.eis.psm.client.pluginsvc.PSMApplicationPluginServiceManager;
import com.ralvetix.eis.psm.client.pluginsvc.PSMDomainKey;
import com.ralvetix.eis.psm.client.pluginsvc.core.AbstractPluginService;
import com.ralvetix.eis.psm.exception.PluginServicesException;
import com.ralvetix.eis.psm.plugin.sdk.DefaultClientContext;
import com.ralvetix.eis.psm.plugin.sdk.IPSMPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide factory: init starts PSM, create activates an application's domain plugins, destroy
 * deactivates them and stops PSM.
 */
public final class AppPluginSvcMngrFactory {

	public static final String PSM_REST_URL = "PSM_REST_URL";
	public static final String PSM_PLUGIN_PREFIX = "PSM_PLUGIN.";
	public static final String PSM_SERVICE = "PSM_SERVICE";

	private static final AppPluginSvcMngrFactory INSTANCE = new AppPluginSvcMngrFactory();

	private Map<String, String> properties;
	private final List<PSMApplicationPluginServiceManager> managers = new ArrayList<>();
	private final Map<PSMApplicationPluginServiceManager, IPSMDomainChangesListener> changesListeners = new HashMap<>();

	private AppPluginSvcMngrFactory() {
	}

	public static AppPluginSvcMngrFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * Starts PSM with the given properties (a copy is kept); PSM_REST_URL is required.
	 */
	public synchronized void init(Map<String, String> props) throws Exception {
		if (props == null || props.get(PSM_REST_URL) == null) {
			throw new PluginServicesException("PSM_NO_URL", PSM_REST_URL + " is required to start PSM");
		}
		properties = new HashMap<>(props);
	}

	public synchronized boolean isPSMAlive() {
		return properties != null;
	}

	/**
	 * Builds the application's manager: for each PSM_PLUGIN.&lt;domain&gt; entry it tells the plugin
	 * listeners before and after activation, builds the plugin and its PSM_SERVICE service, and
	 * tells the changes listener that the domain was added.
	 */
	public synchronized PSMApplicationPluginServiceManager create(String application, DefaultClientContext clientContext,
			IPSMDomainChangesListener changesListener, List<IPSMDomainPluginListener> pluginListeners) throws Exception {
		if (!isPSMAlive()) {
			throw new PluginServicesException("PSM_NOT_ALIVE", "PSM is not started");
		}
		PSMApplicationPluginServiceManager manager = new PSMApplicationPluginServiceManager(application);
		List<IPSMDomainPluginListener> listeners = pluginListeners != null ? pluginListeners
				: Collections.<IPSMDomainPluginListener>emptyList();
		for (Map.Entry<String, String> entry : properties.entrySet()) {
			if (!entry.getKey().startsWith(PSM_PLUGIN_PREFIX)) {
				continue;
			}
			String domain = entry.getKey().substring(PSM_PLUGIN_PREFIX.length());
			Class<? extends IPSMPlugin> pluginClass = loadClass(entry.getValue(), IPSMPlugin.class);
			List<Class<? extends IPSMPlugin>> pluginList = Collections.<Class<? extends IPSMPlugin>>singletonList(pluginClass);
			for (IPSMDomainPluginListener listener : listeners) {
				listener.preDomainPluginActivation(domain, pluginList);
			}
			AbstractPluginService service = newInstance(loadClass(properties.get(PSM_SERVICE), AbstractPluginService.class));
			service.setPlugin(newInstance(pluginClass));
			manager.addService(domain, service);
			for (IPSMDomainPluginListener listener : listeners) {
				listener.postDomainPluginActivation(domain, pluginList);
			}
			if (changesListener != null) {
				changesListener.domainAdded(new PSMDomainKey(application, domain));
			}
		}
		managers.add(manager);
		changesListeners.put(manager, changesListener);
		return manager;
	}

	/**
	 * Deactivates every manager's plugins (telling the changes listeners) and stops PSM.
	 */
	public synchronized void destroy() throws PluginServicesException {
		if (!isPSMAlive()) {
			throw new PluginServicesException("PSM_NOT_ALIVE", "PSM is not started");
		}
		for (PSMApplicationPluginServiceManager manager : managers) {
			IPSMDomainChangesListener listener = changesListeners.get(manager);
			for (String domain : manager.removeAll()) {
				if (listener != null) {
					listener.domainRemoved(new PSMDomainKey(manager.getApplication(), domain));
				}
			}
		}
		managers.clear();
		changesListeners.clear();
		properties = null;
	}

	private static <T> Class<? extends T> loadClass(String name, Class<T> type) throws PluginServicesException {
		if (name == null) {
			throw new PluginServicesException("PSM_NO_CLASS", "No " + type.getSimpleName() + " class configured");
		}
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			return Class.forName(name, true, loader != null ? loader : AppPluginSvcMngrFactory.class.getClassLoader())
					.asSubclass(type);
		} catch (ClassNotFoundException | ClassCastException e) {
			throw new PluginServicesException("PSM_BAD_CLASS", name + " is not a " + type.getSimpleName(), e);
		}
	}

	private static <T> T newInstance(Class<? extends T> type) throws PluginServicesException {
		try {
			return type.getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new PluginServicesException("PSM_BAD_CLASS", "Cannot build " + type.getName(), e);
		}
	}
}
