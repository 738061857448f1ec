/*
 * Runs a chain of encryption plugins over one input. For each strategy name in the execution
 * context it loads the strategy record in effect for the company and file date, builds an
 * encryption context around the current stream, has the plugin validate the client arguments, and
 * then runs the requested method. The file each plugin returns is reopened as the input for the
 * next strategy, so the result is the output of the last strategy. Every stream opened along the
 * way is added to the context's closeable resources, together with each intermediate file, and
 * none of them is closed here.
 */
package com.ralvetix.eis.encryption.core;

import com.ralvetix.eis.encryption.common.EncryptionContext;
import com.ralvetix.eis.encryption.common.EncryptionPluginValidationException;
import com.ralvetix.eis.encryption.common.EncryptionResponse;
import com.ralvetix.eis.encryption.common.ValidationContext;
import com.ralvetix.eis.encryption.core.factory.EncryptionContextFactory;
import com.ralvetix.eis.encryption.core.utils.CloseableResourceImpl;
import com.ralvetix.eis.encryption.core.utils.EncryptionExecutionContext;
import com.ralvetix.eis.encryption.core.utils.IEncryptionPluginExecutor;
import com.ralvetix.eis.encryption.utils.EncryptionCoreException;
import com.ralvetix.eis.encryption.utils.EncryptionProvisioningException;
import com.ralvetix.eis.encryption.utils.SystemProvisioningException;
import com.ralvetix.eis.encryption.utils.dao.IEncryptionStrategyDAO;
import com.ralvetix.eis.sii.ext.artifact.mss.document.StrategyDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

public class AbstractEncryptionExecutor
{

    public AbstractEncryptionExecutor() {
    }

    // runs each encryption strategy in turn on the stream and returns the file produced by the last one
    public File encryptDecryptHelper(String methodKey, EncryptionExecutionContext context) throws EncryptionPluginValidationException, EncryptionCoreException {

        List<String> listOfStrategies=  context.getEncryptionStrategies();


        InputStream stream= context.getStream();
        // The caller's stream is registered with a null file, unlike the entries added per
        // strategy below, which carry the file they were opened from.
        CloseableResourceImpl resourceImpl= new CloseableResourceImpl(null,stream);
        context.getCloseableResources().add(resourceImpl);

        // Stays null when the strategy list is empty; the loop then never runs and null is what
        // the method returns.
        File returnFile= null;
        for (String encryptionStrategy: listOfStrategies) {

            IEncryptionStrategyDAO dao = EncryptionApplicationInstance.getInstance().getStrategyDAO();

            // The lookup uses the company, the strategy name and the file's encrypt date, so a
            // strategy that has no record for that date stops the whole chain before its plugin
            // runs.
            StrategyDocument strategyDocument = dao.getEncryptionStrategyDetailsByEffectiveDate(context.getCompanyId(), encryptionStrategy, context.getFileEncryptDate());

            if(strategyDocument==null){
                throw new EncryptionProvisioningException("Encryption " + encryptionStrategy + " not provisioned for this date");
            }

            EncryptionContext encryptionContext= new EncryptionContextFactory().createEncryptionContext(stream, EncryptionApplicationInstance
                    .getInstance().getInitContext(), context, strategyDocument);

            // Validation comes before execution for each strategy; a validation exception ends the
            // chain, and output files from earlier strategies stay registered in the context.
            validateHelper(strategyDocument.getStrategyName(), encryptionContext);

            IEncryptionPluginExecutor executor = EncryptionApplicationInstance.getInstance().getExecutorFactory().getEncryptionPluginExecutor(strategyDocument.getStrategyName());
            if(executor == null){
                throw new SystemProvisioningException("PSM Plugins not set for " + strategyDocument.getStrategyName());
            }

            // methodKey is passed through unchanged, for example ENCRYPT or DECRYPT from the
            // subclass; a non-null result that is not an EncryptionResponse makes the cast below
            // throw ClassCastException.
            Object object = executor.execute(methodKey, encryptionContext);

            if(object == null){
                throw new EncryptionCoreException(methodKey + " method of the plugin returned null " + strategyDocument.getStrategyName());
            }

            EncryptionResponse response= (EncryptionResponse)object;
            returnFile= response.getFile();

            if(returnFile == null || !returnFile.exists()){
                throw new EncryptionCoreException("Encryption plugin " + encryptionStrategy + " did not result in a output file");
            }
            try{
                // Reassigning stream makes this file the input of the next strategy. With
                // strategies A then B, B reads A's output file, and B's file is returned.
                stream= new FileInputStream(returnFile);
            } catch (FileNotFoundException e) {
                throw new EncryptionCoreException("File indicated in PSM plugin response not found.", e);
            }
            resourceImpl= new CloseableResourceImpl(returnFile, stream);
            context.getCloseableResources().add(resourceImpl);

        }
        return returnFile;

    }

    // calls the validation method of the PSM plugin for the given strategy

    protected void validateHelper(String strategyName, EncryptionContext context) throws EncryptionPluginValidationException, EncryptionCoreException {
        IEncryptionPluginExecutor executor = EncryptionApplicationInstance.getInstance().getExecutorFactory().getEncryptionPluginExecutor(strategyName);
        if(executor == null){
            throw new SystemProvisioningException("PSM Plugins not set for " + strategyName);
        }
        // Only the client arguments are copied into the validation context; the stream and the
        // strategy details are not passed.
        ValidationContext validationContext = new ValidationContext();
        validationContext.setClientArguments(context.getClientArguments());
        executor.execute("VALIDATE_ENCRYPTION_STRATEGY", validationContext);
    }
}
