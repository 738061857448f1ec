/*
 * Configures an SII REST client with a base URI, the service factory, and whether and how text is
 * encoded. Every constructor hands the base config a name of "SII_" followed by a random UUID, so
 * two configs built with the same arguments still get different names.
 */
package com.ralvetix.eis.sii.rest.model;

import com.ralvetix.eis.common.websvc.client.http.rest.model.BaseRestClientConfig;
import com.ralvetix.eis.sii.rest.client.resource.ISiiServiceFactory;

import java.util.UUID;

public class SIIRestClientConfig extends BaseRestClientConfig {
	
	private ISiiServiceFactory siiServiceFactory;	
	/**
	 * These defaults apply when a constructor does not set them: the two-argument constructor
	 * keeps encoding on with UTF-8, and the three-argument one keeps UTF-8.
	 */
	private boolean encodingEnabled = true;
	private String encodingType = "UTF-8";
	
	public SIIRestClientConfig(String baseURI, ISiiServiceFactory siiServiceFactory, boolean encodingEnabled) {
		super("SII_"+ UUID.randomUUID().toString(), baseURI);
		this.setBaseURI(baseURI);
		this.setSiiServiceFactory(siiServiceFactory);
		this.setEncodingEnabled(encodingEnabled);
	}
	
	public SIIRestClientConfig(String baseURI, ISiiServiceFactory siiServiceFactory, boolean encodingEnabled, String encodingType) {
		super("SII_"+ UUID.randomUUID().toString(), baseURI);
		this.setBaseURI(baseURI);
		this.setSiiServiceFactory(siiServiceFactory);
		this.setEncodingEnabled(encodingEnabled);
		this.setEncodingType(encodingType);
	}
	
	public SIIRestClientConfig(String baseURI, ISiiServiceFactory siiServiceFactory) {
		super("SII_"+ UUID.randomUUID().toString(), baseURI);
		this.setBaseURI(baseURI);
		this.setSiiServiceFactory(siiServiceFactory);		
	}

	public ISiiServiceFactory getSiiServiceFactory() {
		return siiServiceFactory;
	}

	public void setSiiServiceFactory(ISiiServiceFactory siiServiceFactory) {
		this.siiServiceFactory = siiServiceFactory;
	}

	public boolean isEncodingEnabled() {
		return encodingEnabled;
	}

	public void setEncodingEnabled(boolean encodingEnabled) {
		this.encodingEnabled = encodingEnabled;
	}

	public String getEncodingType() {
		return encodingType;
	}

	/**
	 * The value is stored as given, with no check, so any string or null replaces the UTF-8
	 * default.
	 */
	public void setEncodingType(String encodingType) {
		this.encodingType = encodingType;
	}

}
