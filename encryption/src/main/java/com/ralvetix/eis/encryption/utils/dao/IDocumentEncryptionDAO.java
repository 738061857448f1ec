package com.ralvetix.eis.encryption.utils.dao;

import com.ralvetix.eis.encryption.utils.EncryptionDAOException;

import java.io.File;

/**
 * Stores files in and reads files back from a secure data store by a generated key.
 */
public interface IDocumentEncryptionDAO {

	/**
	 * returns a reference id from the data store upon insertion
	 * @param fileName
	 * @throws EncryptionDAOException
	 */
	String insertFileIntoSecureDataStore(String fileName) throws EncryptionDAOException ;
	
	/**
	 * returns a file from the datastore.
	 * @param uuid
	 * @throws EncryptionDAOException
	 */
	File getFileFromSecureDataStore(String uuid) throws EncryptionDAOException ;
	
}
