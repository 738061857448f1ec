package com.ralvetix.eis.sii.rest.client.resource;

/**
 * Specifies the SII service interface.
 */
public interface ISiiService
{}
