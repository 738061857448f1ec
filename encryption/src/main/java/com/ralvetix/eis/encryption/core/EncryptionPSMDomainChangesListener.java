package com.ralvetix.eis.encryption.core;

import com.ralvetix.eis.psm.client.pluginsvc.IPSMDomainChangesListener;
import com.ralvetix.eis.psm.client.pluginsvc.PSMDomainKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registered with PSM by EncryptionApplicationInstance.init. Domain additions and removals are
 * only logged; no plugin or executor state is refreshed.
 */
public class EncryptionPSMDomainChangesListener implements IPSMDomainChangesListener
{
    private static final Logger logger = LoggerFactory.getLogger(EncryptionPSMDomainChangesListener.class);

    @Override
    public void domainAdded(PSMDomainKey key) {
        // This is the method that would be called if and when a new domain is added into PSM.
        // No specific tasks are done here beyond logging.
        logger.info("New Domain {} added to {} ",key.getDomain(),key.getApplication());
    }

    @Override
    public void domainRemoved(PSMDomainKey key) {
        // This is the method that would be called if and when a domain is deleted from PSM.
        // No specific tasks are done here beyond logging.
        logger.info("Domain {} removed from {} ",key.getDomain(),key.getApplication());
    }
}
