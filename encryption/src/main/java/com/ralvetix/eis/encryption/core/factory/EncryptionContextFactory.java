/*
 * Builds an EncryptionContext for one stream from a provisioned StrategyDocument. Every argument
 * info across the document's client arguments becomes a stream-backed or string-backed argument
 * service, keyed by argument name. Each private key that the key service finds valid for the
 * execution's file encryption date becomes its own map of key, key id and passphrase services. The
 * client argument services are also registered in the execution context's closeable resources, so
 * they must be released through that list; the private-key services are not registered there. A
 * missing document fails before any service is created.
 */
package com.ralvetix.eis.encryption.core.factory;

import com.ralvetix.eis.encryption.common.EncryptionContext;
import com.ralvetix.eis.encryption.common.IEncryptionArgumentService;
import com.ralvetix.eis.encryption.core.SecureStreamArgumentServiceImpl;
import com.ralvetix.eis.encryption.core.StringArgumentServiceImpl;
import com.ralvetix.eis.encryption.core.services.key.PrivateKeyService;
import com.ralvetix.eis.encryption.core.services.key.RalvetixPrivateKey;
import com.ralvetix.eis.encryption.core.utils.EncryptionExecutionContext;
import com.ralvetix.eis.encryption.core.utils.IEncryptionArgumentCoreService;
import com.ralvetix.eis.encryption.utils.EncryptionCoreException;
import com.ralvetix.eis.encryption.utils.EncryptionInitContext;
import com.ralvetix.eis.encryption.utils.EncryptionProvisioningException;
import com.ralvetix.eis.sii.ext.artifact.mss.document.ArgumentInfo;
import com.ralvetix.eis.sii.ext.artifact.mss.document.ClientArgument;
import com.ralvetix.eis.sii.ext.artifact.mss.document.StrategyDocument;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <h1>EncryptionContextFactory.java</h1> <br>
 * 
 * This file has the basic objects and methods for building an encryption context based on the
 * {@link StrategyDocument} and the stream that needs to be encrypted
 *
 */
public class EncryptionContextFactory {

    /**
     * Passed with the file encryption date to the private key lookup; the DAO decides how the
     * grace period widens validity.
     */
    private static final Integer GRACE_PERIOD_DAYS = 60;
    /**
     * Fixed keys used in every PGP candidate map, so each map exposes the same three entries.
     */
    private static final String RALVETIX_PRIVATE_KEY = "PRIVATE_KEY";
    private static final String RALVETIX_PRIVATE_KEY_ID = "PRIVATE_KEY_ID";
    private static final String RALVETIX_PRIVATE_KEY_PWD = "PRIVATE_KEY_PWD";

    public EncryptionContextFactory() {
    }


    /**
     * Returns a context holding the stream, a flat map of client arguments and a list of PGP
     * candidate maps; either collection may be empty but neither is null.
     */
    public EncryptionContext createEncryptionContext(InputStream stream,
            EncryptionInitContext initContext, EncryptionExecutionContext context,
            StrategyDocument document) throws EncryptionCoreException {
        

        // A null document means the strategy was not provisioned; the message reads the context's
        // strategies, so context must not be null even here.
        if (document == null) {
			throw new EncryptionProvisioningException(
					"Cannot create encryption for non provisioned encryption strategy "
							+ context.getEncryptionStrategies());
        }
        
        //all regular client arguments 
        Map<String,IEncryptionArgumentService> clientArgs=new HashMap<String, IEncryptionArgumentService>();
        //list of contextes, each element in the list is a possible PGP context for encryption
        List<Map<String,IEncryptionArgumentService>> pgpArgs=new ArrayList<Map<String,IEncryptionArgumentService>>();
        
        List<ClientArgument> arguments = document.getClientArguments();
        
		// Null argument lists and null argument info lists are skipped, which can leave clientArgs
		// empty.
		if (arguments!=null){
			for (ClientArgument clientArgument: arguments){
				List<ArgumentInfo> argInfo = clientArgument.getArgumentInfo();
				if (argInfo!=null){
					for (ArgumentInfo argumentInfo: argInfo){
						IEncryptionArgumentCoreService coreService=createArgumentCoreService(context, argumentInfo);
						// A repeated argument name overwrites the earlier map entry, but both
						// services are still added to the closeable list and both get closed.
						clientArgs.put(argumentInfo.getArgName(), coreService);
						// Registered right after creation, so if a later argument's creation
						// throws, the services built so far are already in the context's list for
						// cleanup.
						context.getCloseableResources().add(coreService);
					}
				}
			}
		}
		
		PrivateKeyService srv=new PrivateKeyService();
		List<RalvetixPrivateKey> privateKeys= srv.getValidPrivateKeys(context.getFileEncryptDate(), GRACE_PERIOD_DAYS);

		if(privateKeys!=null){
            for(RalvetixPrivateKey privateKey: privateKeys){
                // One map per key, in the order the key service returns them, so each map is a
                // complete alternative key set.
                Map<String, IEncryptionArgumentService> pgpArg = new HashMap<String, IEncryptionArgumentService>();
                // The private key and its passphrase are referenced by file id and wrapped as
                // stream services, while the user id is a plain string service.
                pgpArg.put(RALVETIX_PRIVATE_KEY, new SecureStreamArgumentServiceImpl(privateKey.getPrivateKeyFileId()));
                pgpArg.put(RALVETIX_PRIVATE_KEY_ID, new StringArgumentServiceImpl(privateKey.getUserId()));
                pgpArg.put(RALVETIX_PRIVATE_KEY_PWD, new SecureStreamArgumentServiceImpl(privateKey.getPassphraseFileId()));
                pgpArgs.add(pgpArg);
            }
        }
        return new EncryptionContext(stream, clientArgs, pgpArgs);
    }

    private IEncryptionArgumentCoreService createArgumentCoreService(EncryptionExecutionContext context, ArgumentInfo argInfo) throws EncryptionCoreException{
   	 // Type "STREAM" in any letter case, such as "stream", selects the stream service; any other
   	 // type, including null, falls through to the string service.
   	 if ("STREAM".equalsIgnoreCase(argInfo.getArgType()))
         return new SecureStreamArgumentServiceImpl(context, argInfo);
   	else
   		 return new StringArgumentServiceImpl(context, argInfo);
   }
}
