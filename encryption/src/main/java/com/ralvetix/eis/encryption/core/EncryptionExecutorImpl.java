/*
 * Public entry point for running encryption. encrypt and decrypt hand the execution context to the
 * inherited strategy chain with the method key ENCRYPT or DECRYPT. The other lookups go straight
 * to the strategy DAO, or to a plugin executor taken from the shared application instance, and
 * both of those sources require init to have run.
 */
package com.ralvetix.eis.encryption.core;

import com.ralvetix.eis.encryption.common.EncryptionPluginValidationException;
import com.ralvetix.eis.encryption.common.EncryptionStrategySchema;
import com.ralvetix.eis.encryption.core.utils.EncryptionExecutionContext;
import com.ralvetix.eis.encryption.core.utils.IEncryptionPluginExecutor;
import com.ralvetix.eis.encryption.utils.EncryptionCoreException;
import com.ralvetix.eis.encryption.utils.dao.IEncryptionStrategyDAO;
import com.ralvetix.eis.sii.ext.artifact.mss.document.StrategyOrder;
import com.ralvetix.eis.sii.rest.exception.SIIRestClientException;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EncryptionExecutorImpl extends AbstractEncryptionExecutor implements IEncryptionExecutor
{


    static final Logger logger = LoggerFactory.getLogger(EncryptionExecutorImpl.class);
    @Override
    public File encrypt(EncryptionExecutionContext context) throws EncryptionCoreException, EncryptionPluginValidationException {
        return encryptDecryptHelper("ENCRYPT", context);
    }

    @Override
    public File decrypt(EncryptionExecutionContext context) throws EncryptionCoreException, EncryptionPluginValidationException {
        return encryptDecryptHelper("DECRYPT", context);
    }

    @Override
    public void validate(EncryptionExecutionContext context) throws EncryptionPluginValidationException, EncryptionCoreException {
        throw new EncryptionCoreException("to be implemented in a future release");
    }


    @Override
    public List<String> encryptionStrategiesForCompany(String companyId, Date fileProcessingDate) throws Exception {

        try {
            IEncryptionStrategyDAO dao = EncryptionApplicationInstance.getInstance().getStrategyDAO();

            // The names keep the order in which the DAO returns them, and a null result gives an
            // empty list rather than null.
            List<StrategyOrder> strategies = dao.findEncryptionStrategiesByEffectiveDate(companyId, fileProcessingDate);

            List<String> rList = new ArrayList<>();
            if(strategies != null) {
                for (StrategyOrder strategyOrder : strategies) {
                    rList.add(strategyOrder.getStrategyName());
                }
            }

            return rList;
        } catch (EncryptionCoreException ec) {
            // Only an exception whose cause is a REST client exception gets its error code and
            // description logged. Every exception is rethrown unchanged, including the one
            // getStrategyDAO raises before init.
            if (ec.getCause() instanceof SIIRestClientException) {
                SIIRestClientException ex = (SIIRestClientException) ec.getCause();
                logger.error(ex.getMessage() + "Error code" + ex.getErrCd() + " error description " + ex.getErrDsc());
            }
            throw ec;
        } catch (Exception e){
            throw e;
        }
    }

    @Override
    public EncryptionStrategySchema getEncryptionStrategySchema(String encryptionStrategyName) throws EncryptionCoreException {

        // This lookup sits outside the try, so an uninitialized instance raises its own
        // EncryptionCoreException without wrapping. Anything the plugin call throws, including a
        // failed cast of its result, is wrapped with the strategy name.
        IEncryptionPluginExecutor executor = EncryptionApplicationInstance.getInstance().getExecutorFactory().getEncryptionPluginExecutor(encryptionStrategyName);
        try{
            // The SCHEMA call is made with no context, so null is passed.
            return (EncryptionStrategySchema) executor.execute("SCHEMA", null);
        }catch(Exception e){
            throw new EncryptionCoreException("Error obtaining encryption strategy schema from plugin " + encryptionStrategyName, e);
        }
    }
}
