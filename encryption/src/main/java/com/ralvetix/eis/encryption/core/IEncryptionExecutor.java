/*
 * The contract the application instance hands out for running encryption. encrypt and decrypt each
 * return a single output file, strategies are listed per company and date, and a strategy's schema
 * comes from its plugin.
 */
package com.ralvetix.eis.encryption.core;

import com.ralvetix.eis.encryption.common.EncryptionPluginValidationException;
import com.ralvetix.eis.encryption.common.EncryptionStrategySchema;
import com.ralvetix.eis.encryption.core.utils.EncryptionExecutionContext;
import com.ralvetix.eis.encryption.utils.EncryptionCoreException;

import java.io.File;
import java.util.Date;
import java.util.List;

public interface IEncryptionExecutor
{
    public File encrypt(EncryptionExecutionContext context) throws EncryptionPluginValidationException,EncryptionCoreException;

    public File decrypt(EncryptionExecutionContext context) throws EncryptionPluginValidationException,EncryptionCoreException;

    public void validate(EncryptionExecutionContext context) throws EncryptionPluginValidationException, EncryptionCoreException;

    /**
     * The implementation uses the date to select the strategy records in effect at that time.
     */
    List<String> encryptionStrategiesForCompany(String companyId, Date fileEncryptDate) throws Exception;

    EncryptionStrategySchema getEncryptionStrategySchema(String encryptionStrategyName) throws EncryptionCoreException;
}
