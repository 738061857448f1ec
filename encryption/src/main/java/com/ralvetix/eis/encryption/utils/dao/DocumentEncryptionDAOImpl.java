/*
 * Stores local files in the SII secure file collection and fetches them back into temporary files,
 * using one SIIRestClient and the settings in EncryptionInitContext. Each operation builds a fresh
 * SIIRequestContext from the same SII domain, version and, when configured, secure file collection
 * name, so stores, reads and deletes address the same place. An insert keys the file by a new
 * random UUID, and callers later pass that UUID, not the id the client returns, to fetch or delete
 * it. SII client failures are wrapped in EncryptionDAOException.
 */
package com.ralvetix.eis.encryption.utils.dao;

import com.ralvetix.eis.encryption.utils.EncryptionDAOException;
import com.ralvetix.eis.encryption.utils.EncryptionInitContext;
import com.ralvetix.eis.sii.rest.client.SIIRestClient;
import com.ralvetix.eis.sii.rest.exception.SIIRestClientException;
import com.ralvetix.eis.sii.rest.model.SIIFileContext;
import com.ralvetix.eis.sii.rest.model.SIIRequestContext;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 
 * Stores files in and retrieves files from the SII secure file collection.
 *
 */
public class DocumentEncryptionDAOImpl implements IDocumentEncryptionDAO {
	private SIIRestClient client;
	
	private EncryptionInitContext context;
	
	private static final Logger logger = LoggerFactory.getLogger(DocumentEncryptionDAOImpl.class);

	/**
	 * 
	 * Constructor to create this class
	 * 
	 * @param client
	 * @param context
	 */
	public DocumentEncryptionDAOImpl(SIIRestClient client, EncryptionInitContext context) {
		this.client = client;
		this.context = context;
	}
		
	@Override
	public String insertFileIntoSecureDataStore(String fileName) throws EncryptionDAOException {
		SIIFileContext fileContext = new SIIFileContext();
		fileContext.setEncrypt(true);
		
		File file = new File(fileName);
		// A missing path or a directory goes to the else branch and raises EncryptionDAOException
		// before any remote call is made.
		if (file.exists() && file.isFile()) {
			fileContext.setFile(file);
			
			// The key is generated here rather than taken from SII, and it is the value this
			// method returns.
			String fileId = UUID.randomUUID().toString();
			fileContext.setFileId(fileId);
			
			
			SIIRequestContext ctx = new SIIRequestContext();
			// With no secure file collection name configured, the request is sent without a
			// collection.
			if(context.getSiiContext().getSiiSecureFileCollectionName() != null){
				ctx.setCollection(context.getSiiContext().getSiiSecureFileCollectionName());
			}
			ctx.setDocumentVersion(context.getSiiContext().getSiiVersion());
			ctx.setDomain(context.getSiiContext().getSiiDomain());
	
			String id;
			try {
				id = client.insertFile(ctx, fileContext, new HashMap<String, String>(), new HashMap<String, String>());
			} catch (SIIRestClientException e) {
				throw new EncryptionDAOException("Error creating secure file with key " + fileId, e);
			}
			
			// The id returned by SII is only logged; the caller receives the generated UUID
			// instead.
			logger.debug("secure file inserted into sii with insertFile name {}", id);
			
			return fileId;
		} else {
			logger.error("File {} does not exist or is a directory", fileName);
			
			// Reached for a missing path or for a directory; the message carries the absolute
			// path.
			throw new EncryptionDAOException("Cannot insert empty file " + file.getAbsolutePath());
		}
	}

	@Override
	public File getFileFromSecureDataStore(String uuid) throws EncryptionDAOException {
		
		// Declared outside the try so that the SII failure handler can delete the temporary file
		// that was already created.
		File result = null;
		try {
			// Each call creates a new file in the temporary directory; a fetched file is removed only
			// when the JVM exits, one that could not be fetched is deleted at once.
			result = File.createTempFile("MSS-KEY", null, new File(context.getTemporaryDirectory()));
			
			SIIFileContext fileContext = new SIIFileContext();
			fileContext.setFile(result);
			fileContext.setFilePath(result.getAbsolutePath());
			fileContext.setFileId(uuid);
			
			SIIRequestContext ctx = new SIIRequestContext();
			if(context.getSiiContext().getSiiSecureFileCollectionName() != null){
				ctx.setCollection(context.getSiiContext().getSiiSecureFileCollectionName());
			}
			ctx.setDocumentVersion(context.getSiiContext().getSiiVersion());
			ctx.setDomain(context.getSiiContext().getSiiDomain());
			// The client is given the temporary file and its absolute path as the target, and the
			// file it returns is what the caller receives.
			File file = client.getFile(ctx, fileContext, new HashMap<String, String>(), new HashMap<String, String>());
			if (file != null && file.exists()) {
				result.deleteOnExit();
				// The returned file may not be result, and only result is scheduled for deletion
				// at JVM exit.
				return file;
			} else {
				logger.error("File {} could not retrieved", result.getAbsolutePath());
				result.delete();
				throw new EncryptionDAOException("File could not be retrieved" + result.getAbsolutePath());
			}
		} catch (SIIRestClientException siiEx) {
			result.delete();
			logger.error("the sii error code is " + siiEx.getErrCd() + " error desc "+ siiEx.getErrDsc());
			throw new EncryptionDAOException("Error getting secure file for key " + uuid, siiEx);
		} catch (IOException e) {
			// No temporary file is deleted on this path.
			throw new EncryptionDAOException("Error getting secure file for key", e);
		}
	}

	/**
	 * Removes the stored file keyed by uuid from the same collection, domain and version that
	 * inserts use, and returns the client's boolean result.
	 */
	protected boolean deleteFileFromDataStore(String uuid) throws Exception {
		
		SIIFileContext fileContext = new SIIFileContext();
		fileContext.setFileId(uuid);
		
		SIIRequestContext ctx = new SIIRequestContext();
		if(context.getSiiContext().getSiiSecureFileCollectionName() != null){
			ctx.setCollection(context.getSiiContext().getSiiSecureFileCollectionName());
		}
		ctx.setDocumentVersion(context.getSiiContext().getSiiVersion());
		ctx.setDomain(context.getSiiContext().getSiiDomain());
		
		return client.deleteFile(ctx, fileContext, new HashMap<String, String>(), new HashMap<String, String>());
	}
}
