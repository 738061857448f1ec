/*
 * Holds the process-wide encryption setup in one eagerly created instance. init connects to the
 * plugin service manager, registers the listeners, and builds the plugin executor factory and the
 * three DAOs from the init context. Every guarded getter throws EncryptionCoreException while the
 * init flag is false. The flag is set only as the last step of init, so an init that throws leaves
 * the instance uninitialized, and a later call runs every step again. destroy tears down only the
 * shared plugin service factory.
 */
package com.ralvetix.eis.encryption.core;

import com.ralvetix.eis.encryption.core.factory.EncryptionPluginExecutorFactory;
import com.ralvetix.eis.encryption.utils.EncryptionCoreException;
import com.ralvetix.eis.encryption.utils.EncryptionInitContext;
import com.ralvetix.eis.encryption.utils.PSMContext;
import com.ralvetix.eis.encryption.utils.dao.EncryptionStrategyDAOFactoryImpl;
import com.ralvetix.eis.encryption.utils.dao.IDocumentEncryptionDAO;
import com.ralvetix.eis.encryption.utils.dao.IEncryptionStrategyDAO;
import com.ralvetix.eis.encryption.utils.dao.IRalvetixKeypairDAO;
import com.ralvetix.eis.logsvc.model.LogContext;
import com.ralvetix.eis.logsvc.utils.LogUtils;
import com.ralvetix.eis.psm.client.AppPluginSvcMngrFactory;
import com.ralvetix.eis.psm.client.pluginsvc.IPSMDomainChangesListener;
import com.ralvetix.eis.psm.client.pluginsvc.IPSMDomainPluginListener;
import com.ralvetix.eis.psm.client.pluginsvc.PSMApplicationPluginServiceManager;
import com.ralvetix.eis.psm.exception.PluginServicesException;
import com.ralvetix.eis.psm.plugin.sdk.DefaultClientContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EncryptionApplicationInstance {
    private static  EncryptionApplicationInstance instance = new EncryptionApplicationInstance();
    /**
     * Written only inside the synchronized init; the getters read it without synchronization.
     */
    private boolean init;
    private static final Logger logger = LoggerFactory.getLogger(EncryptionApplicationInstance.class);
    private EncryptionInitContext initContext;
    private PSMApplicationPluginServiceManager psmApplicationPluginServiceManager;
    private EncryptionPluginExecutorFactory executorFactory;
    private IEncryptionStrategyDAO strategyDAO;
    private IDocumentEncryptionDAO documentDao;
    private IRalvetixKeypairDAO ralvetixKeypairDao;

    public static EncryptionApplicationInstance getInstance() {
        return instance;
    }

    /**
     * Created together with the instance, but handed out only after init has succeeded.
     */
    private final IEncryptionExecutor encryptionExecutor = new EncryptionExecutorImpl();

    /**
     * A second call after a successful init returns at once, so any context passed in later is
     * ignored.
     */
    public synchronized void init(EncryptionInitContext context) throws Exception {
        if(init){
            return;
        }
        // Assigned before the checks below, so getInitContext returns this context even if init
        // later throws.
        initContext = context;

        LogUtils.setLogContext(new LogContext("", context.getApplicationName(), "Initialize"));

        PSMContext psmContext = context.getPsmContext();
        // With a URL, the plugin service factory is initialized here. Without one, the factory
        // must already be running; otherwise init fails with a plain Exception.
        if(psmContext.getPsmUrl() != null){
            Map<String, String> psmProps = new HashMap<>();
            psmProps.put("PSM_REST_URL", psmContext.getPsmUrl());
            if(psmContext.getPsmProperties() != null){
                // The extra properties are copied after the URL, so an entry named PSM_REST_URL
                // among them replaces the URL set above.
                psmContext.getPsmProperties().forEach(psmProps::put);

            }
            AppPluginSvcMngrFactory.getInstance().init(psmProps);
            logger.info("Initialized PSM");

        }
        else if(!AppPluginSvcMngrFactory.getInstance().isPSMAlive()) {
            logger.error("PSM needs to be intialized for encryption framework to work. Please check whether the PSM url is passed in");
            throw new Exception("PSM needs to be initialized for encryption framework to work");
        }

        List<IPSMDomainPluginListener> domainPluginListeners = new ArrayList<>();
        IPSMDomainPluginListener domainPluginListener = new EncryptionPSMDomainPluginListener();
        domainPluginListeners.add(domainPluginListener);

        IPSMDomainChangesListener domainChangesListener = new EncryptionPSMDomainChangesListener();

        // The manager is created for the configured encrypt application with one plugin listener
        // and one domain-changes listener. The executor factory built from it is what the
        // executors use to find a plugin by strategy name.
        psmApplicationPluginServiceManager = AppPluginSvcMngrFactory.getInstance().create(psmContext.getPsmEncryptApplication(), new DefaultClientContext(), domainChangesListener, domainPluginListeners);
        executorFactory = new EncryptionPluginExecutorFactory(psmApplicationPluginServiceManager);

        // All three DAOs are built from the same init context and stored before the flag is set.
        EncryptionStrategyDAOFactoryImpl daoFactory= new EncryptionStrategyDAOFactoryImpl();
        strategyDAO= daoFactory.createEncryptionStrategy(context);
        documentDao= daoFactory.createDocumentEncryptionDAO(context);
        ralvetixKeypairDao= daoFactory.createRalvetixKeypairDao(context);
        init = true;
    }
    public IEncryptionStrategyDAO getStrategyDAO() throws EncryptionCoreException {
        if(!init) {
            throw new EncryptionCoreException("EncryptionApplicationInstance"+" "+" init was not called."+
                "Application ready for encryption");
        }
        return strategyDAO;
    }
    public IDocumentEncryptionDAO getDocumentDao() throws EncryptionCoreException {
        if(!init) {
            throw new EncryptionCoreException("EncryptionApplicationInstance"+" "+" init was not called."+
                    "Application ready for encryption");
        }
        return documentDao;
    }

    public IRalvetixKeypairDAO getRalvetixKeypairDao() throws EncryptionCoreException {
        if(!init) {
            throw new EncryptionCoreException("EncryptionApplicationInstance"+" "+" init was not called."+
                    "Application ready for encryption");
        }
        return ralvetixKeypairDao;
    }


    /**
     * Only the plugin service factory is torn down; the fields and the init flag keep their
     * values. A failure is logged as a warning, not thrown.
     */
    public synchronized void destroy(){
        logger.info("Destroying PSM context...");
        try {
            AppPluginSvcMngrFactory.getInstance().destroy();
        } catch (PluginServicesException e) {
            logger.warn(e.getErrCd() + "-" + e.getErrDsc() + " Failed to destroy AppPluginSvcMngrFactory.",e);
            logger.warn(e.getMessage(),e);
        }
    }

    public EncryptionPluginExecutorFactory getExecutorFactory() throws EncryptionCoreException {
        if(!init) {
            throw new EncryptionCoreException("EncryptionApplicationInstance init was not called."+ "Application not initialized for encryption");
        }
        return executorFactory;
    }

    /**
     * This getter has no guard, so it returns null before init has been called.
     */
    public EncryptionInitContext getInitContext() {
        return initContext;
    }

    public IEncryptionExecutor getEncryptionExecutor() throws EncryptionCoreException {
        if(!init) {
            throw new EncryptionCoreException("EncryptionApplicationInstance init was not called."+ "Application not initialized for encryption");
        }
        return encryptionExecutor;
    }

}
