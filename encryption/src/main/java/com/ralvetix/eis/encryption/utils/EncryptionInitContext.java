package com.ralvetix.eis.encryption.utils;

/**
 * 
 *  Container class for configuration objects injected into the DAO classes of this library.
 * 
 * The intialization context is injected into the DAO factories of this library
 *
 */
public class EncryptionInitContext {
	/**
	 * All fields are final, so one context can be shared by every DAO a factory creates.
	 */
	private final String applicationName;
	private final PSMContext psmContext;
	private final SIIContext siiContext;
	/**
	 * Directory where retrieved secure files are written as temporary files; it must exist when a
	 * file is fetched.
	 */
	private final String temporaryDirectory;
	
	public EncryptionInitContext(String applicationName, PSMContext psmContext, 
			SIIContext siiContext, String temporaryDirectory) {
		super();
		this.applicationName = applicationName;
		this.psmContext = psmContext;
		this.siiContext = siiContext;
		this.temporaryDirectory = temporaryDirectory;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public PSMContext getPsmContext() {
		return psmContext;
	}
	
	public SIIContext getSiiContext() {
		return siiContext;
	}

	public String getTemporaryDirectory() {
		return temporaryDirectory;
	}
}
