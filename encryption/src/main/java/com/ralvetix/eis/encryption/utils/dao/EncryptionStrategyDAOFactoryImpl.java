package com.ralvetix.eis.encryption.utils.dao;

import com.ralvetix.eis.encryption.utils.EncryptionCoreException;
import com.ralvetix.eis.encryption.utils.EncryptionInitContext;
import com.ralvetix.eis.encryption.utils.SIIContext;
import com.ralvetix.eis.sii.rest.client.SIIRestClient;
import com.ralvetix.eis.sii.rest.client.resource.v3.SiiServiceFactoryV3;
import com.ralvetix.eis.sii.rest.model.SIIRestClientConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Factory class for providing access to the encryption strategy DAOs  of this library
 * 
 */
public class EncryptionStrategyDAOFactoryImpl {
	private static final Logger logger = LoggerFactory.getLogger(EncryptionStrategyDAOFactoryImpl.class);
	
	/**
	 * Holds the most recently created client; every factory call builds a new one.
	 */
	private volatile SIIRestClient client;
	
	/**
	 * Creates an SII Rest client to communicate with the SII services, and passes it to a new instance and returns 
	 * a IEncryptionStrategyDAO object
	 * 
	 * @param context
	 */
	public IEncryptionStrategyDAO createEncryptionStrategy(EncryptionInitContext context) throws Exception{
		
		try{
			// Each DAO gets its own fresh client.
			return new EncryptionStrategyDAOImpl(createClient(context), context);
			
		}catch(Exception e){
			logger.error("Could not initialize sii rest client in encryption library");
			logger.error(e.getMessage(), e);
			
			// Rethrows the original exception unchanged after logging.
			throw e;
		}
	}

	/**
	 * returns an object of type IDocumentEncryptionDAO
	 * 
	 * @param context
	 */
	public IDocumentEncryptionDAO createDocumentEncryptionDAO(EncryptionInitContext context) throws Exception{
		try{
			return new DocumentEncryptionDAOImpl(createClient(context), context);
		}catch(Exception e){
			logger.error("Could not initialize sii rest client in encryption library");
			logger.error(e.getMessage(), e);
			
			throw e;
		}
	}
	
	/**
	 * returns an object of type IRalvetixKeypairDAO
	 * 
	 * @param context
	 */
	public IRalvetixKeypairDAO createRalvetixKeypairDao(EncryptionInitContext context) throws EncryptionCoreException{
		try{
			return new RalvetixKeypairDAO(createClient(context));
		}catch(Exception e){
			logger.error("Could not initialize sii rest client in encryption library");
			logger.error(e.getMessage(), e);
			
			// Unlike the other factory methods, failures are wrapped in EncryptionCoreException.
			throw new EncryptionCoreException(e);
		}
	}
	
	/**
	 * Synchronized so concurrent calls do not interleave writes to the client field.
	 */
	private synchronized SIIRestClient createClient(EncryptionInitContext context) throws Exception{
		SIIContext siiContext = context.getSiiContext();
		
		SIIRestClientConfig config = new SIIRestClientConfig(siiContext.getSiiServiceUrl(), new SiiServiceFactoryV3());
		// Narrowed to int; values above Integer.MAX_VALUE wrap around.
		config.setConnectionRequestTimeoutMs(new Long(siiContext.getConnectionRequestTimeoutMs()).intValue());
		config.setConnectTimeoutMs(new Long(siiContext.getConnectionTimeoutMs()).intValue());
		client = new SIIRestClient(config, siiContext.getSiiClientId(), siiContext.getSiiServiceToken());
		return client;
	}
}
