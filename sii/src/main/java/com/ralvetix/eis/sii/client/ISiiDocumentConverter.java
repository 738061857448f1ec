package com.ralvetix.eis.sii.client;

/**
 * Extend this to write conversion logic
 */
public interface ISiiDocumentConverter extends ISiiPlugin
{
	
	
	/**
	 * Converts a document from the current version to the prior version.
	 * @param currentVersionJson
	 * @return equivalent of current version in prior version
	 * @throws Exception
	 */
	String convertToPriorVersion(String currentVersionJson) throws Exception;
	
	
	/**
	 * Converts a document from the prior version to the current version.
	 * @param priorVersionJson
	 * @return equivalent of Prior Version in current version
	 * @throws Exception
	 */
	String convertToCurrentVersion(String priorVersionJson) throws Exception;	

}
