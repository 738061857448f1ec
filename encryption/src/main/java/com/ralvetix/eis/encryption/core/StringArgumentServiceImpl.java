/*
 * Serves an argument held as a plain string, taken either from the argument info's value or passed
 * in directly. The string is returned as is. A stream over its UTF-8 bytes is built on first
 * request and cached, and close closes that stream only if one was made.
 */
package com.ralvetix.eis.encryption.core;

import com.ralvetix.eis.encryption.core.utils.EncryptionExecutionContext;
import com.ralvetix.eis.encryption.core.utils.IEncryptionArgumentCoreService;
import com.ralvetix.eis.sii.ext.artifact.mss.document.ArgumentInfo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StringArgumentServiceImpl implements IEncryptionArgumentCoreService {

    /**
     * The value is neither copied nor checked, so a null here is returned as null by getAsString.
     */
    private String value;

    private InputStream stream;

    private static final Logger logger = LoggerFactory.getLogger(StringArgumentServiceImpl.class);
    public StringArgumentServiceImpl(EncryptionExecutionContext context, ArgumentInfo argument) {
        value = argument.getArgValue();
    }

    public StringArgumentServiceImpl(String value) {
        this.value = value;
    }


    @Override
    public void close() {

        if(stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                logger.warn("error while closing stream in string argument service impl");
                logger.warn(e.getMessage(),e);
            }
        }
    }

    @Override
    public String getAsString() throws Exception {
        return value;
    }

    @Override
    public InputStream getAsStream() throws Exception {
        // Returns the cached stream, so a caller that has already read it gets it at its end.
        if(stream != null){
            return stream;
        }

        // UTF-8, the same charset the secure argument reads, whatever the platform charset.
        stream = IOUtils.toInputStream(value, StandardCharsets.UTF_8);
        return stream;
    }
}
