/*
 * Result of an encrypt or decrypt call: the output file and a map of extra values from the plugin,
 * both null until set.
 */
package com.ralvetix.eis.encryption.common;

import java.io.File;
import java.util.Map;

public class EncryptionResponse {
	private File file;
	private Map<String, Object> pluginResults;
	
	public Map<String, Object> getPluginResults() {
		return pluginResults;
	}
	public void setPluginResults(Map<String, Object> pluginResults) {
		this.pluginResults = pluginResults;
	}
	public File getFile() {
		return file;
	}
	public void setFile(File file) {
		this.file = file;
	}
}
