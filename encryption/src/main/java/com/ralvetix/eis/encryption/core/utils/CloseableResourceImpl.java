/*
 * Releases a stream and deletes a file, either of which may be null. Failures are logged instead
 * of thrown, so a caller walking a list of resources can keep cleaning up the rest.
 */
package com.ralvetix.eis.encryption.core.utils;

import java.io.File;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This Class should allow closing resources on error without breaking the code with try-catching various things  
 *
 */
public class CloseableResourceImpl implements ICloseableResource {

	private File file;
	private InputStream stream;
	
	private static final Logger logger = LoggerFactory.getLogger(CloseableResourceImpl.class);
	public CloseableResourceImpl(File file, InputStream stream) {
		super();
		this.file = file;
		this.stream = stream;
	}

	@Override
	public void close() {
		// The stream is closed first, so the file is no longer held open when it is deleted.
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
				logger.warn("Could not close stream on cleanup. Might have been closed earlier. refers to file {}",file);
				logger.warn(e.getMessage(),e);
			}
		}	
		// A file that is already gone is skipped silently, and a failed delete is only logged.
		if (file != null && file.exists()) {
			boolean deleted=file.delete();
			if (!deleted){
				logger.warn("could not delete file {}",file.getAbsolutePath());
			}
		}
	}
}
