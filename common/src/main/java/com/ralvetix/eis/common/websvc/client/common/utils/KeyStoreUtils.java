/*
 * Finds a store by path and loads its full contents into memory: getStoreURL turns the path into a
 * URL, and getStoreAsBytes opens that URL and copies the stream into a byte array.
 */
package com.ralvetix.eis.common.websvc.client.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class KeyStoreUtils {
	
	public static URL getStoreURL(String storeLocation) throws MalformedURLException {
		URL url = null;
		
		// The check ignores case, so both "file:" and "FILE:" build the URL directly instead of
		// searching the classpath.
		if (storeLocation.toUpperCase().trim().startsWith("FILE:") ) {
			url = new URL ( storeLocation );
		} else {
		    // try the thread context class loader
			url = Thread.currentThread().getContextClassLoader().getResource(storeLocation);
			if (url == null) {
			    // fall back to the local Class in the classpath
				url =  KeyStoreUtils.class.getResource(storeLocation);
			}
		}
		
		// Null when neither class loader finds the resource.
		return url;
		
	}
	
	public static byte[] getStoreAsBytes(String storeLocationPath) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] keystore = null;
		InputStream instream = null;
		
		try {
			URL url = KeyStoreUtils.getStoreURL(storeLocationPath);
			instream = url.openStream();

			byte[] data = new byte[1024];
			int len = -1;
			// Copies up to 1024 bytes per read until read returns -1 at the end of the stream.
			while ((len = instream.read(data)) > 0) {
				baos.write(data, 0, len);
			}
			
			keystore = baos.toByteArray(); 
			
		} catch (IOException e) {
			throw e;
		} finally {
			if ( instream != null ) {
				instream.close();
			}
			if ( baos != null ) {
				baos.close();
			}
		}
		
		return keystore;
	}

}
