/*
 * Stand-in for the plugin service manager (PSM) SDK, not the real SDK: names one domain of one
 * application, as given to IPSMDomainChangesListener.
 */
package com.ralvetix.eis.psm.client.pluginsvc;

/**
 * Application and domain names.
 */
public class PSMDomainKey {

	private final String application;
	private final String domain;

	public PSMDomainKey(String application, String domain) {
		this.application = application;
		this.domain = domain;
	}

	public String getApplication() {
		return application;
	}

	public String getDomain() {
		return domain;
	}

	@Override
	public String toString() {
		return "PSMDomainKey [application=" + application + ", domain=" + domain + "]";
	}
}
