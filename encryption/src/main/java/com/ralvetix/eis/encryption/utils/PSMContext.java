/*
 * Holds the PSM encrypt application name and URL, both fixed at construction, plus a properties
 * map that can be replaced later.
 */
package com.ralvetix.eis.encryption.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Container class that contains configuration for PSM
 *
 */
public class PSMContext {	
	
	private final String psmEncryptApplication;
	
	private final String psmUrl;

	private Map<String, String> psmProperties = new HashMap<>();
	
	public PSMContext(String psmEncryptApplication, String psmUrl, Map<String, String> psmProperties) {
		super();
		this.psmEncryptApplication = psmEncryptApplication;
		this.psmUrl = psmUrl;
		// The caller's map is stored by reference, so later changes to it show through here; the
		// field's empty default is always overwritten, with null if null is passed.
		this.psmProperties = psmProperties;
	}

	public Map<String, String> getPsmProperties() {
		return psmProperties;
	}

	public void setPsmProperties(Map<String, String> psmProperties) {
		this.psmProperties = psmProperties;
	}

	public String getPsmEncryptApplication() {
		return psmEncryptApplication;
	}

	public String getPsmUrl() {
		return psmUrl;
	}	
}
