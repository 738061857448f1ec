/*
 * Stand-in for the plugin service manager (PSM) SDK, not the real SDK: told when a domain of the
 * application is added or removed.
 */
package com.ralvetix.eis.psm.client.pluginsvc;

/**
 * The stand-in calls domainAdded when create activates a domain and domainRemoved on destroy.
 */
public interface IPSMDomainChangesListener {

	void domainAdded(PSMDomainKey key);

	void domainRemoved(PSMDomainKey key);
}
