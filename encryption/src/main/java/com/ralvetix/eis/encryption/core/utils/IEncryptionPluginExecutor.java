package com.ralvetix.eis.encryption.core.utils;

import com.ralvetix.eis.encryption.common.EncryptionPluginValidationException;
import com.ralvetix.eis.encryption.utils.EncryptionCoreException;

/**
 * This interface has methods to execute a plugin
 * 
 *
 */
public interface IEncryptionPluginExecutor {
	
	/**
	 * This method takes a {@code methodName} and arguments and performs execution of that version of plugin
	 * 
	 * @param methodName
	 * @param arg
	 * @return
	 * @throws EncryptionCoreException
	 * @throws EncryptionPluginValidationException
	 */
	public Object execute(String methodName, Object arg)throws EncryptionCoreException,EncryptionPluginValidationException;

}
