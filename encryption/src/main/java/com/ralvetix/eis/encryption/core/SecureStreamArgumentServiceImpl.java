/*
 * Serves one argument whose value is kept in the secure data store. The constructors record the
 * reference and check the configured temporary directory, and the first read fetches the file
 * through the document DAO and opens it. The stream, the file and the decoded string are cached in
 * fields, so repeated reads return the same objects. close releases the stream and deletes the
 * fetched file.
 */
package com.ralvetix.eis.encryption.core;

import com.ralvetix.eis.encryption.core.utils.EncryptionExecutionContext;
import com.ralvetix.eis.encryption.core.utils.IEncryptionArgumentCoreService;
import com.ralvetix.eis.encryption.utils.EncryptionCoreException;
import com.ralvetix.eis.encryption.utils.dao.IDocumentEncryptionDAO;
import com.ralvetix.eis.sii.ext.artifact.mss.document.ArgumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecureStreamArgumentServiceImpl implements IEncryptionArgumentCoreService {

    private String argRefValue;
    private File tempDirectory;
    private IDocumentEncryptionDAO dao;
    /**
     * Volatile makes a cached value written by one thread visible to the others.
     */
    private volatile File file;
    private volatile String stringValue;
    private volatile InputStream stream;

    private static final Logger logger = LoggerFactory.getLogger(SecureStreamArgumentServiceImpl.class);


    public SecureStreamArgumentServiceImpl(EncryptionExecutionContext context, ArgumentInfo argument) throws EncryptionCoreException {
        initialize(argument.getRefValue());
    }

    public SecureStreamArgumentServiceImpl(String fileId) throws EncryptionCoreException {
        initialize(fileId);
    }

    /**
     * Fails before any fetch when the temporary directory is missing or not writable; the DAO
     * getter also throws if the application instance has not been initialized.
     */
    void initialize(String fileId) throws EncryptionCoreException {
        argRefValue =fileId;

        tempDirectory = new File(EncryptionApplicationInstance.getInstance().getInitContext().getTemporaryDirectory());
        if(!tempDirectory.exists()){
            logger.error("The directory to store temporary files {} does not exist " , tempDirectory.getAbsolutePath());
            throw new EncryptionCoreException("The directory " + EncryptionApplicationInstance.getInstance().getInitContext().getTemporaryDirectory() + "does not exist");
        }
        if(!tempDirectory.canWrite()){
            logger.error("The directory to store temporary files {} is not writeable" , tempDirectory.getAbsolutePath());
            throw new EncryptionCoreException("The directory " + EncryptionApplicationInstance.getInstance().getInitContext().getTemporaryDirectory() + "is not writeable");
        }
        dao = EncryptionApplicationInstance.getInstance().getDocumentDao();
    }

    @Override
    public void close() {
        try{
            if(stream != null){
                stream.close();
            }
        } catch (IOException e) {
            logger.warn("Error trying to close stream. refers to file {}", file);
            logger.warn(e.getMessage(),e);
        }

        // The file is the one the data store fetch returned, and it is deleted here. The null and
        // exists checks mean close does nothing to files when nothing was fetched.
        if(file != null && file.exists()){
             boolean deleted = file.delete();
            if(!deleted){
                logger.warn("Could not delete temporary file {}", file.getAbsolutePath());
            }
        }

    }

    @Override
    public String getAsString() throws Exception {
        if(stringValue != null) {
            return stringValue;
        }
        InputStream stream = getAsStream();
        // If the store returns no file, the stream is null and so is the string.
        if(stream == null) {
            return null;
        }
        // Reads the cached stream to its end, so a later getAsStream returns that same stream
        // already consumed.
        stringValue = IOUtils.toString(stream, StandardCharsets.UTF_8);
        return stringValue;
    }

    @Override
    public InputStream getAsStream() throws Exception {
        if(stream != null ) {
            return stream;
        }

        file = dao.getFileFromSecureDataStore(argRefValue);
        // Nothing is cached when the file is null, so each later call asks the store again.
        if(file == null){
            return null;
        }

        stream = new FileInputStream(file);
        return stream;
    }

}
